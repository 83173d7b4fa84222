/*
 * Forwards Audience Network rewarded-video events to the FbRewardedVideo passed in. Each event
 * maps to a call on its callback or adListener through the static accessors, and null targets are
 * skipped. FbRewardedVideo.loadAd creates one instance per load.
 */
package app.pelronor;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

public class RewardedVideoListener implements RewardedVideoAdListener {
    public final FbRewardedVideo rewardedVideo;

    public RewardedVideoListener(FbRewardedVideo rewardedVideo) {
        this.rewardedVideo = rewardedVideo;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (FbRewardedVideo.getClickListener(rewardedVideo) != null) {
            FbRewardedVideo.getClickCallback(rewardedVideo).onClick();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (FbRewardedVideo.getLoadedListener(rewardedVideo) != null) {
            // Passes null to onSuccess; no ad data is forwarded.
            FbRewardedVideo.getLoadedCallback(rewardedVideo).onSuccess(null);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        if (FbRewardedVideo.getErrorListener(rewardedVideo) != null) {
            // Each SDK error reaches both callback.onShowFailed and adListener.onError, with the
            // int code turned into a string; for example, 1001 arrives as "1001".
            FbRewardedVideo.getErrorHandler(rewardedVideo).onShowFailed(String.valueOf(adError.getErrorCode()), adError.getErrorMessage());
        }
        if (FbRewardedVideo.getFailureCallback(rewardedVideo) != null) {
            FbRewardedVideo.getFailureHandler(rewardedVideo).onError(String.valueOf(adError.getErrorCode()), adError.getErrorMessage());
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        if (FbRewardedVideo.getImpressionListener(rewardedVideo) != null) {
            // The impression is the SDK's only show event.
            FbRewardedVideo.getImpressionCallback(rewardedVideo).onShow();
            // onShow is called before onImpression, and both fire once per logged impression.
            FbRewardedVideo.getImpressionCallback(rewardedVideo).onImpression();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (FbRewardedVideo.getCompletionListener(rewardedVideo) != null) {
            // onReward fires only on completion; a video closed early yields
            // onRewardedVideoAdClosed without it.
            FbRewardedVideo.getCompletionHandler(rewardedVideo).onReward();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (FbRewardedVideo.getCloseListener(rewardedVideo) != null) {
            // The close is forwarded whether or not onReward came first.
            FbRewardedVideo.getCloseHandler(rewardedVideo).onRewardedVideoAdClosed();
        }
    }
}
