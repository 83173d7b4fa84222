package app.device3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's own package record from the package manager: name, version, install and update
 * times. A lookup that fails gives 0 or "".
 */
public final class PackageNameReader {

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.firstInstallTime;
    }

    public static long getLastUpdateTime(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0L : info.lastUpdateTime;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) {
            return 0;
        }
        return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
    }

    /**
     * The package that installed this app (e.g. "com.android.vending" for the Play Store); "" when
     * unknown.
     */
    public static String getInstaller(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
