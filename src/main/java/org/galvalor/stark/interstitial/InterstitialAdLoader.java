/*
 * Builds and runs an interstitial loader over several ad networks. Builder methods append one
 * InterstitialNetworkConfig per network, whose params map holds placement_id, timeout_duration and
 * network_weight, and they also record expire-time settings. build() fills in missing weights,
 * attaches an expire-time extra to every config, sorts the list by weight from highest to lowest
 * and hands it to a SerialInterstitialLoader. The resulting loader forwards the load, listener,
 * loading-state and destroy calls to that serial loader.
 */
package org.galvalor.stark.interstitial;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.interstitial.common.ExpireTimeStrategyUtil;
import org.galvalor.stark.interstitial.common.InterstitialStrategyUtil;
import org.galvalor.stark.interstitial.listener.InterstitialAdListener;

public class InterstitialAdLoader {

    private SerialInterstitialLoader mSerialLoader;

    private static final boolean DEBUG = false;
    private static final String TAG = "InterstitialAdLoader";

    /**
     * Constructor is package local so that the only way to create an InterstitialAdLoader is with
     * the builder.
     */
    InterstitialAdLoader(SerialInterstitialLoader serialLoader) {
        mSerialLoader = serialLoader;
    }

    /**
     * Each public method of the loader forwards directly to the serial loader created in build().
     */
    public void loadAd() {
        mSerialLoader.load();
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.mSerialLoader.setListener(listener);
    }

    public boolean isLoading(){
        return mSerialLoader.isLoading();
    }

    public void destroy(){
        mSerialLoader.destroy();
    }

    /**
     * The Builder class is the intended way to create an InterstitialAdLoader. Once all optional
     * settings have been set by calling the various for{Adunit}() methods, call {@link #build()}
     * to create the loader which will load the ad unit.
     * <p>
     */
    public static class Builder {

        /**
         * Per-network request timeout in milliseconds, stored as timeout_duration in each
         * network's params. It is separate from mTimeoutDelay, which goes to the serial loader.
         */
        private static final long DEFAULT_TIME_OUT = 20 * 1000;

        public List<InterstitialNetworkConfig> mInterstitialNetworks = new ArrayList<InterstitialNetworkConfig>();
        private String mAdUnitId;
        private Context mContext;
        private Activity mActivity;
        /**
         * Stays 0 unless setTimeoutDuration is called, and is passed unchanged to the
         * SerialInterstitialLoader.
         */
        private long mTimeoutDelay;
        /**
         * Fallback expire time in milliseconds (3,600,000) for every network without a positive
         * per-source value, except Facebook, which gets its own default in build().
         */
        private long mExpiredTime = 60 * 60 * 1000l; // 1hour;

        /**
         * Per-source expire times keyed by CustomEventType.mKey; a later put for the same key
         * replaces the earlier one.
         */
        private HashMap<String, Long> mAdsExpireTimeMap = new HashMap<>();

        public Builder(Context context, String adUnitId) {
            mContext = context;
            mAdUnitId = adUnitId;
        }

        /**
         * create netWorkConfig for Facebook
         * adUnitKey : placementId
         * timeout_duration : default 20 s
         * network_weight : default -1
         *
         * @param adUnitKey
         */
        public Builder forFacebookInterstitialAd(String adUnitKey) {
            return forFacebookInterstitialAd(adUnitKey, DEFAULT_TIME_OUT);
        }

        public Builder forFacebookInterstitialAd(String adUnitKey, long duration) {
            // A weight of -1 marks the weight as unset, and build() replaces any negative weight
            // with one based on list position.
            return forFacebookInterstitialAd(adUnitKey, duration, -1);
        }

        /**
         * create netWorkConfig for Facebook
         * adUnitKey : placementId
         * network_weight : network weight
         *
         * @param adUnitKey
         * @param duration
         * @param weight
         */
        public Builder forFacebookInterstitialAd(String adUnitKey, long duration, float weight) {
            Map<String, Object> params = new HashMap<>();
            params.put("placement_id", adUnitKey);
            params.put("timeout_duration", duration);
            params.put("network_weight", weight);
            mInterstitialNetworks.add(new InterstitialNetworkConfig(CustomEventType.FACEBOOK_INTERSTITIAL,
                    weight,
                    params));
            return this;
        }

        /**
         * create netWorkConfig for AdmobInterstitial
         * adUnitKey : placementId
         * timeout_duration : default 20 s
         * network_weight : default -1
         *
         * @param adUnitKey
         */
        public Builder forAdmobInterstitialAd(String adUnitKey) {
            return forAdmobInterstitialAd(adUnitKey, DEFAULT_TIME_OUT);
        }

        public Builder forAdmobInterstitialAd(String adUnitKey, long duration) {
            return forAdmobInterstitialAd(adUnitKey, duration,-1);
        }

        /**
         * create netWorkConfig for AdmobInterstitial
         * adUnitKey : placementId
         * network_weight : network weight
         *
         * @param adUnitKey
         * @param duration
         * @param weight
         */
        public Builder forAdmobInterstitialAd(String adUnitKey, long duration, float weight) {
            Map<String, Object> params = new HashMap<>();
            params.put("placement_id", adUnitKey);
            params.put("timeout_duration", duration);
            params.put("network_weight", weight);
            mInterstitialNetworks.add(new InterstitialNetworkConfig(CustomEventType.ADMOB_INTERSTITIAL,
                    weight,
                    params));
            return this;
        }

        /**
         * network strategy for interstitalAd
         *
         * @param strategy
         * @param weightDcrement
         */
        public Builder forInterstitialAdStrategy(String strategy, long weightDcrement) {
            // Acts only on the networks added so far, so call this after the for...Ad methods.
            // Networks added afterwards are not in the list when the strategy runs.
            InterstitialStrategyUtil.applyStrategy(mInterstitialNetworks, strategy, weightDcrement);
            return this;
        }

        /**
         * set timeout delay
         *
         * @param time
         */
        public Builder setTimeoutDuration(long time) {
            mTimeoutDelay = time;
            return this;
        }

        public Builder setExpiredTime(long time) {
            mExpiredTime = time;
            return this;
        }

        public Builder setAdSourceExpired(CustomEventType eventType, long time) {
            // A time of 0 or less is stored but ignored by build(), which then falls back to the
            // default expire time.
            mAdsExpireTimeMap.put(eventType.mKey, time);
            return this;
        }

        public Builder setAdSourceExpiredTimeStrategy(String strategy) {
            // Hands the shared per-source map and a default of 60 to ExpireTimeStrategyUtil;
            // build() reads whatever that map holds for each network key.
            long defaultTime = 60L;
            ExpireTimeStrategyUtil.applyStrategy(mAdsExpireTimeMap, strategy, defaultTime);
            return this;
        }

        public Builder setActivityContext(Activity activity) {
            // This call is optional; if it is never made, the serial loader receives a null
            // Activity.
            mActivity = activity;
            return this;
        }

        public InterstitialAdLoader build() {
            for (int i = 0; i < mInterstitialNetworks.size(); i++) {
                InterstitialNetworkConfig netWotkConfig = mInterstitialNetworks.get(i);
                // Fills unset weights from position, so earlier-added networks rank higher. With
                // three networks all at -1, indexes 0, 1 and 2 get weights 3, 2 and 1. A weight of
                // 0 is not negative and is kept.
                if (netWotkConfig.getNetworkWeight() < 0) {
                    netWotkConfig.setNetworkWeight(mInterstitialNetworks.size() - i);
                }
                long expiredTime = 0;
                // Looks up by mKey; when there is no entry, expiredTime stays 0 and the default
                // branch below applies.
                if (mAdsExpireTimeMap.containsKey(netWotkConfig.getCustomEventType().mKey)) {
                    expiredTime = mAdsExpireTimeMap.get(netWotkConfig.getCustomEventType().mKey);
                }
                if (expiredTime > 0) {
                    netWotkConfig.putExtra("key_interstitial_expire_time", Long.valueOf(expiredTime));
                } else {
                    // Without a positive per-source time, Facebook configs expire after 45 minutes
                    // (2,700,000 ms) and every other network after mExpiredTime.
                    if(netWotkConfig.getCustomEventType() == CustomEventType.FACEBOOK_INTERSTITIAL){
                        netWotkConfig.putExtra("key_interstitial_expire_time", Long.valueOf(45*60*1000l));

                    }else {
                        netWotkConfig.putExtra("key_interstitial_expire_time", Long.valueOf(mExpiredTime));
                    }
                }
            }

            // Sorts in descending weight order because compareNetworks compares the right-hand
            // weight to the left. Collections.sort is stable, so equal weights keep insertion
            // order. For example, networks A(-1), B(5) and C(-1) become weights 3, 5 and 1 and
            // sort to B, A, C.
            Collections.sort(mInterstitialNetworks, new Comparator<Object>() {

                @Override
                public int compare(Object lhs, Object rhs) {

                    return compareNetworks((InterstitialNetworkConfig) lhs, (InterstitialNetworkConfig) rhs);

                }

                public int compareNetworks(InterstitialNetworkConfig lsNetwork,
                                           InterstitialNetworkConfig rsNetwork) {
                    return Float.valueOf(rsNetwork.getNetworkWeight()).compareTo(Float.valueOf
                            (lsNetwork.getNetworkWeight()));
                }

            });
            // Each build() call runs the weight and expire steps again on the same list. Weights
            // set on the first call are no longer negative, so they are kept.
            return new InterstitialAdLoader(new SerialInterstitialLoader(mContext, mActivity,
                    mInterstitialNetworks, mAdUnitId, mTimeoutDelay));
        }

    }


}
