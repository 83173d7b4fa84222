package app.reward;

import app.ads11.AdWrapper;
import app.ads11.MediationError;

/**
 * 奖励视频广告监听.
 */
public interface RewardListener {
    /**
     * Load outcomes arrive through RewardShowTask and display events through RewardCallbacks.
     */
    void onLoaded(AdWrapper unit);

    void onOpened(AdWrapper unit);

    void onLoadError(MediationError error);

    void onShowError(MediationError error, AdWrapper unit);

    void onClosed();

    void onRewarded(AdWrapper unit);

    void onDismissed(AdWrapper unit);

    void onCompleted(AdWrapper unit);
}
