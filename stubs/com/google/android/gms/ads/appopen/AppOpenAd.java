package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;


/**
 * Stand-in for the Google Mobile Ads app open ad (see com.google.android.gms.ads.StandIn): load fills a non-empty
 * unit after a moment on the main thread; show puts the placeholder over the activity and raises shown,
 * impression and a paid event; its close control raises 0dismissed.
 */
public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public abstract static class AppOpenAdLoadCallback extends com.google.android.gms.ads.AdLoadCallback<AppOpenAd> {
    }
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.responseInfo = StandIn.responseInfo(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback loadCallback) {
        StandIn.loadFullScreen("app open", adUnitId, new StandIn.Filler<AppOpenAd>() {
            @Override
            public AppOpenAd create() {
                return new AppOpenAd(adUnitId);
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
        StandIn.showFullScreen("app open", adUnitId, activity, callback, paidListener, null);
    }
}
