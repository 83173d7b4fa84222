/*
 * Error value carrying an SDK-level code and message, plus an optional code and message from the
 * underlying network; toString prints all four fields.
 */
package app.ad.core;

import android.text.TextUtils;

public class AdError2 {
    public String code;
    public String message;
    public String networkCode;
    public String networkMessage;

    /**
     * The network details default to null for errors raised without a network response.
     */
    public AdError2(String code, String message) {
        this(code, message, null, null);
    }

    public AdError2(String code, String message, String networkCode, String networkMessage) {
        this.code = code;
        this.message = message;
        this.networkCode = networkCode;
        this.networkMessage = networkMessage;
    }

    @Override
    public final String toString() {
        return "AdError{code='" + this.code + '\'' + ", message='" + this.message + '\'' + ", networkCode='" + this.networkCode + '\'' + ", networkMessage='" + this.networkMessage + '\'' + '}';
    }

    public final String getCode() {
        // A null or empty code reads as "0", so callers always get a non-empty string.
        return TextUtils.isEmpty(this.code) ? "0" : this.code;
    }

    public final String getMessage() {
        return this.message;
    }

    public String getNetworkCode() {
        return this.networkCode;
    }
}
