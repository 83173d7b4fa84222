/*
 * Loads and shows a full-screen ad whose kind is chosen from a type string: "INTER",
 * "REWARDINTER", "SPLASH" or "NATIVEINTER". The constructor settles the type, either the one given
 * or one looked up from the unit's placement in the ad cache. configureType then builds the
 * matching controller and request and copies mute, load type and timeout from the AdRequest2 into
 * the request extras. fetch checks the app-wide and per-type enable flags, then loads through the
 * controller. On success, the instance is registered with the ads10 AdManager and notifyLoaded
 * runs. show later hands the current activity to the controller.
 */
package app.ads10;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.AdParams;
import app.adcache.AdController;
import app.adcache.AdStateListener;
import app.adcache.LoadCallback;
import app.admanager.AdCache;
import app.admanager.AdManager;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.ads11.AdWrapper;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;
import app.report.AdEvent;
import app.interstitial.InterstitialAdRequest;
import app.interstitial2.InterstitialAdWrapper;
import app.interstitialad.InterstitialAdController;
import app.nativead3.NativeAdController;
import app.nativead5.NativeAdSlot;
import app.rewardinterstitial.RewardInterstitialAdController;
import app.rewardrequest.RewardInterstitialAdRequest;

@SuppressLint("LongLogTag")
public final class Interstitial extends BaseAd<LoadListener, InterstitialListener> {

    /**
     * Read in configureType. If it is null, configureType returns false and the request gets no
     * extras.
     */
    public final AdRequest2 config;
    /**
     * Set only by configureType. It is null when the type is unknown or was never resolved, which
     * fetch reports as 3004 and show reports as a show failure.
     */
    public AdController adInstance;
    public String adType;

    /**
     * 确定广告类型
     */
    public final boolean configureType(String type) {
        switch (type) {
            case "INTER":
                adInstance = new InterstitialAdController(unitId);
                request = new InterstitialAdRequest();
                break;
            case "REWARDINTER":
                adInstance = new RewardInterstitialAdController(unitId);
                request = new RewardInterstitialAdRequest();
                break;
            case "SPLASH":
                adInstance = new InterstitialAdWrapper(unitId);
                request = new AdParams();
                break;
            case "NATIVEINTER":
                adInstance = new NativeAdController(unitId);
                request = new NativeAdSlot();
                break;
        }

        // An unknown type matches no case, so request keeps whatever it held before. Only when
        // that is null does this return false.
        if (request == null || config == null) {
            return false;
        }

        request.extras.put("IS_MUTE", config.getMute());
        if (type.equals("NATIVEINTER")) {
            request.extras.put("AD_TYPE", "NI");
        }
        request.extras.put("LOAD_TYPE",config.getLoadType());
        request.extras.put("TIME_OUT",config.getTimeout());

        return true;
    }

    /**
     * 展示广告
     */
    public final void show() {
        // Any exception thrown while showing is caught and dropped here. It reaches neither the
        // caller nor the show listener.
        try {
            AdManager instance = AdManager.getInstance();
            Activity activity = instance.getCurrentActivity();
            // Having no foreground activity and having no controller both end in onAdShowFailed,
            // without the controller being touched.
            if (activity == null) {
                if (showListener != null) {
                    showListener.onAdShowFailed();
                }
                return;
            }

            if (adInstance == null) {
                if (showListener != null) {
                    showListener.onAdShowFailed();
                }
                return;
            }

            // The state listener is installed immediately before show, so the controller's
            // callbacks for this showing go through it.
            adInstance.setLoadListener(new AdStateListener() {
                    @Override
                    public void onAdShown(AdWrapper ad) {
                        notifyClosed();
                    }

                    @Override
                    public void onAdReady(AdWrapper ad) {
                        if (showListener != null) {
                            showListener.onAdRewarded(null);
                        }
                    }

                    @Override
                    public void onAdError(AdError2 error) {
                        destroyed = true;
                        if (showListener != null) {
                            showListener.onAdShowFailed();
                        }
                    }

                    @Override
                    public void onAdImpression(AdWrapper ad) {
                    }

                    @Override
                    public void onAdClosed(AdWrapper ad) {
                        notifyClicked();
                    }

                    @Override
                    public void onAdClicked(AdWrapper ad) {
                        destroyed = true;
                        if (showListener != null) {
                            showListener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdExpired(AdWrapper ad) {
                        notifyClosed();
                    }
                });
            adInstance.show(activity);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void setAdId(String id) {
        if (adInstance != null) {
            adInstance.setUnitId(id);
        }
    }

    @Override
    public final String getAdType() {
        if (adInstance != null) {
            return adInstance.getUnitId();
        }
        return "I";
    }

    @Override
    public final AdEvent getAdData() {
        if (adInstance != null) {
            return adInstance.getAdInfo();
        }
        return null;
    }

    @Override
    public final void destroy() {
        // Lets the base class tear down first, then drops the controller. After that, show reports
        // a show failure and fetch reports 3004.
        super.destroy();
        adInstance = null;
    }

    @Override
    public final void fetch() {

        if (!AppStrategy.getInstance().isNovaEnabled()) {
            onAdLoadFailed(AdErrorFactory.fromCode("3006"));
            return;
        }

        if (TextUtils.isEmpty(adType)) {
            onAdLoadFailed(AdErrorFactory.fromCode("3001"));
            return;
        }
        switch (adType) {
            case "INTER":
                if (!AppStrategy.getInstance().isInterstitialEnabled()) {
                    onAdLoadFailed(AdErrorFactory.fromCode("3007"));
                    return;
                }
                break;
            case "REWARDINTER":
                if (!AppStrategy.getInstance().isRewardInterstitialEnabled()) {
                    onAdLoadFailed(AdErrorFactory.fromCode("3007"));
                    return;
                }
                break;
            case "SPLASH":
                if (!AppStrategy.getInstance().isSplashEnabled()) {
                    onAdLoadFailed(AdErrorFactory.fromCode("3007"));
                    return;
                }
                break;
            case "NATIVEINTER":
                if (!AppStrategy.getInstance().isNativeInterstitialEnabled()) {
                    onAdLoadFailed(AdErrorFactory.fromCode("3007"));
                    return;
                }
                break;
        }

        if (adInstance == null) {
            onAdLoadFailed(AdErrorFactory.fromCode("3004"));
            return;
        }

        adInstance.setCallback(new LoadCallback() {
                @Override
                public void onAdLoaded() {
                    // Registration happens before notifyLoaded, so it is already in place when the
                    // load listener runs.
                    app.ads10.AdManager.getInstance().addLoaded(unitId, Interstitial.this);
                    notifyLoaded();
                }

                @Override
                public void onAdFailed(AdError2 error) {
                    onAdLoadFailed(error);
                }
            });
        // The request was built in configureType alongside the controller. It takes its ad id from
        // the base class's trackLogger just before loading.
        request.adId = trackLogger.getAdId();
        adInstance.load(request);
    }

    /**
     * Looks up the placement prefix of unitId, then the ad type cached for that placement. If
     * either is missing, it returns false and leaves adType unchanged. Otherwise it stores the
     * type and returns configureType's result.
     */
    public final boolean loadConfig() {
        TextUtils.isEmpty(unitId);
        String placement = AdUnitStrategy.getInstance().getPlacementFirstPart(unitId);
        if (TextUtils.isEmpty(placement)) {
            return false;
        }

        String adType = AdCache.getEntrySubId(placement);
        if (TextUtils.isEmpty(adType)) {
            return false;
        }

        // The type is stored before configuring, so fetch's per-type checks see it even when
        // configureType returns false.
        this.adType = adType;
        return configureType(adType);
    }

    /**
     * No type is given, so the type always comes from the ad cache. The result of loadConfig is
     * ignored. A failed lookup leaves adType empty, which fetch later reports as 3001.
     */
    public Interstitial(String placementId, AdRequest2 config) {
        super(placementId);
        this.config = config;
        if (config != null) {
            this.loadType = config.getLoadType();
        }

        loadConfig();
    }

    /**
     * A non-empty type skips the cache lookup. An empty one falls back to loadConfig, as in the
     * other constructor.
     */
    public Interstitial(String placementId, String type, AdRequest2 config) {
        super(placementId);
        this.adType = type;
        this.config = config;
        if (config != null) {
            this.loadType = config.getLoadType();
        }

        if (TextUtils.isEmpty(adType)) {
            loadConfig();
        }else{
            configureType(adType);
        }
    }

    /**
     * Starts from a default AdRequest2: load type "LOAD_REAL", timeout 0 and mute null. The
     * two-argument constructor also registers the context with AdManager's lifecycle tracking.
     * build chooses the Interstitial constructor according to whether a type was set.
     */
    public static class InterstitialBuilder {
        public String type;
        public String unitId;
        public AdRequest2 config;


        public InterstitialBuilder(String activityId) {
            this.unitId = activityId;
            this.config = new AdRequest2.AdRequestBuilder().build();
        }

        public InterstitialBuilder(Context activity, String placementId) {
            AdManager.getInstance().registerLifecycle(activity);
            this.unitId = placementId;
            this.config = new AdRequest2.AdRequestBuilder().build();
        }

        public Interstitial build() {
            if (TextUtils.isEmpty(type)) {
                return new Interstitial(unitId, config);
            } else {
                return new Interstitial(unitId, type, config);
            }
        }

        public InterstitialBuilder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * A null config is stored as given. configureType then returns false, and loadType is not
         * taken from it.
         */
        public InterstitialBuilder setConfig(AdRequest2 config) {
            this.config = config;
            return this;
        }

    }
}
