/*
 * Error value carrying three code and message pairs: the top-level one, one from the mediation
 * layer and one from the ad network. The shorter constructors chain to the six-argument one and
 * leave the missing pairs null.
 */
package app.ads11;

import android.text.TextUtils;

public class AdError2 {

    public String code;
    public String message;

    // 中间网络
    public String mediationCode;
    public String mediationMessage;

    // 渠道
    public String networkCode;
    public String networkMessage;

    public AdError2(String code, String message) {
        this(code, message, null, null);
    }

    public AdError2(String code, String message, String mediationCode, String mediationMessage) {
        this(code, message, mediationCode, mediationMessage, null, null);
    }

    public AdError2(String code, String message, String mediationCode, String mediationMessage, String networkCode, String networkMessage) {
        this.code = code;
        this.message = message;

        this.mediationCode = mediationCode;
        this.mediationMessage = mediationMessage;

        this.networkCode = networkCode;
        this.networkMessage = networkMessage;
    }

    /**
     * TextUtils.isEmpty is true for both null and a zero-length string, so a missing code reads
     * back as "0", while the raw field printed by toString keeps the null.
     */
    public final String getCode() {
        if (TextUtils.isEmpty(code))
            return "0";
        return code;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Same "0" fallback as getCode; the message getters get no default, and the network pair has
     * no getters, so it is read from the public fields or through toString.
     */
    public final String getMediationCode() {
        if (TextUtils.isEmpty(mediationCode))
            return "0";
        return mediationCode;
    }

    public final String getMediationMessage() {
        return mediationMessage;
    }

    @Override
    public final String toString() {
        return "AdError{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", mediationCode='" + mediationCode + '\'' +
                ", mediationMessage='" + mediationMessage + '\'' +
                ", networkCode='" + networkCode + '\'' +
                ", networkMessage='" + networkMessage + '\'' +
                '}';
    }

}
