package com.fb.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.brilaria.game.R;

import app.ads.view.ViewBinder;
import app.nativead2.NativeAdView2;
import app.util.IdGenerator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Shield native-to-interstitial screen (registered by AdSdk.registerActivities as the inter
 * class and handed to Shield's AdsManager by ShieldInitializer): it shows a loaded Shield native ad
 * (nativead2.NativeAdView2) full screen, with a close control. The ad comes through start().
 */
public class NativeToInterctivity extends Activity {
    public static final String EXTRA_AD_ID = "native_ad_id";
    public static final Map<String, NativeAdView2> PENDING = new ConcurrentHashMap<>();

    /**
     * Opens the screen for a loaded native ad. A context that is no Activity starts a new task.
     */
    public static void start(Context context, NativeAdView2 ad) {
        String id = IdGenerator.generate();
        PENDING.put(id, ad);
        Intent intent = new Intent(context, NativeToInterctivity.class);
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
        ViewGroup container = findViewById(R.id.native_inter_container);
        ViewBinder binder = new ViewBinder.Builder(container)
                .setTitleId(R.id.native_inter_title)
                .setBodyId(R.id.native_inter_body)
                .setCallToActionId(R.id.native_inter_cta)
                .setMediaContainerId(R.id.native_inter_media)
                .build();
        View adView = ad.renderView(container, binder);
        if (adView == null) {
            // renderView has already reported the failure to the ad's listener
            finish();
            return;
        }
        if (adView != container) {
            container.addView(adView);
        }
        ad.trackImpression(adView);
    }
}
