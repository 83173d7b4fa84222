/*
 * Ad listener whose constructor ignores the given activity and whose shown and failed callbacks
 * only defer to AdListener2.
 */
package app.ads6;

import org.brilaria.game.ad.BannerAdActivity;

import app.ad.AdListener2;

public class AdBannerHolder extends AdListener2 {

    public AdBannerHolder(BannerAdActivity activity) {
    }

    @Override
    public void onAdShown(String placementId) {
        super.onAdShown(placementId);
    }

    @Override
    public void onAdFailed() {
        super.onAdFailed();
    }
}
