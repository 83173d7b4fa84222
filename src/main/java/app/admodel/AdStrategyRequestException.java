/*
 * Carries a string status code and a message from an ad strategy request and maps the code onto an
 * AdError2 built by AdErrorFactory.
 */
package app.admodel;

import java.io.Serializable;

import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;

/**
 * 请求广告策略 异常类
 */

public class AdStrategyRequestException extends Throwable implements Serializable {
    public static String errorName = "AdStrategyRequestError";

    public String code;
    public String message;

    /**
     * Uses an empty message, so toString prints [message = ] for such an instance.
     */
    public AdStrategyRequestException(String code) {
        this(code, "");
    }

    public AdStrategyRequestException(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Codes 304, 400, 204 and 500 are translated to 1026, 1021, 1022 and 1025. Codes 1023 and 1024
     * pass through unchanged, and any other code becomes 200. For example, code 400 yields the
     * error built for 1021. A null code throws NullPointerException at the string switch.
     */
    public AdError2 toAdError() {
        AdError2 ret;
        switch (code) {
            case "304":
                ret = AdErrorFactory.create("1026");
                break;
            case "400":
                ret = AdErrorFactory.create("1021");
                break;
            case "204":
                ret = AdErrorFactory.create("1022");
                break;
            case "500":
                ret = AdErrorFactory.create("1025");
                break;
            case "1023":
                ret = AdErrorFactory.create("1023");
                break;
            case "1024":
                ret = AdErrorFactory.create("1024");
                break;
            default:
                ret = AdErrorFactory.create("200");
                break;
        }
        return ret;
    }

    @Override
    public String toString() {
        return errorName + " [code = " + code + "], [message = " + message + "]";
    }
}
