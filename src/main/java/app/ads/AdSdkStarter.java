package app.ads;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.ads11.AnalyticsConfig;
import app.ads11.AnalyticsSink;
import app.entry.AdEntry;
import app.report.Reporter;
import app.sdkinit.InitListener;
import app.sdkinit.SdkInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the Nova ad SDK: hands SdkInitializer the program's registry of ad entries, the names the strategy
 * config uses. The mediation codes ("adm", "max", "shi", "gam") that AppStrategy.getMediationAppId looks up name the
 * mediation SDK's init contract (app.ads11.AdLoader2); the placement entries ("adm_INTER" …) that
 * AdUnitStrategy resolves name the network adapter (app.ads11.BaseAdAdapter), and the second part of their id
 * is the ad format (AdCache.getEntrySubId). Classes are given by name and created at run time
 * (app.util.Instantiator).
 */
public final class AdSdkStarter {
    private static final String TAG = "AdSdkStarter";

    /** Fills the SDK status bundle, which is reported once the ad SDK has started. */
    public interface StatusCollector {
        void onCollectStatus(Bundle bundle);
    }

    public static volatile StatusCollector statusCollector;

    private AdSdkStarter() {
    }

    public static Map<String, AdEntry> createEntries() {
        Map<String, AdEntry> entries = new HashMap<>();
        // mediation SDKs
        put(entries, "adm", "app.ads7.AdMobSdkManager");
        put(entries, "max", "app.applovin2.AppLovinAdapter");
        put(entries, "shi", "app.mediation.ShieldInitializer");
        put(entries, "gam", "app.ads8.GamInitializer");
        // AdMob placements
        put(entries, "adm_INTER", "app.ads7.AdMobInterstitialAdapter");
        put(entries, "adm_SPLASH", "app.ads7.AdMobInterstitialAdapter");
        put(entries, "adm_REWARD", "app.ads7.RewardedAdAdapter");
        put(entries, "adm_REWARDINTER", "app.ads7.RewardedInterstitialController");
        put(entries, "adm_BANNER", "app.ads7.AdMobBannerAdapter");
        put(entries, "adm_NATIVE", "app.ads7.NativeAdProvider");
        put(entries, "adm_NATIVEINTER", "app.ads7.NativeAdProvider");
        // GAM placements
        put(entries, "gam_INTER", "app.ads8.InterstitialAdLoader");
        // MAX placements
        put(entries, "max_INTER", "app.applovin2.InterstitialAdapter");
        put(entries, "max_BANNER", "app.applovin2.BannerAdapter");
        // Shield placements
        put(entries, "shi_INTER", "app.mediation.ShieldInterstitialAdapter");
        put(entries, "shi_REWARD", "app.mediation.RewardedVideoAdapter");
        put(entries, "shi_BANNER", "app.mediation.ShieldBannerAdapter");
        put(entries, "shi_NATIVE", "app.mediation.ShieldNativeAdapter");
        return entries;
    }

    private static void put(Map<String, AdEntry> entries, String id, String className) {
        entries.put(id, new AdEntry(id, className));
    }

    /**
     * Registers the analytics config and the entries and starts the ad agent, which inits the configured mediation SDK. Only the
     * first call does anything (SdkInitializer runs once).
     */
    public static void start(Application application) {
        // The revenue and LTV events of app.tracking.RevenueTracker go to the program's report listener;
        // no thresholds of its own, so the tiers come from FirebaseStrategy.
        AnalyticsConfig.Builder analytics = new AnalyticsConfig.Builder();
        analytics.sink = new AnalyticsSink() {
            @Override
            public void onEvent(String eventName, Bundle eventArgs) {
                Reporter.report(eventName, eventArgs);
            }

            @Override
            public float[] getSensorValues() {
                return null;
            }
        };
        SdkInitializer.getInstance().registerEvent(analytics.build());
        SdkInitializer.getInstance().init(application, createEntries(), new InitListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "ad sdk started");
                StatusCollector collector = statusCollector;
                if (collector != null) {
                    Bundle status = new Bundle();
                    collector.onCollectStatus(status);
                    Reporter.report("sdk_status", status);
                }
            }

            @Override
            public void onError(String msg) {
                Log.w(TAG, msg);
            }
        });
    }

    /** As {@link #start}; the class that provides the SDK's server urls is not read by this SDK. */
    public static void init(Application application, Class<?> serverUrlProvider) {
        start(application);
    }

    public static void setStatusCollector(StatusCollector collector) {
        statusCollector = collector;
    }
}
