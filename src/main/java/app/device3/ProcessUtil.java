package app.device3;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import app.config2.SdkFacade;

import java.io.FileInputStream;

/**
 * The name of the current process ("pkg" for the main one, "pkg:name" for the others), found once:
 * from the platform on API 28+, else /proc/self/cmdline, else the activity manager's process list.
 */
public class ProcessUtil {

    public static volatile String processName;

    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            name = readCmdline();
        }
        if (TextUtils.isEmpty(name)) {
            name = fromActivityManager(SdkFacade.getContext2());
        }
        processName = name == null ? "" : name;
        return processName;
    }

    public static String readCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            int end = 0;
            while (end < len && buffer[end] != 0) end++;
            return end > 0 ? new String(buffer, 0, end, "UTF-8").trim() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String fromActivityManager(Context context) {
        ActivityManager am = (ActivityManager) SystemServices.getService(context, Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return null;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return info.processName;
        }
        return null;
    }
}
