/*
 * Something that can display itself, given the Activity to show in.
 */
package app.ads;

import android.app.Activity;

public interface Showable {
    void show(Activity activity);
}
