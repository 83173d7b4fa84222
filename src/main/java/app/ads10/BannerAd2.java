/*
 * Loads a banner-slot ad by choosing a concrete loader at load time and handing the load to it.
 * load first checks the app-wide enable flag. It then takes the type given at construction, or
 * resolves one from the unit id's placement through the ad cache. From that type it builds a
 * BannerAd or NativeAdUnit delegate, passes on the listener and options, and starts the delegate.
 * Each failure along the way is reported through onFailed with an error code. BannerBuilder
 * registers the context for lifecycle tracking and falls back to default options when none are
 * given.
 */
package app.ads10;

import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdCache;
import app.admanager.AdManager;
import app.ads11.AdErrorFactory;
import app.config.AdUnitStrategy;
import app.config.AppStrategy;

public final class BannerAd2 extends BaseAdLoader {
    /**
     * Created by createAd. It stays null until load runs, and also for any type other than
     * "BANNER" or "NATIVE".
     */
    public BaseAdLoader delegate;
    public String adType;
    public BannerAd2(String unitId,AdOptions options) {
        super(unitId);
        this.options=options;
    }

    public BannerAd2(String unitId,String type, AdOptions options) {
        super(unitId);
        this.adType = type;
        this.options=options;
    }
    @Override
    public final String getAdType(){
        if(delegate!=null){
            return this.delegate.getAdType();
        }

        return "N";
    }

    @Override public final void setListener(LoadListener2 listener) {
        // Forwarding the listener keeps any delegate created earlier in sync. load sets the
        // listener on the delegate again before starting it.
        super.setListener(listener);
        if (delegate != null) {
            delegate.setListener(listener);
        }
    }

    @Override
    public final void fetch(AdOptions options) {

    }
    /**
     * Resolves the ad type in three lookups, each failing with its own code: an empty unit id
     * gives 3005, a missing placement prefix gives 3003, and no cached type for the placement
     * gives 3004.
     */
    public final void resolveType() {
        if (TextUtils.isEmpty(unitId)) {
            onFailed(AdErrorFactory.fromCode("3005"));
            // returns here: the placement lookups below would add 3003 to an empty unit
            return;
        }

        String placement = AdUnitStrategy.getInstance().getPlacementFirstPart(unitId);
        if (TextUtils.isEmpty(placement)) {
            onFailed(AdErrorFactory.fromCode("3003"));
            return;
        }

        String adType = AdCache.getEntrySubId(placement);
        if (TextUtils.isEmpty(adType)) {
            onFailed(AdErrorFactory.fromCode("3004"));
            return;
        }
        createAd(adType);
    }

    /**
     * Needs the application context, and fails with 2005 without it. An unknown type leaves
     * delegate as it was.
     */
    public final void createAd(String adType){
        Context context = AdManager.getAppContext();
        if (context == null) {
            onFailed(AdErrorFactory.fromCode("2005"));
            return;
        }
        switch (adType) {
            case "BANNER":
                this.delegate = new BannerAd(context, unitId);
                break;
            case "NATIVE":
                this.delegate = new NativeAdUnit(context, unitId);
                break;
            default:
                break;
        }
    }
    @Override
    public final void load() {
        // Marked loading as BannerAd.fetch does, else BaseAdLoader.onFailed drops every failure
        // below and the listener is never told.
        isLoading = true;
        if(!AppStrategy.getInstance().isNovaEnabled()) {
            onFailed(AdErrorFactory.fromCode("3006"));
            return;
        }
        if (TextUtils.isEmpty(adType)) {
           resolveType();
        }else {
            createAd(adType);
        }

        // Also covers an unknown type, for which createAd builds no delegate.
        if(delegate==null){
            onFailed(AdErrorFactory.fromCode("3004"));
            return;
        }
        // The listener is set before startLoad so that callbacks fired during the delegate's load
        // reach it.
        delegate.setListener(listener);
        delegate.startLoad(options);
    }



    /**
     * Registers the given context with AdManager's lifecycle tracking on creation and starts with
     * default AdOptions. build picks the constructor according to whether a type was set.
     */
    public static class BannerBuilder {
        public String adType;
        public String unitId;
        public AdOptions options;


        public BannerBuilder(Context activity, String unitId) {
            AdManager.getInstance().registerLifecycle(activity);
            this.unitId = unitId;
            this.options = new AdOptions.AdOptionsBuilder().build();
        }

        public BannerAd2 build() {

            if (TextUtils.isEmpty(adType)) {
                return new BannerAd2(unitId, options);
            } else {
                return new BannerAd2(unitId, adType, options);
            }
        }

        public BannerBuilder setAdType(String type) {
            this.adType = type;
            return this;
        }

        /**
         * A null argument is ignored, so the defaults from the constructor are kept.
         */
        public BannerBuilder setOptions(AdOptions options) {
            if (options != null) {
                this.options = options;
            }
            return this;
        }

    }
}
