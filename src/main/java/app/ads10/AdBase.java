/*
 * Holds the shared state of a loaded ad: unit id, load time, listener, extra info and the loaded
 * and shown flags, with a 30-minute expiry check. Subclasses supply render and the remaining
 * AdSource methods. They call notifyShown and notifyClicked to pass events on to whichever
 * listener is set at that moment.
 */
package app.ads10;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@SuppressLint("LongLogTag")
public abstract class AdBase
        implements AdSource {

    public volatile boolean shown;
    public volatile AdEventListener listener;
    public volatile long loadTime = 0;
    public volatile boolean loaded;
    public volatile String extraInfo;

    public volatile String unitId;

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isShown() {
        return shown;
    }

    @Override
    public boolean isExpired() {
        // 30 * 60 * 1000 = 1,800,000 ms. loadTime is set in the constructor, so an ad created at
        // time t first reports expired at t + 30 min + 1 ms.
        return System.currentTimeMillis() - loadTime > 30 * 60 * 1000;
    }

    public abstract void render(
            @NonNull NativeViewBinder binder, @NonNull List<View> viewList);

    public void notifyClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    public void notifyShown() {
        // The check and the set happen under the lock, so when impressions race only the first
        // caller that finds shown false goes on to fire onAdShown. The listener call itself runs
        // outside the lock.
        synchronized (this) {
            if (shown) {
                return;
            }

            shown = true;
        }
        if (listener != null) {
            listener.onAdShown();
        }
    }

    public void setListener(@Nullable AdEventListener listener) {
        this.listener = listener;
    }

    public AdBase(String unitId) {
        this.unitId = unitId;
        this.loadTime = System.currentTimeMillis();
    }
}
