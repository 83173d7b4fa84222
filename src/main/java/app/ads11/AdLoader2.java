/*
 * Abstract loader that takes a Context and reports through a Callback whose error is a plain
 * string rather than an AdError2.
 */
package app.ads11;

import android.content.Context;

public abstract class AdLoader2 {

    public interface Callback {
        void onSuccess();
        void onError(String error);
    }

    public abstract void load(Context context, Callback callback);

}
