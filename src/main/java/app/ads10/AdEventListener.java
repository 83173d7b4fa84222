package app.ads10;

/**
 * Callback pair an ad uses to report that it was shown and that it was clicked.
 */
public interface AdEventListener{
    void onAdShown();
    void onAdClicked();
}
