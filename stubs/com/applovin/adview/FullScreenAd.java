/*
 * Stand-in for the AppLovin SDK views (com.applovin.adview): only the members the project calls.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and
 * raises the displayed callbacks; closing it raises hidden (and the reward for incentivized ads).
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

/** The full-screen placeholder both interstitial kinds show. */
final class FullScreenAd {
    static Dialog show(Context context, final AppLovinAd ad, final AppLovinAdRewardListener reward,
                       final AppLovinAdVideoPlaybackListener video, final AppLovinAdDisplayListener display,
                       final AppLovinAdClickListener click) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View box = Placeholder.build(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (video != null) {
                    video.videoPlaybackEnded(ad, 100, true);
                }
                if (reward != null) {
                    Map<String, String> response = new HashMap<>();
                    response.put("currency", "coins");
                    response.put("amount", "1");
                    reward.userRewardVerified(ad, response);
                }
                if (display != null) {
                    display.adHidden(ad);
                }
            }
        });
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click != null) {
                    click.adClicked(ad);
                }
            }
        });
        dialog.setContentView(box);
        dialog.show();
        if (display != null) {
            display.adDisplayed(ad);
        }
        if (video != null) {
            video.videoPlaybackBegan(ad);
        }
        return dialog;
    }
}
