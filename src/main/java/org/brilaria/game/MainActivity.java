/*
 * Activity that starts the ad, settings and device SDKs when created and then opens
 * AdTestActivity. Play methods show a unit only when the SDK reports it cached, and record
 * per-unit status codes in two maps whose numbers match AdStatus. Preload methods mark a unit 0
 * the first time they see it; after that only the show listeners change its entry. Every forward
 * to adMediationCallback checks for null, and onCreate passes null, so these forwards do nothing
 * unless Init is called again with a real callback.
 */
package org.brilaria.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import app.ad.AdListener2;
import app.ad.AdOptions;
import app.ad.AdSdk;
import app.ad.InterstitialLoader;
import app.ad.InterstitialManager;
import app.settings.SettingsFacade;
import app.settings.SyncConfig;
import app.ads6.AdTestActivity;
import app.ads6.EmptyAdListener;
import app.device2.DeviceSdk;
import app.ads.AdSdkStarter;
import app.report.Reporter;
import app.ads11.AdError2;
import app.ads10.AdRequest2;
import app.ads10.LoadListener;
import app.ads10.RewardedAd2;

import java.util.HashMap;

import org.brilaria.game.ad.AdMediationCallback;

@Keep
public class MainActivity extends AppCompatActivity {

    public static final String TAG = "MainActivity";
    /**
     * Unit id that testChaping loads and shows; Init passes the same text as a literal and does
     * not read this field.
     */
    public String CHAPING = "unit_home_main_interstitial"; // 插屏
    public String NATIVE = "unit_home_main_native";
    /**
     * Rewarded unit that testJili builds, loads and shows.
     */
    public String JILI = "unit_home_main_reward_video"; // 激励视频
    public AdMediationCallback adMediationCallback;

    /**
     * Codes written here are 0 from preloadReward, 4 when shown, 2 when closed and 1 on failure;
     * no code in this class writes 3.
     */
    public HashMap<String, Integer> rewardCacheMap = new HashMap<String, Integer>(); // 缓存当前激励视频的状态
    public HashMap<String, Integer> intersitialCacheMap = new HashMap<String, Integer>(); // 缓存当前插屏的状态

    /**
     * Order of steps: the starter gets the Application, settings and device SDKs come next, the
     * reporter gets an empty listener, and AdSdk.init runs last with the placement and scene
     * options.
     */
    public void Init(AdMediationCallback adMediationCallback) {
        this.adMediationCallback = adMediationCallback;
        AdSdkStarter.start(getApplication());
        // The anonymous SyncConfig only defers to super, so the default sync URL is used.
        SettingsFacade.init(new SyncConfig() {
            @Override
            public String getAttributeSyncUrl() {
                return super.getAttributeSyncUrl();
            }
        });
        DeviceSdk.init();
        Reporter.setListener(new EmptyAdListener());
        AdOptions.Builder builder = new AdOptions.Builder();
        builder.setPlacementIds(
                "unit_home_main_interstitial" // 插屏 id
        );
        builder.setScene(
                "unit_home_main_native" // native id
        );
        AdSdk.init(this, builder.build());
    }

    private void test() {
        startActivity(new Intent(this, AdTestActivity.class));
    }


    public String[] intersitialIds() {
        return new String[0];
    }

    public String[] rewardUnitIds() {
        return new String[0];
    }

    public void check() {
    }


    public boolean ready() {
        return true;
    }


    public void debugMsg(boolean msgSwitch) {
        if (msgSwitch) {
            String root = "MainActivity";
            String versionSplit = " ";
            Log.i(root, "debugMsg nova version is 2.2.1" + versionSplit);
        }
    }

    /**
     * Readiness comes from InterstitialLoader, not from the map, so it can be true while the map
     * still reads 0.
     */
    public boolean isIntersitialCached(String unitId) {
        return InterstitialLoader.getInstance().isCached(unitId);
    }

    public boolean isIntersitialCaching(String unitId) {
        // The containsKey check comes first so that get never returns null for unboxing; the
        // result is true only while the entry is still 0, meaning no show listener has run for the
        // unit since its preload.
        return intersitialCacheMap.containsKey(unitId) && intersitialCacheMap.get(unitId) == 0;
    }

    public boolean isRewardCached(String unitId) {
        return InterstitialManager.getInstance().isCached(unitId);
    }

    public boolean isRewardCaching(String unitId) {
        return rewardCacheMap.containsKey(unitId) && rewardCacheMap.get(unitId) == 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a null callback, ad events only update the maps; test() then opens AdTestActivity
        // each time onCreate runs.
        Init(null);
        test();
    }

    @Override
    public void onStart() {
        super.onStart();
        DeviceSdk.reset();
    }

    /**
     * For an uncached unit the call returns silently, with no callback and no map change.
     */
    public void playIntersitial(final String unitId) {
        if (InterstitialLoader.getInstance().isCached(unitId)) {
            InterstitialLoader.getInstance().show(unitId, new AdListener2() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed(String unitId) {
                    super.onAdClosed(unitId);
                    intersitialCacheMap.put(unitId, 2);
                    if (adMediationCallback != null)
                        adMediationCallback.onInsitialdEnded(unitId);
                }

                @Override
                public void onAdShown(String shownUnitId) {
                    super.onAdShown(shownUnitId);
                    intersitialCacheMap.put(unitId, 4);
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    intersitialCacheMap.put(unitId, 1);
                    if (adMediationCallback != null)
                        adMediationCallback.onInsitialPlayError(unitId, "");
                }

                @Override
                public void onAdRewarded() {
                    super.onAdRewarded();
                }
            });
        }

    }

    /**
     * Same flow as playIntersitial but through InterstitialManager; a reward event is forwarded as
     * onRewardRewarded.
     */
    public void playReward(final String unitId) {
        if (InterstitialManager.getInstance().isCached(unitId)) {
            InterstitialManager.getInstance().showAd(unitId, new AdListener2() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdClosed(String unitId) {
                    super.onAdClosed(unitId);
                    rewardCacheMap.put(unitId, 2);
                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardEnded(unitId);
                    }
                }

                @Override
                public void onAdShown(String shownUnitId) {
                    super.onAdShown(shownUnitId);
                    rewardCacheMap.put(unitId, 4);
                }

                @Override
                public void onAdFailed() {
                    super.onAdFailed();
                    rewardCacheMap.put(unitId, 1);
                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardPlayError(unitId, "");
                    }
                }

                @Override
                public void onAdRewarded() {
                    super.onAdRewarded();
                    if (adMediationCallback != null) {
                        adMediationCallback.onRewardRewarded(unitId);
                    }
                }
            });
        }
    }

    /**
     * Calls isReady on the loader and discards the result; the entry is set to 0 only when absent,
     * so a unit that already has a status keeps it.
     */
    public void preloadIntersitial(String unitId) {
        if (!InterstitialLoader.getInstance().isCached(unitId)) {
            InterstitialLoader.getInstance().isReady(unitId);
            if (!intersitialCacheMap.containsKey(unitId))
                intersitialCacheMap.put(unitId, 0);
        }

    }

    public void preloadReward(String unitId) {
        if (!InterstitialManager.getInstance().isCached(unitId)) {
            InterstitialManager.getInstance().isAvailable(unitId);
            if (!rewardCacheMap.containsKey(unitId))
                rewardCacheMap.put(unitId, 0);
        }
    }

    public void testChaping() {
        // The listener's overrides only call super, so this test path records nothing in the maps
        // and reaches no callback.
        InterstitialLoader.getInstance().loadAndShow(CHAPING, true, 15 * 1000, new AdListener2() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed(String unitId) {
                super.onAdClosed(unitId);
            }

            @Override
            public void onAdShown(String unitId) {
                super.onAdShown(unitId);
            }

            @Override
            public void onAdFailed() {
                super.onAdFailed();
            }

            @Override
            public void onAdRewarded() {
                super.onAdRewarded();
            }
        });
    }

    public void testJili() {

        // Builds the JILI rewarded ad with a default AdRequest2 as its config.
        RewardedAd2.Builder builder = new RewardedAd2.Builder(MainActivity.this, JILI);
        AdRequest2 unitConfig = new AdRequest2.AdRequestBuilder()
                .build();
        builder.setConfig(unitConfig);
        final RewardedAd2 rewardedAd = builder.build();
        rewardedAd.load();
        // When loading succeeds the ad is shown at once; a failure is only logged with its code
        // and message.
        rewardedAd.setLoadListener(new LoadListener() {
            @Override
            public void onLoadFailed(String unitId, AdError2 adError) {
                Log.e(TAG, "onAdFail: " + unitId + "---" + adError.getCode() + "--" + adError.getMessage());
            }

            @Override
            public void onAdLoaded(String unitId) {
                Log.e(TAG, "onAdLoaded: ");
                rewardedAd.show();
            }
        });

    }
}
