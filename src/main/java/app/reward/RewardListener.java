/*
 * Callbacks for a rewarded ad's load, show, click, reward and close events; most of them receive
 * the ad wrapper.
 */
package app.reward;

import app.ads11.AdWrapper;
import app.ads11.AdError2;

/**
 * 奖励视频广告监听.
 */
public interface RewardListener {
    void onLoaded(AdWrapper unit);

    void onOpened(AdWrapper unit);

    void onLoadError(AdError2 error);

    void onShowError(AdError2 error, AdWrapper unit);

    void onClosed();

    void onRewarded(AdWrapper unit);

    void onDismissed(AdWrapper unit);

    void onCompleted(AdWrapper unit);
}
