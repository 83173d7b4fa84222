/*
 * Declares callbacks for an ad's open, impression, mute-state change and click events.
 */
package app.ad2;

public interface AdListener2 {
    void onAdOpen();

    void onAdImpression();

    void onAdMuteChanged(boolean isMute);

    void onAdClick();

}
