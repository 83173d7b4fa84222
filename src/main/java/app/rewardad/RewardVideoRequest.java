package app.rewardad;

import app.ad.core.AdBase;
import app.ad.interstitial.InterstitialListener;

/**
 * 激励视频广告请求类
 *
 * 用于处理激励视频广告的请求参数和回调
 * 继承自AdBase基类
 *
 */
public final class RewardVideoRequest extends AdBase {

    // 插页式广告回调接口（volatile保证多线程可见性）
    public volatile InterstitialListener listener;

}
