/*
 * Forwards a request's outcome to one reward listener: an error goes to onLoadError and success
 * goes to onClosed. Every outcome then clears the listener, so after each setListener it is
 * notified at most once.
 */
package app.reward;

import app.adcache.AdRequest2;
import app.ads11.AdError2;

/**
 * RewardShowTask Class.
 */
public final class RewardShowTask extends AdRequest2 {
    public volatile RewardListener listener;

    @Override
    public final void onError(AdError2 error) {
        if (listener != null) listener.onLoadError(error);
        listener = null;
    }

    @Override
    public final void onSuccess() {
        if (listener != null) listener.onClosed();
        listener = null;
    }

    @Override
    public final void onFinished() {
        listener = null;
    }

    public final void setListener(RewardListener listener) {
        this.listener = listener;
    }
}
