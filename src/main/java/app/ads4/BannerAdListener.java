package app.ads4;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

/**
 * Forwards events of one AdManagerAdView to its owner. The view becomes the owner's adView only in
 * onAdLoaded.
 */
public class BannerAdListener extends AdListener {

    public final AdManagerBannerAd owner;
    public final AdManagerAdView view;

    public BannerAdListener(AdManagerBannerAd owner, AdManagerAdView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAdClicked() {
        if (AdManagerBannerAd.getClickListener(owner) != null) {
            AdManagerBannerAd.clickListener(owner).onAdImpression();
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        // The numeric error code is converted to a string for RequestCallback.
        if (AdManagerBannerAd.getFailedCallback(owner) != null) {
            AdManagerBannerAd.failedCallback(owner).onError(String.valueOf(error.getCode()), error.getMessage());
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        owner.reportExposure();
    }

    @Override
    public void onAdLoaded() {
        // The view is published before the paid listener is attached and before onSuccess. Each
        // paid event also reports exposure.
        AdManagerBannerAd.setAdView(owner, view);
        AdManagerBannerAd.getAdView(owner).setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(@NonNull AdValue value) {
                owner.reportExposure();
            }
        });
        if (AdManagerBannerAd.getLoadedCallback(owner) != null) {
            AdManagerBannerAd.loadedCallback(owner).onSuccess(null);
        }
    }
}
