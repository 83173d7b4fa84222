package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;


/**
 * Stand-in for the Google Mobile Ads ad manager interstitial ad (see com.google.android.gms.ads.StandIn): load fills a non-empty
 * unit after a moment on the main thread; show puts the placeholder over the activity and raises shown,
 * impression and a paid event; its close control raises 0dismissed.
 */
public class AdManagerInterstitialAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected AdManagerInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = StandIn.responseInfo(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback loadCallback) {
        StandIn.loadFullScreen("ad manager interstitial", adUnitId, new StandIn.Filler<AdManagerInterstitialAd>() {
            @Override
            public AdManagerInterstitialAd create() {
                return new AdManagerInterstitialAd(adUnitId);
            }
        }, loadCallback);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return paidListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void show(Activity activity) {
        StandIn.showFullScreen("ad manager interstitial", adUnitId, activity, callback, paidListener, null);
    }
}
