/*
 * Maps fixed SDK error codes to AdError2 instances with a standard English message, passing any
 * network code and message from the caller through unchanged. The codes cover load and show
 * failures, server and HTTP failures, and bidding parameter failures. create is the shortcut for
 * errors with no network details.
 */
package app.ad.core;

public final class AdErrorFactory {
    /**
     * Equivalent to createWithNetwork(code, null, null).
     */
    public static AdError2 create(String code) {
        return createWithNetwork(code, null, null);
    }

    public static AdError2 createWithNetwork(String code, String networkCode, String networkMsg) {
        // A switch on a String throws NullPointerException when code is null, so callers must pass
        // a non-null code.
        switch (code) {
            case "1001":
                return new AdError2(code, "unitId is empty.", networkCode, networkMsg);
            case "1002":
                return new AdError2(code, "adapter not exist.", networkCode, networkMsg);
            case "1003":
                return new AdError2(code, "load ad error,context is not activity.", networkCode, networkMsg);
            case "1004":
                return new AdError2(code, "placementId is empty.", networkCode, networkMsg);
            case "1005":
                return new AdError2(code, "nativeInter class is error.", networkCode, networkMsg);
            case "1010":
                return new AdError2(code, "load ad time out.", networkCode, networkMsg);
            case "1011":
                return new AdError2(code, "no ad fill.", networkCode, networkMsg);
            case "1012":
                return new AdError2(code, "load error.", networkCode, networkMsg);

            // Codes are matched as exact strings, so "01030" or " 1030" falls through to the
            // default branch.
            case "1030":
                return new AdError2(code, "network sdk init error.", networkCode, networkMsg);
            case "1051":
                return new AdError2(code, "video play error.", networkCode, networkMsg);
            case "1052":
                return new AdError2(code, "reward ad play error.", networkCode, networkMsg);
            case "1053":
                return new AdError2(code, "interstitial ad play error.", networkCode, networkMsg);
            case "1054":
                return new AdError2(code, "native ad view bind error.", networkCode, networkMsg);


            case "1020":
                return new AdError2(code, "http error .", networkCode, networkMsg);
            case "1021":
                return new AdError2(code, "param error", networkCode, networkMsg);
            case "1022":
                return new AdError2(code, "server position not exists", networkCode, networkMsg);
            case "1023":
                return new AdError2(code, "json parse error", networkCode, networkMsg);
            case "1025":
                return new AdError2(code, "server error", networkCode, networkMsg);
            case "1026":
                return new AdError2(code, "network error .", networkCode, networkMsg);


            case "1031":
                return new AdError2(code, "No Fill", networkCode, networkMsg);
            case "1024":
                return new AdError2(code, "detail strategy not exists", networkCode, networkMsg);
            // "200" is mapped like the other codes and produces an AdError2 whose message is
            // "fill".
            case "200":
                return new AdError2(code, "fill", networkCode, networkMsg);

            case "1032":
                return new AdError2(code, "Invalid parameter", networkCode, networkMsg);
            case "1033":
                return new AdError2(code, "Invalid bidding parameter", networkCode, networkMsg);


            // The value of an unrecognised code is lost: createWithNetwork("9999", "x", "y")
            // yields code "-999" and message "unknown", with networkCode "x" and networkMessage
            // "y" kept.
            default:
                return new AdError2("-999", "unknown", networkCode, networkMsg);
        }
    }
}
