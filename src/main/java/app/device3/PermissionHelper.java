package app.device3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Whether this process holds a permission; a check that throws counts as denied.
 */
public class PermissionHelper {

    public static int checkPermission(Context context, String permission) {
        try {
            return context.checkPermission(permission, Process.myPid(), Process.myUid());
        } catch (Throwable e) {
            return PackageManager.PERMISSION_DENIED;
        }
    }
}
