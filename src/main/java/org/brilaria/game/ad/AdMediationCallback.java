package org.brilaria.game.ad;

import androidx.annotation.Keep;

/**
 * Receives play events from AdHelper, keyed by unit id. Events are sent only while a callback is
 * set.
 */
@Keep
public interface AdMediationCallback {
    /**
     * 激励视频播放开始
     * @param unitId
     */
    void onRewardStarted(String unitId);

    /**
     * 激励视频播放结束
     * @param unitId
     */
    void onRewardEnded(String unitId);
    /**
     * 激励广告播放错误
     * @param unitId
     * @param error
     */
    void onRewardPlayError(String unitId, String error);
    /**
     * 激励广告奖励发放
     * @param unitId
     */
    void onRewardRewarded(String unitId);


    /**
     * 插屏播放开始
     * @param unitId
     */
    void onInsitialStarted(String unitId);

    /**
     * 插屏播放结束
     * @param unitId
     */
    void onInsitialdEnded(String unitId);
    /**
     * 插屏播放错误
     * @param unitId
     * @param error
     */
    void onInsitialPlayError(String unitId, String error);


}
