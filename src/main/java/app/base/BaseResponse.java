package app.base;

import app.admodel.AdStrategyRequestException;

import java.io.Serializable;

/**
 * Common part of the strategy server's responses: the server code, message and log id, and the
 * outcome the parsers store (an AdStrategyRequestException whose code is "0" on success).
 */
public class BaseResponse implements Serializable {
    public int code;
    public String message;
    public String logId;
    public AdStrategyRequestException error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public AdStrategyRequestException getStatus() {
        return error;
    }

    public void setError(AdStrategyRequestException error) {
        this.error = error;
    }

    /**
     * True when the stored outcome is not success ("0"), e.g. a body that could not be parsed.
     */
    public boolean hasError() {
        return error != null && !"0".equals(error.code);
    }
}
