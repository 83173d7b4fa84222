/*
 * Stand-in for the AppLovin SDK views (com.applovin.adview): only the members the project calls.
 * Showing puts up a plain placeholder (a solid box with the word "Ad" and a close control) and
 * raises the displayed callbacks; closing it raises hidden (and the reward for incentivized ads).
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, final Context context) {
        return new AppLovinInterstitialAdDialog() {
            AppLovinAdDisplayListener display;
            AppLovinAdClickListener click;
            AppLovinAdVideoPlaybackListener video;

            @Override
            public void setAdLoadListener(AppLovinAdLoadListener listener) {
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                display = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                click = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                video = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                FullScreenAd.show(context, ad, null, video, display, click);
            }
        };
    }
}
