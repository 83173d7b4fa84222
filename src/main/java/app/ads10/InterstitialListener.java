package app.ads10;

/**
 * Show-time callbacks that add show failure, reward and close to the inherited shown and clicked
 * pair.
 */
public interface InterstitialListener extends AdEventListener{

    void onAdShowFailed();

    void onAdRewarded(ShowInfo info);

    void onAdClosed();
}
