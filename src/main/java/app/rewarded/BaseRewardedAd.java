/*
 * Base for rewarded ad adapters: showAd stores the listener in listener6 before calling the
 * subclass's showInActivity, so events fired during display can reach it.
 */
package app.rewarded;

import android.app.Activity;

import app.ads11.BaseAdAdapter;

public abstract class BaseRewardedAd extends BaseAdAdapter {

    public volatile RewardedAdListener listener6;

    public void clearListener() {listener6 = null;}
    @Override
    public String getAdapterVersion() {return "R";}

    public abstract void showInActivity(Activity activity);

    public final void showAd(Activity activity, RewardedAdListener callback) {
        this.listener6 = callback;
        showInActivity(activity);
    }
}
