/*
 * Ad event callbacks with empty defaults, so subclasses override only the events they need.
 */
package app.ad;

public abstract class AdListener2 {
    public void onAdClosed(String placement) {
    }

    public void onAdClicked() {
    }

    public void onAdShown(String adId) {
    }

    public void onAdFailed() {
    }

    public void onAdRewarded() {
    }
}
