package app.device3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import app.config2.SdkFacade;
import app.detect.RootChecker;
import app.detect.VirtualChecker;
import app.detect.XposedChecker;
import app.network.NetworkTime;
import app.system.NoOps;
import app.system.SystemPropertyReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class DeviceInfoUtil {

    public static final Boolean DEBUG = Boolean.FALSE;

    public static String bootId;
    public static long romUpdateTime = 0L;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAdbWifiEnabled() {
        boolean enabled = false;
        try {
            enabled = Settings.Global.getInt(
                    SdkFacade.getContext2().getContentResolver(), "adb_wifi_enabled", 0) != 0;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "checkAdbWifiEnableSetting:" + enabled);
        }
        return enabled;
    }

    public static boolean captureCertChecked;
    public static boolean captureCertDetected;
    /**
     * 返回当前设备的用户证书中是否有抓包工具的证书
     * @return true for charles, mitmproxy, fiddler and packet capture be detected
     */
    public static boolean hasCaptureCertificate() {
        // 调试时允许通过配置覆盖检测结果
        if (DEBUG) {
            String flag = SdkFacade.getAdsConfiguration().getValue("capture_certificate");
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("true")) {
                    return true;
                } else if (flag.equals("false")) {
                    return false;
                }
            }
        }

        if (captureCertChecked) {
            return captureCertDetected;
        }
        captureCertChecked = true;

        String[] known = new String[]{"charles","mitmproxy","fiddler","Packet Capture"};

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
            keyStore.load(null, null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();
                if (alias.startsWith("user")) {
                    X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                    String subjectDN = cert.getSubjectDN().toString();
                    String issuerDN = cert.getIssuerDN().getName();
                    for(String s:known){
                        if(subjectDN.contains(s) || issuerDN.contains(s)) {
                            if (DEBUG) {
                                Log.d("DevInfoUtil", "subjectDN = " + subjectDN+",issuerDN="+issuerDN);
                                Log.d("DevInfoUtil", s + "");
                            }
                            captureCertDetected = true;
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "sHasCaptureCertificate : " + captureCertDetected);
        }
        return captureCertDetected;
    }

    /**
     * 检测是否没有手机SIM卡
     * @return true if no sim card
     */
    public static boolean hasNoSimCard() {
        if (DEBUG) {
            String flag = SdkFacade.getAdsConfiguration().getValue("no_sim_card");
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("true")) {
                    return true;
                } else if (flag.equals("false")) {
                    return false;
                }
            }
        }

        boolean noSimCard = false;
        try {
            TelephonyManager manager = (TelephonyManager) SdkFacade.getContext2().getSystemService(Context.TELEPHONY_SERVICE);
            int simState = manager.getSimState();
            noSimCard = simState == TelephonyManager.SIM_STATE_ABSENT;
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        if (DEBUG) {
            Log.d("DevInfoUtil", noSimCard + "");
        }
        return noSimCard;
    }

    /**
     * 是否连接了usb或交流电源
     * @return true for usb or ac plugged
     */
    public static boolean isUsbPlugged() {
        if (DEBUG) {
            String flag = SdkFacade.getAdsConfiguration().getValue("usb_plugged");
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("true")) {
                    return true;
                } else if (flag.equals("false")) {
                    return false;
                }
            }
        }

        boolean usbPlugged = false;
        try {
            Context context = SdkFacade.getContext2();
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            usbPlugged = plugged == BatteryManager.BATTERY_PLUGGED_USB ||
                    plugged == BatteryManager.BATTERY_PLUGGED_AC;

        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "isUsbPlugged: " + usbPlugged);
        }
        return usbPlugged;
    }

    /**
     * 是否把开发者设置打开了
     * @return true for open developer setting
     */
    public static boolean isDevelopmentSettingOpen() {
        if (DEBUG) {
            String flag = SdkFacade.getAdsConfiguration().getValue("open_development_setting");
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("true")) {
                    return true;
                } else if (flag.equals("false")) {
                    return false;
                }
            }
        }

        boolean openDevelopment = false;
        try {
            int devSettings = Settings.Secure.getInt(SdkFacade.getContext2().getContentResolver(),
                    Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0);
            openDevelopment = (devSettings != 0);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "hasOpenDevelopmentSetting: " + openDevelopment);
        }
        return openDevelopment;
    }

    /**
     * usb调试是否开启
     * @return true for open usb debugging
     */
    public static boolean isUsbDebugEnabled() {
        if (DEBUG) {
            String flag = SdkFacade.getAdsConfiguration().getValue("usb_debug_setting");
            if (!TextUtils.isEmpty(flag)) {
                if (flag.equals("true")) {
                    return true;
                } else if (flag.equals("false")) {
                    return false;
                }
            }
        }

        boolean usbDebugging = false;
        try {
            int usbDebug = Settings.Secure.getInt(SdkFacade.getContext2().getContentResolver(),
                    Settings.Secure.ADB_ENABLED, 0);
            usbDebugging = (usbDebug != 0);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "isUSBDebugSetting: " + usbDebugging);
        }
        return usbDebugging;
    }

    public static String getBootId() {
        if (!TextUtils.isEmpty(bootId)) {
            if (DEBUG) {
                Log.d("DevInfoUtil", "getBootId in cache: " + bootId);
            }
            return bootId;
        }

        long startTime = System.currentTimeMillis();
        bootId = "";
        File bootIdFile = new File("/proc/sys/kernel/random/boot_id");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(bootIdFile));
            String line;
            while ((line = reader.readLine()) != null) {
                bootId += line;
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "getBootId: " + bootId);
            Log.d("DevInfoUtil", "getBootId take time = " + (System.currentTimeMillis() - startTime));
        }
        return bootId;
    }

    public static long getRomUpdateTime() {
        if (romUpdateTime != 0L) {
            if (DEBUG) {
                Log.d("DevInfoUtil", "getRomUpdateTime in cache: " + romUpdateTime);
            }
            return romUpdateTime;
        }

        long startTime = System.currentTimeMillis();
        String value = SystemPropertyReader.getInstance().getSystemProperty("ro.build.date.utc");
        try {
            romUpdateTime = Long.parseLong(value) * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DEBUG) {
            Log.d("DevInfoUtil", "getRomUpdateTime: " + romUpdateTime);
            Log.d("DevInfoUtil", "getRomUpdateTime take time = " + (System.currentTimeMillis() - startTime));
        }
        return romUpdateTime;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static boolean hasNoCamera(Context context) {
        if (null == context) {
            NoOps.ignoreQuietly("checkNoCamera, context is null");
            return false;
        }
        long startTime = 0L;
        if (DEBUG) {
            startTime = System.currentTimeMillis();
        }
        try {
            boolean hasCameraFeature = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] cameraList = cameraManager.getCameraIdList();
            boolean hasCameraDevice = cameraList.length >= 1;
            if (hasCameraFeature && hasCameraDevice) {
                if (DEBUG) {
                    Log.v("DevInfoUtil", "hasNoCamera is = " + false + ","
                            + "take time = " + (System.currentTimeMillis() - startTime));
                }
                return false;
            } else {
                if (DEBUG) {
                    Log.v("DevInfoUtil", "hasNoCamera is = " + true + ","
                            + "take time = " + (System.currentTimeMillis() - startTime));
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @return true for large screen
     */
    public static boolean isLargeScreen() {
        Configuration configuration = SdkFacade.getContext2().getResources().getConfiguration();
        boolean largeScreen = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
        if (DEBUG) {
            Log.v("DevInfoUtil", "" + largeScreen);
        }
        return largeScreen;
    }

    public static boolean isRooted(Context context) {
        long startTime = 0L;
        if (DEBUG) {
            startTime = System.currentTimeMillis();
        }
        boolean rooted = new RootChecker(context).isRooted();
        if (DEBUG) {
            Log.v("DevInfoUtil", "isRoot is = " + rooted + ","
                    + "take time = " + (System.currentTimeMillis() - startTime));
        }
        return rooted;
    }

    /**
     * @return true for time abnormal
     */
    @WorkerThread
    public static boolean isTimeAbnormal() {
        long startTime = 0L;
        if (DEBUG) {
            startTime = System.currentTimeMillis();
        }

        boolean abnormal = false;
        long networkTime;
        try {
            networkTime = NetworkTime.getNetworkTime();
        } catch (Exception e) {
            if (DEBUG) {
                Log.v("DevInfoUtil", "", e);
            }
            return false;
        }

        if (networkTime == 0L) {
            return false;
        }

        long time = Math.abs(System.currentTimeMillis() - networkTime);
        if (time > 5*60*1000) {
            abnormal = true;
        }
        if (DEBUG) {
            Log.v("DevInfoUtil", abnormal + "," + "take time = " + (System.currentTimeMillis() - startTime));
        }

        return abnormal;
    }

    public static boolean isUserAMonkey() {
        long startTime = 0L;
        if (DEBUG) {
            startTime = System.currentTimeMillis();
        }

        boolean isUserAMonkey = ActivityManager.isUserAMonkey();

        if (DEBUG) {
            Log.v("DevInfoUtil", "isUserAMonkey is = " + isUserAMonkey + ","
                    + "take time = " + (System.currentTimeMillis() - startTime));
        }
        return isUserAMonkey;
    }

    public static boolean isVirtual(Context context) {
        long startTime = 0L;
        if (DEBUG) {
            startTime = System.currentTimeMillis();
        }

        boolean isVirtual = new VirtualChecker().isVirtual(context);

        if (DEBUG) {
            Log.v("DevInfoUtil", "isVirtual is = " + isVirtual + ","
                    + "take time = " + (System.currentTimeMillis() - startTime));
        }
        return isVirtual;
    }

    public static boolean isXposed(Throwable throwable) {
        long startTime = 0L;
        if (DEBUG) {
            startTime = System.currentTimeMillis();
        }

        boolean isXposed = new XposedChecker(throwable).isXposed();

        if (DEBUG) {
            Log.v("DevInfoUtil", "isXposed is = " + isXposed + ","
                    + "take time = " + (System.currentTimeMillis() - startTime));
        }
        return isXposed;
    }
}
