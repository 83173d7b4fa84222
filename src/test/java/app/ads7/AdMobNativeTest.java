package app.ads7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdSdkStarter;
import app.ads10.AdEventListener;
import app.ads10.AdManager;
import app.ads10.AdWrapper;
import app.ads10.BannerAd2;
import app.ads10.Interstitial;
import app.ads10.InterstitialListener;
import app.ads10.LoadListener;
import app.ads10.ShowInfo;
import app.ads10.LoadListener2;
import app.ads10.NativeViewBinder;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.ads11.AdLoadListener;
import app.ads11.BaseAdAdapter;
import app.config.AdUnitStrategy;
import app.config2.SdkFacade;
import app.nativead4.ImpressionFrameLayout;
import app.nativead4.NativeMediaView;
import app.util.Instantiator;
import com.fb.ads.AudienceNetworkNativesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The adm_NATIVE unit (and the adm_NATIVEINTER unit, shown full screen) loads through ads10 (BannerAd2 -> NativeAdUnit -> NativeAd3) and ads7.NativeAdProvider (GMA stand-in), renders into a NativeViewBinder layout and reports impression and click. */
@RunWith(RobolectricTestRunner.class)
public class AdMobNativeTest {
    static final String UNIT = "unit_home_main_native";
    final List<String> events = new ArrayList<>();
    Activity activity;

    @Before
    public void start() {
        Application application = RuntimeEnvironment.getApplication();
        SdkFacade.init(application);
        AdSdkStarter.start(application);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        app.admanager.AdManager.getInstance().registerLifecycle(activity);
        app.admanager.AdManager.getInstance().saveActivity(activity);
        idle(200);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
            idle(50);
        }
        return done.getAsBoolean();
    }

    static TextView text(FrameLayout parent) {
        TextView view = new TextView(parent.getContext());
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    @Test
    public void nativeUnitLoadsRendersIntoTheBinderLayoutAndReportsImpressionAndClick() {
        BannerAd2 unit = new BannerAd2.BannerBuilder(activity, UNIT).build();
        unit.setListener(new LoadListener2() {
            @Override public void onAdLoaded(String unitId) { events.add("loaded " + unitId); }
            @Override public void onAdFailedToLoad(String unitId, AdError2 error) { events.add("failed " + error.getCode()); }
        });
        unit.load();
        assertTrue(await(() -> events.size() == 1));
        AdWrapper ad = AdManager.getInstance().getBannerAd(UNIT);
        ad.setListener(new AdEventListener() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
        });

        // the game's layout: an ImpressionFrameLayout holding the ad layout with its asset views
        ImpressionFrameLayout container = new ImpressionFrameLayout(activity, null);
        FrameLayout layout = new FrameLayout(activity);
        container.addView(layout);
        TextView title = text(layout);
        TextView body = text(layout);
        TextView action = text(layout);
        TextView advertiser = text(layout);
        ImageView icon = new ImageView(activity);
        icon.setId(View.generateViewId());
        layout.addView(icon);
        NativeMediaView media = new NativeMediaView(activity);
        media.setId(View.generateViewId());
        layout.addView(media, new FrameLayout.LayoutParams(300, 200));
        NativeViewBinder.NativeViewBinderBuilder builder = new NativeViewBinder.NativeViewBinderBuilder(container);
        builder.titleId = title.getId();
        builder.bodyId = body.getId();
        builder.callToActionId = action.getId();
        builder.iconId = icon.getId();
        builder.mediaViewId = media.getId();
        NativeViewBinder binder = builder.build();
        binder.advertiserId = advertiser.getId();
        activity.setContentView(container);

        ad.show(binder);
        idle(1000);
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.nativead.NativeAdView);
        assertEquals("Ad", title.getText().toString());
        assertEquals("Open", action.getText().toString());
        assertEquals("Ad", advertiser.getText().toString());
        assertTrue(icon.getDrawable() != null);
        assertTrue(media.getChildAt(0) instanceof AdMobMediaView);
        action.performClick();
        assertEquals("[loaded " + UNIT + ", shown, clicked]", events.toString());
    }

    /** The adm_NATIVEINTER unit loads through ads10.Interstitial (nativead3.NativeAdController) and on show starts the full-screen screen with its cache id, which renders the ad. */
    @Test
    public void nativeInterstitialUnitLoadsAndShowsOnTheFullScreenScreen() {
        String unit = "unit_home_main_native_interstitial";
        app.admanager.AdManager.getInstance().setRewardClass(AudienceNetworkNativesActivity.class);
        Interstitial ad = new Interstitial.InterstitialBuilder(activity, unit).build();
        ad.setLoadListener(new LoadListener() {
            @Override public void onAdLoaded(String unitId) { events.add("loaded " + unitId); }
            @Override public void onLoadFailed(String unitId, AdError2 error) { events.add("failed " + error.getCode()); }
        });
        ad.load();
        assertTrue(await(() -> events.size() == 1));
        assertEquals("NATIVEINTER", ad.adType);
        ad.setShowListener(new InterstitialListener() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdShowFailed() { events.add("not shown"); }
            @Override public void onAdRewarded(ShowInfo info) { events.add("reward"); }
            @Override public void onAdClosed() { events.add("closed"); }
        });
        ad.show();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudienceNetworkNativesActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AudienceNetworkNativesActivity.class, started).setup();
        idle(500);
        app.adbase.NativeAdBase nativeAd = (app.adbase.NativeAdBase)
                app.adcache.AdCache.getInstance().getAd(started.getStringExtra("native_cache_id")).getContainer();
        assertTrue(nativeAd.renderedView instanceof com.google.android.gms.ads.nativead.NativeAdView && nativeAd.renderedView.isAttachedToWindow());
        // the screen's media frame holds the ad's media
        View media = ((com.google.android.gms.ads.nativead.NativeAdView) nativeAd.renderedView).getMediaView();
        assertTrue(media instanceof AdMobMediaView && media.isAttachedToWindow());
        assertEquals("[loaded " + unit + ", shown]", events.toString());
        app.admanager.AdManager.getInstance().setRewardClass(null);
    }

    /** An empty unit id fails with 3003 before the SDK; a blank unit fails with the SDK's no-fill code 3; neither counts as available. */
    @Test
    public void emptyAndUnknownUnitsFail() {
        for (String unitId : new String[]{"", " "}) {
            BaseAdAdapter adapter = Instantiator.createModule(AdUnitStrategy.getInstance().getDecodedPlacementId(UNIT));
            Map<String, Object> options = new HashMap<>();
            options.put("unit_id", unitId);
            adapter.start(options, new AdLoadListener() {
                @Override public void onLoadSuccess(AdContainer c) { events.add("loaded"); }
                @Override public void onLoadFailed(String code, String message) { events.add("failed " + code); }
            });
            idle(300);
            assertFalse(adapter.isAvailable());
        }
        assertEquals("[failed 3003, failed 3]", events.toString());
    }
}
