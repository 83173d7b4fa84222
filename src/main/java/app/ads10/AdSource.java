package app.ads10;

import app.report.AdEvent;

/**
 * Common contract for a loaded ad: set its id and position, expose its report data, and tell
 * whether it has expired or may be shown.
 */
public interface AdSource {
    void setAdId(String id);

    void setAdPosition(String pos);

    /**
     * 获取内部核心广告数据
     */
    AdEvent getAdData();

    /**
     * 判断广告是否过期
     */
    boolean isExpired();

    /**
     * 判断是否可以展示
     */
    boolean canShow();
}
