package app.report;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Reports Class.
 */
public class Reporter {
    /**
     * Single process-wide listener; report() does nothing until one is set.
     */
    public static ReportListener listener;

    static {
        new HashMap<>();
    }

    /**
     * 获取监听器
     *
     * @return {@link ReportListener }
     */
    public static ReportListener getListener() {
        return listener;
    }

    /**
     * Null is rejected, so this method can replace the listener but never clear it.
     */
    public static void setListener(ReportListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("ProxyAlexReporter can not be empty");
        }
        Reporter.listener = listener;
    }

    /**
     * 上报数据
     *
     * @param type 类型
     * @param extra Bundle
     */
    public static void report(String type, Bundle extra) {
        // Events reported before a listener is set are dropped, not queued.
        if (listener != null) {
            listener.onReport(type, 67244405, extra);
        }
    }

    /**
     * 上报监听器
     */
    public interface ReportListener {
        /**
         * 上报事件
         *
         * @param logType 日志类型
         * @param extra 额外参数
         */
        void onReport(String logType, int domain, Bundle extra);
    }
}
