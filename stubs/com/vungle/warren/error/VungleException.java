/*
 * Stand-in for the Vungle SDK 6.x (com.vungle.warren): only the members the project calls. Init fails for
 * an empty app id. A load for a non-empty placement fills a moment later on the main thread; an empty one
 * fails with NO_SERVE. Playing puts up a plain placeholder (a solid box with the word "Ad" and a close
 * control) and raises start/viewed; closing it raises rewarded and end.
 */
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int MISSING_REQUIRED_ARGUMENTS_FOR_INIT = 6;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int PLACEMENT_NOT_FOUND = 13;

    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super(messageOf(exceptionCode));
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    private static String messageOf(int code) {
        switch (code) {
            case NO_SERVE:
                return "No advertisements are available for your current bid. Please try again later.";
            case MISSING_REQUIRED_ARGUMENTS_FOR_INIT:
                return "Please ensure all parameter for init marked as NonNull are provided, as they are essential for functioning of our SDK.";
            case VUNGLE_NOT_INTIALIZED:
                return "Vungle is not initialized/no longer initialized";
            default:
                return "Placement is not valid";
        }
    }
}
