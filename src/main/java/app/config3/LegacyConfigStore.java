/*
 * ConfigStore built with a null role, now set to false, and update registration enabled.
 */
package app.config3;

import android.content.Context;

@Deprecated
public class LegacyConfigStore extends ConfigStore {
    public LegacyConfigStore(Context context, String configName) {
        super(context, configName, null, false);
    }
}
