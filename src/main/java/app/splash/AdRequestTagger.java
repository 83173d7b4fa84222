package app.splash;

import app.adinfo.AdData;

/**
 * 广告请求标记器
 *
 *  启用时将场景"0"改为"7"
 */
public final class AdRequestTagger {

    // 是否启用标记
    public static volatile boolean enabled;

    /**
     * 标记广告请求
     *
     * @param record 广告数据
     * @return 标记后的广告数据
     */
    public static AdData tagRequest(AdData record) {
        // 启用且场景为"0"时改为"7"
        if (enabled && record != null && "0".equals(record.getScene())) {
            // Changes the given record in place. The same object is returned.
            record.setScene("7");
        }
        return record;
    }

    /**
     * 设置标记状态
     *
     * @param flag true启用，false禁用
     */
    public static void setEnabled(boolean flag) {
        // SplashViewModel.onCleared turns this off again.
        enabled = flag;
    }
}
