package app.applovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ad.core.AdErrorFactory;
import app.admodel.AdSourceInfo;
import app.ads9.AdLoader2;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdAdapter;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;

/**
 * Rewarded adapter for AppLovin. fetchAd loads either a bid ad, using the token in bidResult, or a
 * preloaded ad for placementId. show plays whichever of the two was loaded.
 */
@SuppressLint("LongLogTag")
public class AppLovinRewardAdapter extends AdAdapter {
    /**
     * A new instance replaces this one on every loadAd, and clear sets it to null. show and
     * isReady treat null as nothing loaded.
     */
    public volatile AppLovinIncentivizedInterstitial incentivizedAd;
    // Ad loaded through a bidding token; null when the ad was preloaded
    public volatile AppLovinAd ad;

    @Override
    public void show(Activity activity) {
        // A missing ad object or activity is reported as error 1051 through callback. The
        // not-ready case below returns without any callback.
        if (incentivizedAd == null || activity == null) {
            if (callback != null) {
                callback.onError("1051", AdErrorFactory.create("1051").getMessage());
            }
            return;
        }

        // Returns silently: callback gets no error here.
        if (!isReady()) {
            return;
        }

        AppLovinAdRewardListener appLovinAdRewardListener =new  AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> response) {
                // Reward is reported only after AppLovin verifies it.
                if (callback != null) {
                    callback.onReward();
                }
                if (response.containsKey("amount")) {
                }
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> response) {
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> response) {
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {

            }

        };
        AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                if (callback != null) {
                    callback.onShow();
                }

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                if (callback != null) {
                    callback.onVideoEnd();
                }
            }
        };

        AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                if (callback != null) {
                    callback.onShow();
                }
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                if (callback != null) {
                    callback.onRewardedVideoAdClosed();
                }
            }
        };

        AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        };

        // A bid ad has to be handed to show explicitly. Without one, the SDK shows the ad it
        // preloaded into incentivizedAd.
        if (ad == null) {
            incentivizedAd.show(activity, appLovinAdRewardListener,appLovinAdVideoPlaybackListener,appLovinAdDisplayListener,appLovinAdClickListener);
        } else {
            incentivizedAd.show(ad, activity, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
        }
    }

    @Override
    public void clear() {
        // Only the interstitial handle is dropped. A stored bid ad stays in ad, but isReady still
        // reports false until the next load.
        if (incentivizedAd != null) {
            incentivizedAd = null;
        }
    }

    public final void loadAd() {
        // Prefers the foreground activity and falls back to the context AdsManager holds. With
        // neither, the load fails with 1003.
        Context context = AdsManager.getInstance().getCurrentActivity();
        if (context == null) {
            context = AdsManager.getContext();
        }
        if (context == null) {
            if (requestCallback != null) {
                requestCallback.onError("1003", "context is null");
            }
            return;
        }

        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        // A fresh instance per load, so a preload started on the previous instance is no longer
        // reachable through this adapter.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(placementId, appLovinSdk);

        // A non-empty click URL on the bid result is used as the ad token. Otherwise the placement
        // is preloaded.
        if(bidResult!=null && !TextUtils.isEmpty(bidResult.getClickUrl())) {
            appLovinSdk.getAdService().loadNextAdForAdToken(bidResult.getClickUrl(), new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    // Stored for show. With this set, isReady is true even though the SDK itself
                    // reports no preloaded ad.
                    AppLovinRewardAdapter.this.ad = ad;
                    if (requestCallback != null) {
                        requestCallback.onSuccess(null);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    String message = "failed to receive Applovin ad: "+errorCode;
                    // Here ad is the outer field, so this clears any bid ad kept from an earlier
                    // load.
                    ad = null;
                    if (requestCallback != null) {
                        requestCallback.onError(String.valueOf(errorCode), message);
                    }
                }
            });
        }
        else {
            incentivizedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    if (requestCallback != null) {
                        requestCallback.onSuccess(null);
                    }
                }

                @Override
                public void failedToReceiveAd(int errorcode) {
                    String message = "failed to receive Applovin ad: "+errorcode;
                    // Clears a bid ad left from an earlier bid load, so it cannot be shown in
                    // place of this failed preload.
                    ad = null;
                    if (requestCallback != null) {
                        requestCallback.onError(String.valueOf(errorcode), message);
                    }
                }
            });
        }
    }

    @Override
    public String getNetworkName() {
        return AppLovinSdkAdapter.getInstance().getPlacement();
    }

    @Override
    public String getAdapterVersion() {
        return AppLovinSdkAdapter.getInstance().getAdapterVersion();
    }

    @Override
    public String getSdkVersion() {
        return AppLovinSdkAdapter.getInstance().getNetworkName();
    }

    @Override
    public boolean isReady() {
        // Needs the current instance plus either an ad the SDK preloaded or a stored bid ad.
        return incentivizedAd != null && (incentivizedAd.isAdReadyToDisplay() || ad != null);
    }

    @Override
    public void fetchAd(Map<String, Object> localExtras) {
        // Checked first, so an empty placement fails with 1004 and no load starts.
        if (TextUtils.isEmpty(placementId)) {
            if (requestCallback != null) {
                requestCallback.onError("1004", "placementId is empty.");
            }
            return;
        }

        // bidResult is replaced only when the extra is present and non-null. Otherwise the value
        // from an earlier fetch stays, and loadAd takes the bid path again. A value of any other
        // type fails the cast with ClassCastException.
        if (localExtras != null && localExtras.containsKey("BIDDING_RESULT")) {
            Object ext = localExtras.get("BIDDING_RESULT");
            if (ext != null) {
                bidResult = (AdSourceInfo) ext;
            }
        }

        AppLovinSdkAdapter.getInstance().setLoadCallback(new AdLoader2.LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
        loadAd();
    }
}
