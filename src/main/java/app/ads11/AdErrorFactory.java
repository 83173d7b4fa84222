/*
 * Turns a numeric error code string into an AdError2 with a fixed English message and passes any
 * mediation and network details through unchanged. The two shorter helpers leave the network pair
 * null, and fromCode leaves the mediation pair null as well.
 */
package app.ads11;

public final class AdErrorFactory {

    /**
     * For example, fromCode("2005") gives code "2005", message "load ad error,context is not
     * activity." and null mediation and network fields.
     */
    public static AdError2 fromCode(String code) {
        return build(code, null, null, null, null);
    }

    /**
     * InterstitialAdWrapper calls this with "2001" and two empty strings on a timeout, so the
     * result's getMediationCode returns "0" through the isEmpty fallback, not the empty string.
     */
    public static AdError2 fromCodeWithMediation(String code, String mediationCode, String mediationMessage) {
        return build(code, mediationCode, mediationMessage, null, null);
    }

    /**
     * code must be non-null, because a switch on a String calls hashCode on it and so throws
     * NullPointerException before any case is tried.
     */
    public static AdError2 build(String code, String mediationCode, String mediationMessage, String networkCode, String networkMessage) {
        // Each case puts its own literal into the result, so the returned code always equals the
        // input for a listed code.
        switch (code) {
            case "200":
                return new AdError2("200", "fill", mediationCode, mediationMessage, networkCode, networkMessage);

            case "5001":
                return new AdError2("5001", "sdk init error.", mediationCode, mediationMessage, networkCode, networkMessage);

            // This is the code InterstitialAdWrapper produces when the loader reports onTimeout.
            case "2001":
                return new AdError2("2001", "load ad time out.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "2002":
                return new AdError2("2002", "adapter not exist.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "2003":
                return new AdError2("2003", "ad loading error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "2004":
                return new AdError2("2004", "adapter inner error.", mediationCode, mediationMessage, networkCode, networkMessage);

            // InterstitialAdWrapper.show reports this code when neither the passed activity nor
            // AdManager's current activity is available.
            case "2005":
                return new AdError2("2005", "load ad error,context is not activity.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "2006":
                return new AdError2("2006", "network error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "2007":
                return new AdError2("2007", "nativeInter class is error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3001":
                return new AdError2("3001", "place strategy error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3003":
                return new AdError2("3003", "placementId is empty.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3004":
                return new AdError2("3004", "placementId is error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3005":
                return new AdError2("3005", "unitId is empty.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3006":
                return new AdError2("3006", "nova sdk is disable.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3007":
                return new AdError2("3007", "loader type is disable.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3008":
                return new AdError2("3008", "loader is intercepted.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "3009":
                return new AdError2("3009", "unit is disable.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "4001":
                return new AdError2("4001", "no ad fill.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "4002":
                return new AdError2("4002", "video play error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "4003":
                return new AdError2("4003", "interstitial ad play error.", mediationCode, mediationMessage, networkCode, networkMessage);

            case "4004":
                return new AdError2("4004", "native ad view bind error.", mediationCode, mediationMessage, networkCode, networkMessage);
        }
        // Any code without a case, such as "3002" or "200 " with a trailing space, ends here as
        // code "-9999" with message "unknown". The mediation and network arguments are still kept.
        return new AdError2("-9999", "unknown", mediationCode, mediationMessage, networkCode, networkMessage);
    }

}
