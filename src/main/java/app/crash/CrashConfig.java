/*
 * Describes the app to the crash reporter and decides which collectors gather data when a crash is
 * captured. The constructor stores app details and builds two lists: custom collectors, seeded
 * with the crash-listener, basic-info and extra-info collectors, and enabled features, seeded with
 * seven defaults. Callers can change both lists before getAllCollectors merges them into one
 * read-only list that also holds a client-info collector. Subclasses supply the server URL, while
 * client id, channel and process name come from SdkFacade and ProcessUtil at call time.
 */
package app.crash;

import android.app.Application;

import androidx.annotation.Nullable;

import app.collector.AnrCollector;
import app.collector.BasicInfoCollector;
import app.collector.BuildPropCollector;
import app.collector.ClientInfoCollector;
import app.collector.ConfigurationCollector;
import app.collector.CrashListenerCollector;
import app.collector.DiskCollector;
import app.collector.DisplayCollector;
import app.collector.ExtraInfoCollector;
import app.collector.LogcatCollector;
import app.collector.MemoryCollector;
import app.collector.XlogCollector;
import app.config2.SdkFacade;
import app.crashcore.BaseCrashConfig;
import app.device3.ProcessUtil;
import app.device3.PackageNameReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Deprecated
public abstract class CrashConfig extends BaseCrashConfig {
    public final String appLabel;
    public final String appVersionName;
    public final String appCodeName;
    public final boolean confirmUploadByAskUser;
    /**
     * A value of -1 means unknown: getVersionCode then reads it from the package and caches the
     * result.
     */
    public int versionCode;
    /**
     * Returned by isDebugEventEnable; it is false unless a caller sets it.
     */
    public boolean mXAlexDebugEventEnable = false;

    public Application application;

    public CrashListenerCollector crashListener;

    /**
     * Order-preserving and mutable; setFeatureEnable never adds a duplicate, and getAllCollectors
     * creates collectors in this order.
     */
    public List<CrashFeature> enabledFeatures;

    /**
     * Owned by this config and copied by getAllCollectors, so later changes do not affect a list
     * already returned.
     */
    public List<CrashHandler> customCollectors;

    /**
     * Fills every constructor argument from SdkFacade and asks the user to confirm uploads.
     */
    public CrashConfig() {
        this(
                SdkFacade.getApplication(),
                SdkFacade.getUserId(),
                SdkFacade.getVersionName2(),
                SdkFacade.getVersionCode2(),
                true
        );
    }

    @Nullable
    public static String safeGetChannelId(ClientInfoCollector.ClientInfo chain) {
        // Any Throwable from the client info is printed and turned into null, so it never escapes
        // into crash collection.
        try {
            return chain.getChannelId();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static String safeGetClientId(ClientInfoCollector.ClientInfo chain) {
        try {
            return chain.getClientId();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }



    public final void addCustomCollector(CrashHandler collector) {
        this.customCollectors.add(collector);
    }

    public final void removeCustomCollector(CrashHandler collector) {
        // Collectors whose class sits in the same package as ClientInfoCollector, such as the
        // three seeded ones, cannot be removed; the call just returns.
        if (collector.getClass().getPackage().equals(ClientInfoCollector.class.getPackage())) {
            return;
        }
        this.customCollectors.remove(collector);
    }

    public final void setFeatureEnable(CrashFeature feature, boolean enable) {
        if (enable) {
            // Enabling an already enabled feature does nothing, so this path never adds a
            // duplicate.
            if (!enabledFeatures.contains(feature)) {
                enabledFeatures.add(feature);
            }
        } else {
            enabledFeatures.remove(feature);
        }
    }

    public final CrashHandler createCollector(CrashFeature feature) {
        // Builds a new collector on each call. The display, configuration, ANR and xlog collectors
        // take the application, so it must be set before this runs.
        switch (feature) {
            case LOGCAT:
                return new LogcatCollector();
            case BUILD_PROP:
                return new BuildPropCollector();
            case DISK:
                return new DiskCollector();
            case DISPLAY:
                return new DisplayCollector(application);
            case CONFIGURATION:
                return new ConfigurationCollector(application);
            case MEMORY:
                return new MemoryCollector();
            case SCREENSHOT:
                // SCREENSHOT has no collector. getAllCollectors swallows this exception, so
                // enabling the feature just adds nothing.
                throw new IllegalArgumentException("Not Implement");
            case ANR:
                return new AnrCollector(application);
            case XLOG:
                return new XlogCollector(application);
            default:
                return null;
        }
    }

    public CrashConfig(
            Application application,
            String appLabel,
            String appVersionName,
            int versionCode,
            boolean confirmUploadByAskUser
    ) {
        String appCodeName = application.getPackageName();
        this.appLabel = appLabel;
        this.appVersionName = appVersionName;
        this.appCodeName = appCodeName;
        this.confirmUploadByAskUser = confirmUploadByAskUser;
        this.versionCode = versionCode;

        // Runs before application and the collector lists are assigned, so it must not rely on
        // them.
        initHook();

        this.application = application;

        crashListener = new CrashListenerCollector();

        this.customCollectors = new ArrayList<>();
        this.customCollectors.add(crashListener);
        this.customCollectors.add(new BasicInfoCollector(this.application));
        customCollectors.add(new ExtraInfoCollector(this.application));

        // MEMORY and SCREENSHOT are the two features left off by default.
        this.enabledFeatures = new ArrayList<>(Arrays.asList(
                CrashFeature.LOGCAT,
                CrashFeature.BUILD_PROP,
                CrashFeature.CONFIGURATION,
                CrashFeature.DISPLAY,
                CrashFeature.DISK,
                CrashFeature.ANR,
                CrashFeature.XLOG
        ));
    }

    public final void initHook(){
    }


    @Override
    public Application getApplication() {
        return this.application;
    }

    @Override
    public String getAppLabel() {
        return appLabel;
    }

    @Override
    public String getAppPackageName() {
        return getApplication().getPackageName();
    }

    @Override
    public final String getAppVersionName() {
        return appVersionName;
    }

    @Override
    public boolean isConfirmUploadByAskUser() {
        return confirmUploadByAskUser;
    }

    @Override
    public int getVersionCode() {
        // For example, a config built with -1 reads the package version on the first call. If that
        // also yields -1, 0 is returned and the next call tries again.
        if (versionCode == -1) {
            versionCode = PackageNameReader.getVersionCode(application);
        }
        return versionCode == -1 ? 0 : versionCode;
    }

    public final CrashListener getHeraCrashListener() {
        return crashListener.getListener();
    }

    public final void registerHeraCrashListener(CrashListener listener) {
        crashListener.setListener(listener);
    }

    @Override
    public List<CrashHandler> getAllCollectors() {
        // The result holds custom collectors first, then a fresh ClientInfoCollector, then one
        // collector per enabled feature.
        ArrayList<CrashHandler> result = new ArrayList<>(customCollectors);
        result.add(new ClientInfoCollector(application, this));
        for (CrashFeature feature : enabledFeatures) {
            try {
                result.add(createCollector(feature));
            } catch (Throwable t) {
                // ignore
            }
        }
        // Returns a read-only view of a list built anew on each call, so callers cannot change
        // this config through it.
        return Collections.unmodifiableList(result);
    }

    @Override
    public String getClientId() {
        return SdkFacade.getClientId2();
    }

    @Override
    public String getChannelId() {
        return SdkFacade.getChannel();
    }

    @Override
    public String getCurrentProcessName() {
        return ProcessUtil.getProcessName();
    }


    /**
     * 从外层获取的字段
     */
    @Override
    public abstract String getServerUrl();

    /**
     * 抓取内嵌异常
     * 抓取所有连续的异常
     */
    @Override
    public boolean shouldCaptureChainException() {
        return true;
    }

    @Override
    public String getTimestamp() {
        // Gives seconds since the epoch as text, e.g. 1700000000999 ms becomes "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public boolean isDebugEventEnable() {
        return mXAlexDebugEventEnable;
    }

    @Override
    public String toString() {
        return "";
    }

    public enum CrashFeature {
        LOGCAT,
        BUILD_PROP,
        CONFIGURATION,
        DISPLAY,
        MEMORY,
        SCREENSHOT,
        DISK,
        ANR, XLOG
    }
}
