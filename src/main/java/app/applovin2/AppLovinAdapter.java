/*
 * Sets up the AppLovin MAX SDK once per process through a lazily created singleton, a lock and
 * static state flags. Both load() and initializeFor() first push the list of ad formats that must
 * not auto-retry, then claim the sdkStarting flag under the lock before calling startSdk. startSdk
 * builds the SDK settings, logs timing events, and starts initialization. Its completion callback
 * sets either initializing (an ad unit list was passed) or initialized (no list), clears
 * sdkStarting, and notifies the caller's callback and AdManager. Setup exceptions release the
 * claim and report "init error".
 */
package app.applovin2;

import android.content.Context;
import android.os.SystemClock;

import app.admanager.AdManager;
import app.config.AdUnitStrategy;
import app.ads11.AdLoader2;
import app.tracking.AdEventManager;

import java.util.List;

/**
 * 平台 SDK 初始化
 * - 多广告单元初始化（初始化配置中的 unit_id）
 * - 禁用某些广告格式的自动重试
 */
public final class AppLovinAdapter extends AdLoader2 {

    /**
     * Created on first getInstance() call; the format adapters reach the SDK only through this
     * object.
     */
    public static AppLovinAdapter instance;
    public final Object lock = new Object();
    /**
     * Set only when initialization completes without an init ad unit list, which is what
     * initializeFor() triggers; load() returns early on it.
     */
    public static volatile boolean initialized = false;
    /**
     * Set when initialization completes with a non-empty init ad unit list; initializeFor() then
     * skips units that are in that list.
     */
    public static volatile boolean initializing = false;
    /**
     * True from the moment a caller claims the start under the lock until the completion callback
     * or a setup exception clears it.
     */
    public static volatile boolean sdkStarting = false;
    /**
     * Reward type string last applied by disableAutoRetryFormats(); it starts null, so the first
     * call always builds and pushes the list.
     */
    public volatile String disabledFormatsKey = null;

    /**
     * Synchronized so concurrent first calls cannot create two adapters with separate locks.
     */
    public static synchronized AppLovinAdapter getInstance() {
        if (instance == null) {
            instance = new AppLovinAdapter();
        }
        return instance;
    }

    public final String getClassName() {
        return "com.applovin.sdk.AppLovinSdk";
    }

    public final String getNetworkName() {
        return "MAX";
    }

    public final String getVersionName() {
        return AppLovinVersion.getVersion();
    }

    @Override
    public final void load(Context context, Callback callback) {
        // Runs before the initialized check, so a changed reward type still reaches the SDK
        // settings on every call.
        disableAutoRetryFormats();
        synchronized (lock) {
            if (initialized) {
                if (callback != null) callback.onSuccess();
                return;
            }
            // A start is already running: this caller gets an error at once instead of waiting,
            // and its callback is not called when that start finishes.
            if (sdkStarting) {
                notifyInitError(callback);
                return;
            }
            // Claimed inside the lock so only one thread goes on to startSdk; the SDK work itself
            // runs outside the lock.
            sdkStarting = true;
        }
        // A non-empty list makes the completion set initializing, not initialized, so a later
        // load() passes the initialized check again.
        List<String> adUnits = AdUnitStrategy.getInstance().getInitPlacementIds();
        startSdk(context, adUnits, callback);
    }
    public final void notifyInitError(Callback callback) {
        if (callback != null) {
            callback.onError("init error");
        }
    }
    /**
     * Called by the banner and interstitial adapters before each load. It starts the SDK with no
     * unit list and no callback, unless a start is running or done.
     */
    public final void initializeFor(String unitId) {
        disableAutoRetryFormats();
        synchronized (lock) {
            if (sdkStarting || initialized) return;
            sdkStarting = true;
        }
        List<String> list = AdUnitStrategy.getInstance().getInitPlacementIds();
        // The unit was already included in a finished init ad unit list, so no restart is needed;
        // the claim taken above is released before returning.
        if (list != null && list.contains(unitId) && initializing) {
            sdkStarting = false;
            return;
        }
        Context ctx = AdManager.getAppContext();
        startSdk(ctx, null, null);
    }

    /**
     * The settings object and SDK instance are built from AdManager's application context, while
     * the passed context is used only for initializeSdk.
     */
    public final void startSdk(Context context, List<String> initUnits, Callback callback) {
        try {
            Context app = AdManager.getAppContext();
            com.applovin.sdk.AppLovinSdkSettings settings = new com.applovin.sdk.AppLovinSdkSettings(app);
            settings.setVerboseLogging(false);
            boolean isMuted = AdUnitStrategy.getInstance().isMuteEnabledByDefault();
            settings.setMuted(isMuted);
            // An empty list is handled like null, so the SDK gets no init ad unit IDs.
            if (initUnits != null && initUnits.size() > 0) {
                settings.setInitializationAdUnitIds(initUnits);
            } else {
                settings.setInitializationAdUnitIds(null);
            }
            com.applovin.sdk.AppLovinSdk
                    .getInstance(settings, app)
                    .setMediationProvider("max");
            // 埋点：记录初始化时延
            AdManager.getInstance().markActivityStart(SystemClock.elapsedRealtime());
            // Taken after markActivityStart, so the last argument below measures from the recorded
            // activity start to this point.
            long __initStart = SystemClock.elapsedRealtime();
            AdEventManager.obtain()
                    .onInitializationReal(
                            AdManager.getInstance().getSessionId(),
                            getNetworkName(),
                            AdManager.getInstance().getElapsedTime(),
                            __initStart - AdManager.getInstance().getActivityStartTime());
            // The lambda captures __initStart and initUnits. For example, a start at 1000 ms and a
            // callback at 1450 ms report a 450 ms init duration, and that 450 plus AdManager's
            // elapsed time.
            com.applovin.sdk.AppLovinSdk.initializeSdk(context, sdkConfiguration -> {
                // 初始化完成：记录时延
                long __initEnd = SystemClock.elapsedRealtime();
                AdEventManager.obtain()
                        .onInitializationSuccess(
                                AdManager.getInstance().getSessionId(),
                                getNetworkName(),
                                __initEnd - __initStart,
                                __initEnd - __initStart + AdManager.getInstance().getElapsedTime());
                if (initUnits != null && !initUnits.isEmpty()) {
                    initializing = true;
                } else {
                    initialized = true;
                }
                // Cleared only after the state flag is set, so a caller who sees the claim
                // released also sees initialized or initializing.
                sdkStarting = false;
                if (callback != null) {
                    callback.onSuccess();
                }
                // AdManager is notified on every completion, including those from initializeFor,
                // which pass a null callback.
                AdManager.getInstance().notifyInitSuccess();
            });
        } catch (Exception e) {
            // Only exceptions thrown while setting up reach here; releasing the claim lets a later
            // load() or initializeFor() try again.
            sdkStarting = false;
            notifyInitError(callback);
        }
    }

    /**
     * Builds a comma-separated list of MAX format labels whose bracketed tag is absent from the
     * reward type. For example, "[BANNER][INTER]" disables MREC, LEADER, REWARDED,
     * REWARDED_INTERSTITIAL, NATIVE and CROSS_PROMO. The string check also means
     * "[REWARDED_INTER]" does not match "[REWARDED]".
     */
    public final void disableAutoRetryFormats() {
        String rewardType = AdUnitStrategy.getInstance().getRewardType();
        if (rewardType.equals(disabledFormatsKey)) return;
        disabledFormatsKey = rewardType;
        StringBuilder disabledFormats = new StringBuilder();
        if (!rewardType.contains("[MREC]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.MREC.getLabel()).append(",");
        }
        if (!rewardType.contains("[BANNER]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.BANNER.getLabel()).append(",");
        }
        if (!rewardType.contains("[LEADER]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.LEADER.getLabel()).append(",");
        }
        if (!rewardType.contains("[INTER]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.INTERSTITIAL.getLabel()).append(",");
        }
        if (!rewardType.contains("[REWARDED]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.REWARDED.getLabel()).append(",");
        }
        if (!rewardType.contains("[REWARDED_INTER]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.REWARDED_INTERSTITIAL.getLabel()).append(",");
        }
        if (!rewardType.contains("[NATIVE]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.NATIVE.getLabel()).append(",");
        }
        if (!rewardType.contains("[XPROMO]")) {
            disabledFormats.append(com.applovin.mediation.MaxAdFormat.CROSS_PROMO.getLabel()).append(",");
        }
        // Drops the trailing comma. When all eight tags are present the builder is empty, nothing
        // is pushed, and any previously set value stays in the SDK settings.
        if (disabledFormats.length() > 1) {
            disabledFormats.deleteCharAt(disabledFormats.length() - 1);
            String keys = disabledFormats.toString();
            com.applovin.sdk.AppLovinSdk.getInstance(AdManager.getAppContext())
                    .getSettings()
                    .setExtraParameter("disable_auto_retry_ad_formats", keys);
        }
    }
}
