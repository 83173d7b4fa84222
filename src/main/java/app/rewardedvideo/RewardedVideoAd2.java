/*
 * Wraps a RewardedAd2 loader for one placement and relays its events through a single callback to
 * two optional listeners: load results go to loadListener and show-time events to adListener.
 * loadAd stamps the request with a generated id and attaches it with that callback. show takes the
 * current activity from AdsManager. The getters read the loaded ad's record and return defaults
 * when any link in that chain is null.
 */
package app.rewardedvideo;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ad.core.AdBase;
import app.ad.core.AdErrorFactory;
import app.ad.core.AdError2;
import app.ad.core.AdInteractionListener;
import app.ad.core.AdLoadListener;
import app.adinfo.AdEventTracker;
import app.initsdk.AdsManager;
import app.rewardad2.RewardedAd2;
import app.rewardad2.RewardedAdListener;
import app.settings2.AdTimeUtils;

public final class RewardedVideoAd2 {
  public volatile String placementId;
  public final RewardedAdListener callback = new RewardedAdListener() {
    @Override
    public void onRewardedImpression() {
      if (adListener != null) {
        adListener.onAdImpression();
      }
    }

    @Override
    public void onRewardedComplete() {
      if (adListener != null) {
        adListener.onAdClick();
      }
    }

    @Override
    public void onRewardedShow() {
      if (adListener != null) {
        adListener.onAdShow();
      }
    }

    @Override
    public void onRewardedReward() {
      if (adListener != null) {
        adListener.onAdReward();
      }
    }

    @Override
    public void onRewardedLoaded() {
      if (loadListener != null) {
        loadListener.onAdLoaded();
      }
    }

    @Override
    public void onRewardedLoadFailed(AdError2 adError) {
      if (loadListener != null) {
        loadListener.onAdLoadFailed(adError);
      }
    }

    @Override
    public void onRewardedError(AdError2 adError) {
      if (adListener != null) {
        adListener.onAdError(adError);
      }
    }

    @Override
    public void onRewardedVideoAdClosed() {
      if (adListener != null) {
        adListener.onAdClose();
      }
    }
  };
  public volatile AdInteractionListener adListener;
  public volatile AdLoadListener loadListener;
  public volatile RewardedAd2 loader;

  public RewardedVideoAd2(String placementId) {
    this.placementId = placementId;
    loader = new RewardedAd2(placementId);
  }

  public final void show() {
    Activity activity = AdsManager.getInstance().getCurrentActivity();
    // Without a current activity, the listener gets an error created from code 1003 and the loader
    // is not asked to show.
    if (activity == null) {
      Log.e("Shield-SRewardVideoAd", "RewardedVideo Show Activity is null.");
      if (this.adListener != null) {
        this.adListener.onAdError(AdErrorFactory.create("1003"));
      }
      return;
    }
    this.loader.showRewardedVideo(activity, this.callback);
  }

  public final String getCurrency() {
    try {
      // A NullPointerException anywhere in the chain, such as when nothing is cached, returns USD.
      return loader.getCacheEntry().getAd().getAdRecord().getCurrency();
    } catch (NullPointerException ex) {
      return "USD";
    }
  }

  public final String getAdNetwork() {
    try {
      return loader.getCacheEntry().getAd().getNetworkName();
    } catch (NullPointerException ex) {
    }
    return null;
  }

  public final String getAdType() {
    try {
      return loader.getCacheEntry().getAd().getAdType();
    } catch (NullPointerException ex) {
    }
    return null;
  }

  public final int getCreativeType() {
    int result = 0;
    try {
      // Level 1 maps to 3; any other level, or no loaded ad, gives 0.
      if (loader.getCacheEntry().getAd().getAdRecord().getLevel() == 1) {
        result = 3;
      }
    } catch (NullPointerException ex) {
    }
    return result;
  }

  public final double getPrice() {
    try {
      double price = loader.getCacheEntry().getAd().getAdRecord().getPrice();
      // The record price is divided by 1000, so 2500.0 becomes 2.5; with no loaded ad the result
      // is 0.
      return (double) (price / 1000.0);
    } catch (NullPointerException ex) {
    }
    return 0;
  }

  public final boolean isReady() {
    // Without an SDK context the ad is never reported ready, whatever the loader holds.
    if (AdsManager.getContext() == null) {
      Log.e("Shield-SRewardVideoAd", "SDK init error!");
      return false;
    }
    return loader.isReady();
  }

  public final void load() {
    loadAd(new RewardedVideoRequest());
  }

  public final void loadAd(AdBase request) {
    // An empty or null placement fails the load through loadListener with code 1001 and sends no
    // request.
    if (TextUtils.isEmpty(placementId)) {
      if (loadListener != null) {
        loadListener.onAdLoadFailed(AdErrorFactory.create("1001"));
      }
      return;
    }
    // The generated id goes into the request's placementId field, not this wrapper's placementId.
    request.placementId = AdTimeUtils.generateId();
    // The cast requires a RewardedVideoRequest; any other AdBase subclass throws
    // ClassCastException here.
    this.loader.attachAd((RewardedVideoRequest) request, this.callback);
  }

  public final void setAdListener(AdInteractionListener adListener) {
    this.adListener = adListener;
  }

  public final void setLoadListener(AdLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  public final void reportAndShow() {
    // The show is tracked before show() checks the activity. Like the getters, a missing loaded ad
    // skips the tracking.
    try {
      AdEventTracker.getInstance().trackShow(loader.getCacheEntry().getAd().getAdRecord());
    } catch (NullPointerException ex) {
    }
    show();
  }
}
