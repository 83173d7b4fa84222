package app.rewardedvideo;

import android.app.Activity;

import app.ads9.BaseAd;

/**
 * Shield rewarded-video adapter base: the network adapters (AdMob, GAM, MAX, AppLovin, Pangle,
 * Vungle, Facebook) load through ads9.BaseAd and show here; rewardad2/RewardedAd2 shows the cached
 * one with a RewardedAdForwarder as its callback.
 */
public abstract class AdAdapter extends BaseAd {

    public volatile AdCallback callback;

    /**
     * Drops the show callback, so events the network raises after close reach no one.
     */
    public void cleanup() {
        callback = null;
    }

    public abstract void showAd(Activity activity);

    public final void show(Activity activity, AdCallback callback) {
        // The callback is stored before showAd, so events raised during display reach it.
        this.callback = callback;
        showAd(activity);
    }

    @Override
    public String getAdType() {
        return "5";
    }
}
