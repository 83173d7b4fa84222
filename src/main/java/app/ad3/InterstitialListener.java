package app.ad3;

/**
 * Show events an ActivityBoundAd raises while it is on screen; ad/interstitial/InterstitialAdCallback
 * turns them into the app listener's events, tracking and the win notice.
 */
public interface InterstitialListener {
    void onAdOpen();

    void onAdClick();

    void onAdDismiss();

    void onAdImpression();

    void onAdShowError(String code, String msg);

    /**
     * The end of a video ad's playback. The impression was raised at its start, so nothing more
     * is owed here unless a listener wants it.
     */
    default void onVideoEnd() {
    }
}
