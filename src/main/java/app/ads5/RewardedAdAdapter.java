/*
 * Wraps an AppLovin MAX rewarded ad behind the AdAdapter contract. loadAd2 checks the unit id,
 * asks MaxAdapter to load, then calls createAndLoadAd. createAndLoadAd picks a host Activity and
 * builds, wires and loads the MaxRewardedAd on the main thread. Load results go to adListener, and
 * show-time events (show, impression, click, reward, complete, close, show failure) go to
 * callback. After the ad closes or fails to display, the listener starts the next load itself.
 * release detaches the listener and clears rewardedAd, so showAd and isAvailable treat the adapter
 * as empty until the next load.
 */
package app.ads5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads9.AdLoader2;
import app.rewardedvideo.AdAdapter;
import app.ad.core.AdErrorFactory;
import app.initsdk.AdsManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.Map;

@SuppressLint("LongLogTag")
public class RewardedAdAdapter extends AdAdapter {
    /**
     * Written only by the main-thread task in createAndLoadAd and cleared by release. It is
     * volatile so that callers on other threads see the latest value.
     */
    public volatile MaxRewardedAd rewardedAd;
    /**
     * Holds the last ad reported by a load, display, hide or click event. It stays null until the
     * first such event, and getProviderName depends on it.
     */
    public volatile MaxAd mAd;


    @Override
    public void showAd(Activity activity) {
        // A missing ad or activity is reported as a show failure with code "1051", and the message
        // comes from AdErrorFactory.
        if (rewardedAd == null || activity == null) {
            if (callback != null) {
                callback.onShowFailed("1051", AdErrorFactory.create("1051").getMessage());
            }
            return;
        }
        // An ad that is not ready yet is silently skipped.
        if (rewardedAd.isReady()) {
            // The activity argument is only checked for null: the ad shows in the host Activity it
            // was created with in createAndLoadAd.
            rewardedAd.showAd();
        }
    }

    @Override
    public void release() {
        // Reads the volatile field once into a local, so a concurrent write cannot null it between
        // the check and setListener.
        MaxRewardedAd ad = rewardedAd;
        if (ad != null) {
            ad.setListener(null);
        }
        // After this, showAd reports "1051" and isAvailable returns false until createAndLoadAd runs
        // again.
        rewardedAd = null;
    }

    /**
     * Prefers the current activity and falls back to the manager's context. That fallback only
     * passes the check below if it is itself an Activity.
     */
    public void createAndLoadAd() {
        Context context = null;
        Activity activity = AdsManager.getInstance().getCurrentActivity();
        if (null == activity) {
            context = AdsManager.getInstance().getContext();
        } else {
            context = activity;
        }

        // instanceof is false for null, so both a missing context and a non-Activity context end
        // here with "1003".
        if (!(context instanceof Activity)) {
            if (adListener != null) {
                adListener.onError("1003", "context is null");
            }

            return;
        }
        try {
            Activity host = (Activity) context;

            MaxRewardedAdListener listener = new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    mAd = ad;
                    if (adListener != null) {
                        // A successful load carries no payload: onSuccess always gets null.
                        adListener.onSuccess(null);
                    }
                }

                @Override
                public void onAdLoadFailed(String s, MaxError error) {
                    if (adListener != null) {
                        // The int error code becomes its decimal string by concatenation, matching
                        // the string codes used elsewhere in this adapter.
                        adListener.onError(error.getCode() + "", error.getMessage());
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    mAd = ad;
                    if (callback != null) {
                        callback.onShow();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    mAd = ad;
                    // Starts loading the next ad as soon as this one closes. That load's result
                    // again arrives through adListener.
                    if(rewardedAd != null) {
                        rewardedAd.loadAd();
                    }

                    if (callback != null) {
                        callback.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    mAd = ad;
                    if (callback != null) {
                        callback.onClick();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // Reloads after a failed display too, so a fresh ad can become ready for the
                    // next showAd call.
                    if(rewardedAd != null) {
                        rewardedAd.loadAd();
                    }

                    if (callback != null) {
                        callback.onShowFailed(error.getCode() + "", error.getMessage());
                    }
                }


                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (callback != null) {
                        callback.onReward();
                    }
                }

                @Override
                public void onRewardedVideoStarted(MaxAd ad) {
                    // The impression, as in AppLovinRewardAdapter: onAdDisplayed already reports
                    // the show, and the impression is what sends the win notice.
                    if (callback != null) {
                        callback.onImpression();
                    }
                }

                @Override
                public void onRewardedVideoCompleted(MaxAd ad) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

            };

            MaxAdRevenueListener revenueListener = new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                }
            };


            // The SDK is set up on the main thread. rewardedAd stays null, and isAvailable false,
            // until this task has run.
            AdsManager.getInstance().runOnMain(() -> {
                // MAX is given the unit id and the host Activity chosen above.
                rewardedAd=  MaxRewardedAd.getInstance(adUnitId, host);
                rewardedAd.setListener(listener);
                rewardedAd.setRevenueListener(revenueListener);
                rewardedAd.loadAd();
            });


            return;
        } catch (Throwable ex) {
            // Reports "-999" with the throwable's message. Only errors thrown before runOnMain
            // returns can reach this catch.
            if (adListener != null) {
                adListener.onError("-999", ex.getMessage());
            }
        }

    }

    @Override
    public String getNetworkName() {
        // The network name and the slot id both come from the shared MaxAdapter singleton, not
        // from this instance.
        return MaxAdapter.getInstance().getPlacement();
    }

    @Override
    public String getSlotId() {
        return MaxAdapter.getInstance().getConfigId();
    }

    @Override
    public String getProviderName() {
        // Null until some listener event has stored an ad.
        if (null == mAd) {
            return null;
        }

        return mAd.getNetworkName();
    }

    @Override
    public boolean isAvailable() {
        // Same single read of the volatile field as in release, so the null check and isReady use
        // one object.
        MaxRewardedAd ad = rewardedAd;
        return ad != null && ad.isReady();
    }


    @Override
    public void loadAd2(Map<String, Object> extras) {
        // A null or empty unit id is reported as "1004", and nothing is loaded.
        if (TextUtils.isEmpty(adUnitId)) {
            if (adListener != null) {
                adListener.onError("1004", "unitId is empty.");
            }

            return;
        }
        // The SDK init result is ignored; loading starts right away.
        final AdLoader2.LoadCallback proxy = new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        };

        MaxAdapter.getInstance().load(proxy);

        // The outcome of this load reaches adListener through the listener installed in
        // createAndLoadAd.
        createAndLoadAd();
    }
}
