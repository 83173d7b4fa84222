/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the project calls.
 * A load for a non-empty placement id fills a moment later on the main thread; an empty one fails with
 * the SDK's no-fill error (1001). Showing puts up a plain placeholder (a solid box with the word "Ad" and
 * a close control) and raises displayed/impression; closing it raises closed (and completed for rewarded).
 */
package com.facebook.ads;

public class AdError {
    public static final int NO_FILL_ERROR_CODE = 1001;
    public static final AdError NO_FILL = new AdError(NO_FILL_ERROR_CODE, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
