/*
 * Lists the supported ad network event types, each holding three plain strings: a short id, a key
 * and the fully qualified name of an adapter class. The loader's builder uses mKey to match
 * per-source expire times to a network config, and its build() compares the type itself to pick
 * the Facebook default expiry.
 */
package org.galvalor.stark.interstitial;

public enum CustomEventType {


    FACEBOOK_INTERSTITIAL("an", "facebook_interstitial",
            "org.galvalor.stark.interstitial.adapter.FacebookInterstitial"),
    FACEBOOK_REWARD_VIDEO("anr", "facebook_reward_interstitial",
            "org.galvalor.stark.interstitial.adapter.PelroNorInterstitial"),

    ADMOB_INTERSTITIAL("ab", "admob_interstitial",
            "org.galvalor.stark.interstitial.adapter.AdmobInterstitial"),
    ADMOB_REWARD_VIDEO("abr", "admob_reward_interstitial",
            "org.galvalor.stark.interstitial.adapter.AdmobRewardInterstitial"),

    MOPUB_INTERSTITIAL("mp", "mopub_interstitial",
            "org.galvalor.stark.interstitial.adapter.MopubInterstitial"),

    INMOBI_INTERSTITIAL("inm", "inmobi_interstitial",
            "org.galvalor.stark.interstitial.adapter.InMobiInterstitial"),

    ALTAMOB_INTERSTITIAL("atm", "altamob_interstitial",
            "org.galvalor.stark.interstitial.adapter.AltamobInterstitial"),

    DAP_INTERSTITIAL("dap", "dap_interstitial",
            "org.galvalor.stark.interstitial.adapter.DapInterstitial"),

    APPLOVIN_INTERSTITIAL("al", "applovin_interstitial",
            "org.galvalor.stark.interstitial.adapter.ApplovinInterstitial"),

    IRONSOURCE_INTERSTITIAL("is", "ironsource_interstitial",
            "org.galvalor.stark.interstitial.adapter.IronSourceInterstitial"),
    ;

    /**
     * Each value is assigned once by the constructor for its constant. The mKey values are all
     * distinct, so they can serve as map keys for per-source settings.
     */
    public String mId;
    public String mKey;
    public String mClassName;

    CustomEventType(String id, String key, String className) {
        this.mId = id;
        this.mKey = key;
        this.mClassName = className;
    }
}
