package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.admanager.AdCache;
import app.admanager.AdManager;
import app.config3.LegacyConfigStore;

/**
 * Ad-mediation switches read from "app_strategy.prop", shared as one lazily created instance.
 */
public final class AppStrategy extends LegacyConfigStore {

    public static volatile AppStrategy instance;

    public String mediationType;

    public String networkRuleConfig = "";

    public boolean novaEnabled;

    public boolean bannerEnabled;

    public String networkPrior;

    public boolean immediatelyChange = false;

    public boolean rewardEnabled;

    public boolean nativeInterstitialEnabled;

    public boolean topEcpmAutoSupply = true;

    public double imageScale = 1.0;

    public boolean splashEnabled;

    public String placementConfig = "";

    public boolean rewardInterstitialEnabled;

    public boolean interstitialEnabled;

    public boolean nativeEnabled;

    public boolean highRewardAutoSupply = true;

    public String shieldServerUrl;

    public AppStrategy(final Context context) {
        super(context, "app_strategy.prop");
        getStringOrDefault("admost_app_id", "");
        mediationType = getStringOrDefault("request_mediation_type", MediationType.ADMOB.code);
        // The mediation type is read before reload(), so reload() only replaces it when
        // "immediately_change" is set.
        reload();
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static AppStrategy getInstance() {
        if (instance == null) {
            synchronized (AppStrategy.class) {
                if (instance == null) {
                    instance = new AppStrategy(AdManager.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Whichever getInstance call runs first fixes the context, and contexts passed later are
     * ignored.
     */
    public static AppStrategy getInstance(final Context context) {
        if (instance == null) {
            synchronized (AppStrategy.class) {
                if (instance == null) {
                    instance = new AppStrategy(context);
                }
            }
        }
        return instance;
    }

    public synchronized void reload() {
        // Only an exact 1 re-reads the mediation type; a missing key (-1) or any other value keeps
        // the current one.
        if ((immediatelyChange = getInt("immediately_change", -1) == 1)) {
            getStringOrDefault("admost_app_id", "");
            mediationType = getStringOrDefault("request_mediation_type", MediationType.ADMOB.code);
        }
        networkPrior = getStringOrDefault("network_prior", "");
        shieldServerUrl = getStringOrDefault("shield_server_url", "");
        // These flags are on when the key is absent; any stored value other than 1, such as 0 or
        // 2, turns them off.
        novaEnabled = getInt("nova_enable", 1) == 1;
        bannerEnabled = getInt("nova_banner_enable", 1) == 1;
        nativeEnabled = getInt("nova_native_enable", 1) == 1;
        interstitialEnabled = getInt("nova_interstitial_enable", 1) == 1;
        // This flag is stored as a long, not an int, and it must equal 1L to be on.
        nativeInterstitialEnabled = getLong("nova_native_interstitial_enable", 1L) == 1L;
        splashEnabled = getInt("nova_splash_enable", 1) == 1;
        rewardEnabled = getInt("nova_reward_enable", 1) == 1;
        rewardInterstitialEnabled = getInt("nova_reward_interstitial_enable", 1) == 1;
        // The long default widens to 1.0 when "image_scale" is absent.
        imageScale = getDouble("image_scale", 1L);
        topEcpmAutoSupply = getInt("TopEcpm_auto_supply", 1) == 1;
        highRewardAutoSupply = getInt("High_Reward_auto_supply", 1) == 1;
        // When the key is absent, the fallback JSON text is returned unparsed.
        networkRuleConfig = getStringOrDefault("nv_r_cfg", "{\"r_e\":true,\"m_s\":100,\"a_s\":10,\"t_s\":0}");
        placementConfig = getStringOrDefault("h_e_p_cfg", "{\"i_m_r_t\":2,\"i_h_us\":\"\",\"i_r_p\":\"S\",\"r_t\":\"R_F\"}");
    }

    public boolean isNovaEnabled() {
        return novaEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    /**
     * For example, key "banner" reads "banner_switch", and a missing switch counts as enabled.
     */
    public boolean isSwitchEnabled(final String key) {
        final String switchKey = key + "_switch";
        return getInt(switchKey, 1) == 1;
    }

    public String getNetworkRuleConfig() {
        return networkRuleConfig;
    }

    public String getPlacementConfig() {
        return placementConfig;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public boolean isNativeInterstitialEnabled() {
        return nativeInterstitialEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    public double getImageScale() {
        return imageScale;
    }

    public boolean isRewardInterstitialEnabled() {
        return rewardInterstitialEnabled;
    }

    public boolean isSplashEnabled() {
        return splashEnabled;
    }

    public boolean isTopEcpmAutoSupply() {
        return topEcpmAutoSupply;
    }

    public boolean isHighRewardAutoSupply() {
        return highRewardAutoSupply;
    }

    public boolean isMaxMediation() {
        return MediationType.MAX.code.equals(mediationType);
    }

    public boolean isAdmostMediation() {
        return MediationType.ADMOST.code.equals(mediationType);
    }

    public boolean isNetworkPriorEmpty() {
        return TextUtils.isEmpty(networkPrior);
    }

    /**
     * This is true only when "network_prior" is exactly "gam" and the mediation type is MAX.
     */
    public boolean isGamPriorityMax() {
        return "gam".equals(networkPrior) && isMaxMediation();
    }

    /**
     * Besides returning the type, this re-reads it and calls reload(), so every field above is
     * refreshed. Unknown codes, including "adm", map to ADMOB.
     */
    public MediationType getMediationType() {
        mediationType = getStringOrDefault("request_mediation_type", MediationType.ADMOB.code);
        getStringOrDefault("admost_app_id", "");
        reload();
        return switch (mediationType) {
            case "max" -> MediationType.MAX;
            case "admost" -> MediationType.ADMOST;
            case "shi" -> MediationType.SHIELD;
            default -> MediationType.ADMOB;
        };
    }

    /**
     * This reads the cached field without reloading, so it reflects the last reload() or
     * getMediationType().
     */
    public String getMediationName() {
        return switch (mediationType) {
            case "max" -> "MAX";
            case "admost" -> "AdMost";
            case "shi" -> "Shield";
            default -> "AdMob";
        };
    }

    /**
     * getMediationType() reloads the strategy and never returns null, because its switch has a
     * default.
     */
    public String getMediationAppId() {
        final MediationType type = getMediationType();
        if (type == null) {
            return null;
        }
        return AdCache.getEntryName(type.code);
    }

    public String getShieldServerUrl() {
        return shieldServerUrl;
    }

    /**
     * AdUnitStrategy opens the file named here, so the mediation type decides which unit settings
     * are loaded.
     */
    public String getStrategyFileName() {
        return switch (mediationType) {
            case "admost" -> "admost_strategy.prop";
            case "max" -> "max_strategy.prop";
            case "shi" -> "shield_strategy.prop";
            default -> "admob_strategy.prop";
        };
    }

    /**
     * The codes must match the literals in the switches above; "adm" is handled only through the
     * default branches.
     */
    public enum MediationType {
        ADMOB("adm"),
        ADMOST("admost"),
        SHIELD("shi"),
        MAX("max");

        public String code;

        MediationType(final String code) {
            this.code = code;
        }
    }
}
