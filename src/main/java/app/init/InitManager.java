package app.init;

import android.content.Context;

import app.ad.core.AdError2;
import app.adconfig.AdConfig2;
import app.adinfo.AdData;
import app.adinfo.AdEventTracker;
import app.admob.AdMobSdk;
import app.admob.AppOpenAdapter;
import app.admob.BannerAdapter;
import app.admob.InterstitialAdapter;
import app.admob.NativeAdAdapter;
import app.admob.RewardedAdapter;
import app.admob.RewardedInterstitialAdapter;
import app.ads4.AdManagerBannerAd;
import app.ads4.AdManagerInterstitial;
import app.ads4.AdManagerSdk;
import app.ads4.GamNativeAdAdapter;
import app.ads4.GamRewardedAdAdapter;
import app.ads4.GamRewardedInterstitialAdapter;
import app.ads4.GamSplashAdapter;
import app.ads5.MaxAdapter;
import app.ads5.MaxBannerAdapter;
import app.ads5.MaxInterstitialAdapter;
import app.ads5.RewardedAdAdapter;
import app.ads9.AdLoader2;
import app.applovin.AppLovinBannerAdapter;
import app.applovin.AppLovinInterstitialAdapter;
import app.applovin.AppLovinRewardAdapter;
import app.applovin.AppLovinSdkAdapter;
import app.bidding2.BidManager;
import app.bidding2.ConfigCallback;
import app.pelronor.AdConfigManager;
import app.pelronor.FbBanner;
import app.pelronor.FbInterstitial;
import app.pelronor.FbNative;
import app.pelronor.FbRewardedInterstitial;
import app.pelronor.FbRewardedVideo;
import app.initsdk.AdapterRegistry;
import app.initsdk.AdsManager;
import app.openad.AppOpenAdAdapter;
import app.openad.PangleBannerAdapter;
import app.openad.PangleInterstitialAdapter;
import app.openad.PangleNativeBannerAdapter;
import app.openad.PangleRewardedAdapter;
import app.openad.PangleSdkManager;
import app.token.TokenHolder;
import app.unity.UnityBannerAdapter;
import app.unity.UnityInterstitialAdapter;
import app.unity.UnityRewardAdapter;
import app.unity.UnitySdkAdapter;
import app.vungle.VungleBannerAdapter;
import app.vungle.VungleInterstitialAdapter;
import app.vungle.VungleRewardAdapter;
import app.vungle.VungleSdkProvider;

import com.fb.ads.NativeToInterctivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brilaria.base.network.huawei.HuaweiBannerAdapter;
import org.brilaria.base.network.huawei.HuaweiInitManager;
import org.brilaria.base.network.huawei.HuaweiInterstitialAdapter;
import org.brilaria.base.network.huawei.HuaweiNativeAdapter;
import org.brilaria.base.network.huawei.HuaweiRewardVideoAdapter;

/**
 * SDK entry point: init() registers the network adapters and starts SDK initialization.
 */
public final class InitManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile InitManager instance;
    /**
     * Static and shared by every callback. init replaces it only with a non-null listener, so
     * passing null keeps the earlier one.
     */
    public static InitCallback2 listener;
    /**
     * Set only when the bid config arrives, not when init returns.
     */
    public volatile boolean initialized;

    public InitManager() {
        System.currentTimeMillis();
    }

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized, and a no-op once initialized. initialized is set only inside the config
     * callback, so a second call made before that callback runs repeats tracking, registration and
     * SDK initialization.
     */
    public synchronized void init(Context context, InitCallback2 listener, List<String> testDeviceIds) {
        if (initialized) {
            return;
        }
        AdsManager.getInstance().trackActivity(context);

        // Tracked as in progress now. The same object is updated to success or failure and
        // reported once the config request ends.
        AdData adData = new AdData();
        adData.setSourceName("Shield");
        adData.setSourceId("Shield");
        adData.setLoadUrl(AdData.InitState.INIT_STATE_DOING.value);
        adData.setLoadStartTime(System.currentTimeMillis());
        AdEventTracker.getInstance().onInitStart(adData);

        // Runs even when context is null, since the null check comes after registration.
        registerAdapters();

        AdsManager.setTestDevices(testDeviceIds);
        if (listener != null) {
            InitManager.listener = listener;
        }

        // With a null context, the failure goes to the static listener, which may still be one
        // passed to an earlier call.
        if (context != null) {
            AdsManager.getInstance().initialize(context, new AdLoader2.LoadCallback() {
                @Override
                public void onSuccess() {
                    // A further success after the config has been applied does nothing, so
                    // networks is not rebuilt.
                    if (initialized) {
                        return;
                    }
                    BidManager.getInstance().addListener(new ConfigCallback() {
                        @Override
                        public void onSuccess(List<AdConfig2> list) {
                            initialized = true;
                            // Rebuilt from scratch. Type "2" entries always win for their key, and
                            // other types only fill a key not yet present. Examples for one key:
                            // [type 1 A, type 2 B] keeps B; [type 2 B, type 1 A] keeps B; [type 1
                            // A, type 1 C] keeps A.
                            AdsManager.networks = new ConcurrentHashMap<>();
                            for (AdConfig2 adConfig2 : list) {
                                if ("2".equals(adConfig2.getType())) {
                                    AdsManager.networks.put(adConfig2.getKey(), adConfig2);
                                } else if (!AdsManager.networks.containsKey(adConfig2.getKey())) {
                                    AdsManager.networks.put(adConfig2.getKey(), adConfig2);
                                }
                            }
                            adData.setLoadUrl(AdData.InitState.INIT_STATE_SUC.value);
                            AdEventTracker.getInstance().onInitResult(adData);
                            // The caller hears success before the networks start loading.
                            if (InitManager.getListener() != null) {
                                InitManager.getListener().onSuccess();
                            }
                            AdsManager.getInstance().loadNetworks(AdsManager.networks);
                        }

                        @Override
                        public void onError(AdError2 adError2) {
                            adData.setLoadUrl(AdData.InitState.INIT_STATE_FAIL.value);
                            AdEventTracker.getInstance().onInitResult(adData);
                            if (InitManager.getListener() != null) {
                                InitManager.getListener().onFailure(String.format("init: errorMsg:%s", adError2.getMessage()));
                            }
                        }
                    });
                    BidManager.getInstance().loadBatch(testDeviceIds);
                }

                @Override
                public void onError(String errorMsg) {
                    // This failure leaves initialized false, so a later init call runs the whole
                    // sequence again.
                    if (getListener() != null) {
                        getListener().onFailure(String.format("init: errorMsg:%s", errorMsg));
                    }
                }
            });
        } else if (InitManager.listener != null) {
            InitManager.listener.onFailure("init: Context is null!");
        }
    }

    public void registerAdapters() {   
        // Key pattern per network prefix: suffix m is init, n banner, 1 interstitial, no suffix
        // native, r rewarded, s splash, r1 rewarded interstitial. The third TokenHolder argument
        // repeats the map key.
        Map<String, TokenHolder> adapterMap = new HashMap<>();
        
        // Each network sits in its own try, so a network whose classes are absent is skipped
        // without stopping the others. Entries put before the class that failed stay in the map
        // and are still registered.
        try {
            String Itm = AdMobSdk.class.getName();
            // This inner catch handles any failure from here on, so the outer catch is reached
            // only when AdMobSdk itself cannot be loaded.
            try {
                adapterMap.put("abm", new TokenHolder(Itm, "ADMOB_INIT", "abm"));
                
                String adMobBanner = BannerAdapter.class.getName();
                adapterMap.put("abn", new TokenHolder(adMobBanner, "ADMOB_BANNER", "abn"));
                
                String adMobInterstitial = InterstitialAdapter.class.getName();
                adapterMap.put("ab1", new TokenHolder(adMobInterstitial, "ADMOB_INTER", "ab1"));
                
                String adMobNative = NativeAdAdapter.class.getName();
                adapterMap.put("ab", new TokenHolder(adMobNative, "ADMOB_NATIVE", "ab"));
                
                String adMobReward = RewardedAdapter.class.getName();
                adapterMap.put("abr", new TokenHolder(adMobReward, "ADMOB_REWARD", "abr"));
                
                String adMobSplash = AppOpenAdapter.class.getName();
                adapterMap.put("abs", new TokenHolder(adMobSplash, "ADMOB_SPLASH", "abs"));
                
                String adMobRewardInterstitial = RewardedInterstitialAdapter.class.getName();
                adapterMap.put("abr1", new TokenHolder(adMobRewardInterstitial, "ADMOB_REWARDINTER", "abr1"));
            } catch (NoClassDefFoundError e) {
            }
        } catch (NoClassDefFoundError e) {
            // AdMob SDK 未集成
        }
        
        try {
            String gamInit = AdManagerSdk.class.getName();
            adapterMap.put("gam", new TokenHolder(gamInit, "GAM_INIT", "gam"));
            
            String gamBannerPath = AdManagerBannerAd.class.getName();
            adapterMap.put("gan", new TokenHolder(gamBannerPath, "GAM_BANNER", "gan"));
            
            String gamInterstitialPath = AdManagerInterstitial.class.getName();
            adapterMap.put("ga1", new TokenHolder(gamInterstitialPath, "GAM_INTER", "ga1"));
            
            String gamNativePath = GamNativeAdAdapter.class.getName();
            adapterMap.put("ga", new TokenHolder(gamNativePath, "GAM_NATIVE", "ga"));
            
            String gamRewardPath = GamRewardedAdAdapter.class.getName();
            adapterMap.put("gar", new TokenHolder(gamRewardPath, "GAM_REWARD", "gar"));
            
            String gamSplashPath = GamSplashAdapter.class.getName();
            adapterMap.put("gas", new TokenHolder(gamSplashPath, "GAM_SPLASH", "gas"));
            
            String gamRewardInterPath = GamRewardedInterstitialAdapter.class.getName();
            adapterMap.put("gar1", new TokenHolder(gamRewardInterPath, "GAM_REWARDINTER", "gar1"));
        } catch (NoClassDefFoundError e) {
            // GAM SDK 未集成
        }
        
        try {
            String anmInit = AdConfigManager.class.getName();
            adapterMap.put("anm", new TokenHolder(anmInit, "FACEBOOK_INIT", "anm"));
            
            String facebookBannerPath = FbBanner.class.getName();
            adapterMap.put("ann", new TokenHolder(facebookBannerPath, "FACEBOOK_BANNER", "ann"));
            
            String facebookInterstitialPath = FbInterstitial.class.getName();
            adapterMap.put("an1", new TokenHolder(facebookInterstitialPath, "FACEBOOK_INTER", "an1"));
            
            String facebookNativePath = FbNative.class.getName();
            adapterMap.put("an", new TokenHolder(facebookNativePath, "FACEBOOK_NATIVE", "an"));
            
            String pelroNorPath = FbRewardedVideo.class.getName();
            adapterMap.put("anr", new TokenHolder(pelroNorPath, "FACEBOOK_REWARD", "anr"));
            
            String pelroNorInterstitialPath = FbRewardedInterstitial.class.getName();
            adapterMap.put("anr1", new TokenHolder(pelroNorInterstitialPath, "FACEBOOK_REWARDINTER", "anr1"));
        } catch (NoClassDefFoundError e) {
            // Facebook SDK 未集成
        }
        
        try {
            String alInit = AppLovinSdkAdapter.class.getName();
            adapterMap.put("alm", new TokenHolder(alInit, "APPLOVIN_INIT", "alm"));
            
            String appLovinBannerPath = AppLovinBannerAdapter.class.getName();
            adapterMap.put("aln", new TokenHolder(appLovinBannerPath, "APPLOVIN_BANNER", "aln"));
            
            String appLovinInterstitialPath = AppLovinInterstitialAdapter.class.getName();
            adapterMap.put("al1", new TokenHolder(appLovinInterstitialPath, "APPLOVIN_INTER", "al1"));
            
            String appLovinRewardPath = AppLovinRewardAdapter.class.getName();
            adapterMap.put("alr", new TokenHolder(appLovinRewardPath, "APPLOVIN_REWARD", "alr"));
        } catch (NoClassDefFoundError e) {
            // AppLovin SDK 未集成
        }
        
        try {
            String vunInit = VungleSdkProvider.class.getName();
            adapterMap.put("vunm", new TokenHolder(vunInit, "VUNGLE_INIT", "vunm"));
            
            String vungleBannerPath = VungleBannerAdapter.class.getName();
            adapterMap.put("vunn", new TokenHolder(vungleBannerPath, "VUNGLE_BANNER", "vunn"));
            
            String vungleInterstitialPath = VungleInterstitialAdapter.class.getName();
            adapterMap.put("vun1", new TokenHolder(vungleInterstitialPath, "VUNGLE_INTER", "vun1"));
            
            String vungleRewardPath = VungleRewardAdapter.class.getName();
            adapterMap.put("vunr", new TokenHolder(vungleRewardPath, "VUNGLE_REWARD", "vunr"));
        } catch (NoClassDefFoundError e) {
            // Vungle SDK 未集成
        }
        
        try {
            String unInit = UnitySdkAdapter.class.getName();
            adapterMap.put("unm", new TokenHolder(unInit, "UNITY_INIT", "unm"));
            
            String unityBannerPath = UnityBannerAdapter.class.getName();
            adapterMap.put("unn", new TokenHolder(unityBannerPath, "UNITY_BANNER", "unn"));
            
            String unityInterstitialPath = UnityInterstitialAdapter.class.getName();
            adapterMap.put("un1", new TokenHolder(unityInterstitialPath, "UNITY_INTER", "un1"));
            
            String unityRewardPath = UnityRewardAdapter.class.getName();
            adapterMap.put("unr", new TokenHolder(unityRewardPath, "UNITY_REWARD", "unr"));
        } catch (NoClassDefFoundError e) {
            // Unity SDK 未集成
        }
        
        try {
            String maxInit = MaxAdapter.class.getName();
            adapterMap.put("maxm", new TokenHolder(maxInit, "MAX_INIT", "maxm"));
            
            String maxBannerPath = MaxBannerAdapter.class.getName();
            adapterMap.put("maxn", new TokenHolder(maxBannerPath, "MAX_BANNER", "maxn"));
            
            String maxInterstitialPath = MaxInterstitialAdapter.class.getName();
            adapterMap.put("max1", new TokenHolder(maxInterstitialPath, "MAX_INTER", "max1"));
            
            String maxRewardPath = RewardedAdAdapter.class.getName();
            adapterMap.put("maxr", new TokenHolder(maxRewardPath, "MAX_REWARD", "maxr"));
        } catch (NoClassDefFoundError e) {
            // Max SDK 未集成
        }
        
        try {
            String initHuawei = HuaweiInitManager.class.getName();
            adapterMap.put("hwm", new TokenHolder(initHuawei, "HUAWEI_INIT", "hwm"));
            
            String bannerHuawei = HuaweiBannerAdapter.class.getName();
            adapterMap.put("hwn", new TokenHolder(bannerHuawei, "HUAWEI_BANNER", "hwn"));
            
            String interstitialHuawei = HuaweiInterstitialAdapter.class.getName();
            adapterMap.put("hw1", new TokenHolder(interstitialHuawei, "HUAWEI_INTER", "hw1"));
            
            String nativeHuawei = HuaweiNativeAdapter.class.getName();
            adapterMap.put("hw", new TokenHolder(nativeHuawei, "HUAWEI_NATIVE", "hw"));
            
            String rewardHuawei = HuaweiRewardVideoAdapter.class.getName();
            adapterMap.put("hwr", new TokenHolder(rewardHuawei, "HUAWEI_REWARD", "hwr"));
        } catch (NoClassDefFoundError e) {
            // Huawei SDK 未集成
        }
        
        try {
            String pgInit = PangleSdkManager.class.getName();
            adapterMap.put("pgm", new TokenHolder(pgInit, "PANGLE_INIT", "pgm"));
            
            String pangleBannerPath = PangleBannerAdapter.class.getName();
            adapterMap.put("pgn", new TokenHolder(pangleBannerPath, "PANGLE_BANNER", "pgn"));
            
            String pngNativePath = PangleNativeBannerAdapter.class.getName();
            adapterMap.put("pg", new TokenHolder(pngNativePath, "PANGLE_NATIVE", "pg"));
            
            String pgInterstitialPath = PangleInterstitialAdapter.class.getName();
            adapterMap.put("pg1", new TokenHolder(pgInterstitialPath, "PANGLE_INTER", "pg1"));
            
            String pangleRewardPath = PangleRewardedAdapter.class.getName();
            adapterMap.put("pgr", new TokenHolder(pangleRewardPath, "PANGLE_REWARD", "pgr"));
            
            String pgsSplashPath = AppOpenAdAdapter.class.getName();
            adapterMap.put("pgs", new TokenHolder(pgsSplashPath, "PANGLE_SPLASH", "pgs"));
        } catch (NoClassDefFoundError e) {
            // Pangle SDK 未集成
        }
        
        
        // 注册所有适配器
        AdapterRegistry.register(adapterMap);
    }

    public void registerNativeAd(app.ad.core.AdConfig2 nativeConfig, Class<? super NativeToInterctivity> cls) {
        AdsManager.init(nativeConfig, cls);
    }

    /**
     * Null until init has been given a non-null listener.
     */
    public static InitCallback2 getListener() {
        return listener;
    }
}
