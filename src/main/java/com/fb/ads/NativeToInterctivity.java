package com.fb.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.brilaria.game.R;

import app.ad.core.AdError2;
import app.ad.interstitial.InterstitialAdCallback;
import app.ad3.InterstitialListener;
import app.ads.view.ViewBinder;
import app.initsdk.AdsManager;
import app.nativead2.NativeAdView2;
import app.nativead2.NativeAdViewCallback;
import app.util.IdGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Shield native-to-interstitial screen (registered by AdSdk.registerActivities as the inter
 * class and handed to Shield's AdsManager by ShieldInitializer): it shows a loaded Shield native ad
 * (nativead2.NativeAdView2) full screen, with a close control. The ad comes through start(), which
 * ad/interstitial/InterstitialLoader calls for a native item in an interstitial place.
 */
public class NativeToInterctivity extends Activity {
    public static final String EXTRA_AD_ID = "native_ad_id";
    public static final Map<String, NativeAdView2> PENDING = new ConcurrentHashMap<>();
    public static final Map<String, InterstitialListener> LISTENERS = new ConcurrentHashMap<>();

    /**
     * Set once the ad is on screen; it hears the close.
     */
    public InterstitialListener listener;

    /**
     * Opens the registered screen class (AdsManager.getAdapterClass()) for a loaded native ad; its
     * shown and failure go to the listener, and closing the screen too. The ad has tracked a click
     * already, so only the game's listener hears it. A context that is no Activity starts a new task.
     */
    public static void start(Context context, NativeAdView2 ad, final InterstitialAdCallback listener) {
        String id = IdGenerator.generate();
        PENDING.put(id, ad);
        LISTENERS.put(id, listener);
        ad.setListener(new NativeAdViewCallback() {
            @Override
            public void onAdStarted(View target) {
            }

            @Override
            public void onAdImpressed(View target) {
                listener.onAdOpen();
            }

            @Override
            public void onAdClicked(View target) {
                if (listener.listener != null) {
                    listener.listener.onAdClicked();
                }
            }

            @Override
            public void onAdExpanded(View target) {
            }

            @Override
            public void onAdFailed(AdError2 adError) {
                listener.onAdShowError(adError.getCode(), adError.getMessage());
            }
        });
        Intent intent = new Intent(context, AdsManager.getInstance().getAdapterClass());
        intent.putExtra(EXTRA_AD_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra(EXTRA_AD_ID);
        NativeAdView2 ad = id == null ? null : PENDING.remove(id);
        InterstitialListener adListener = id == null ? null : LISTENERS.remove(id);
        if (ad == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_native_inter);
        findViewById(R.id.native_inter_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // the adapters fill the ad layout (the binder's media view) and hand back either it or a
        // network view that wraps it, which goes into the screen's root
        ViewGroup container = findViewById(R.id.native_inter_container);
        ViewGroup root = (ViewGroup) container.getParent();
        ViewBinder binder = new ViewBinder.Builder(root)
                .setMediaView(container)
                .setTitleId(R.id.native_inter_title)
                .setBodyId(R.id.native_inter_body)
                // the Shield adapters (AdMob, GAM, Pangle) put the call to action in the price view
                .setPriceId(R.id.native_inter_cta)
                .setMediaFrameId(R.id.native_inter_media)
                .build();
        View adView = ad.renderView(root, binder);
        if (adView == null) {
            // renderView has already reported the failure to the ad's listener
            finish();
            return;
        }
        if (adView.getParent() == null) {
            root.addView(adView, 0);
        }
        listener = adListener;
        ad.trackImpression(adView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onAdDismiss();
        }
    }
}
