/*
 * Fetches the Play install referrer once per start call and records it. start connects only when
 * the referrer client class is present and the bind permission is granted. The setup callback
 * reads the details on a background executor when the code is OK, and passes null for any other
 * code. handleResult compares the result with the referrer saved in ChannelPrefs, updates stored
 * counters and flags, and logs through Log2 under the upload rule.
 */
package app.referrer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.activation.Manager;
import bolts.Task;
import app.config4.ChannelPrefs;
import app.device3.PermissionHelper;
import app.logging.Log2;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.concurrent.Callable;

public class InstallReferrerFetcher implements InstallReferrerStateListener{
    public InstallReferrerClient installReferrerClient;

    public static void start(Context context) {
        if (isReferrerAvailable(context)) {
            new InstallReferrerFetcher().connect(context);
        }
    }

    public static boolean isReferrerAvailable(@NonNull Context context) {
        try {
            // Throws when the install referrer library is absent; the catch below turns that into
            // false.
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            if (PermissionHelper.checkPermission(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE") == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public final void handleResult(int responseCode, @Nullable ReferrerDetails referrerDetails) {
        // These values stay "RF_NA", with zero timestamps, whenever no details arrive.
        String rfStr = "RF_NA";
        String dttp = "RF_NA";
        long referrerClickTimestampSeconds = 0;
        long installBeginTimestampSeconds = 0;
        boolean diffLogged = false;
        if (referrerDetails != null) {
            rfStr = referrerDetails.getInstallReferrer();
            referrerClickTimestampSeconds = referrerDetails.getReferrerClickTimestampSeconds();
            installBeginTimestampSeconds = referrerDetails.getInstallBeginTimestampSeconds();
            // The first referrer seen is saved and tagged "same_nw", and a stored counter is
            // raised by one.
            if (!ChannelPrefs.hasReferrer()) {
                dttp = "same_nw";
                long newValue = ChannelPrefs.getLong("sp_key_chl_c_cge_c", 0) + 1;
                ChannelPrefs.putLong("sp_key_chl_c_cge_c", newValue);
                ChannelPrefs.saveReferrer(rfStr, referrerClickTimestampSeconds, installBeginTimestampSeconds);
                Manager.getInstance().handleAction("referrer_api_bn");
            } else {
                String oldRf = ChannelPrefs.getReferrer().value;
                // A referrer matching the stored one is tagged "same_rl".
                if (oldRf.equals(rfStr)) {
                    dttp = "same_rl";
                } else {
                    long diffLog = ChannelPrefs.getLong("sp_key_referrer_api_diff_log", 0);
                    // A differing referrer is tagged only while the stored diff flag is 0, so it
                    // is tagged once and then the flag is set to 1; later differing referrers keep
                    // dttp "RF_NA".
                    if (diffLog == 0) {
                        dttp = "diff_rf&" + oldRf;
                        ChannelPrefs.putLong("sp_key_referrer_api_diff_log", 1);
                        diffLogged = true;
                    }
                }
            }
        }
        // The first two results are always reported, later ones only when a differing referrer was logged now
        boolean needUpload = false;
        long count = ChannelPrefs.getLong("sp_key_intall_referrer_count", 0);
        // Count goes 0→1 and 1→2 with uploads; from the third result on, only a newly logged
        // differing referrer is uploaded.
        if (count < 2) {
            ++count;
            ChannelPrefs.putLong("sp_key_intall_referrer_count", count);
            needUpload = true;
        } else if (diffLogged) {
            needUpload = true;
        }
        if (needUpload) {
            Log2.logReferrer(responseCode, rfStr, dttp, referrerClickTimestampSeconds, installBeginTimestampSeconds);
        }
    }

    public void connect(Context context) {
        installReferrerClient = InstallReferrerClient.newBuilder(context).build();
        try {
            // If startConnection throws, the exception is swallowed and no setup callback or
            // result follows.
            installReferrerClient.startConnection(this);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onInstallReferrerSetupFinished(@InstallReferrerClient.InstallReferrerResponse final int responseCode) {
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                // Runs off the callback thread. If getInstallReferrer throws, the task ends before
                // endConnection and handleResult run.
                Task.call(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws RemoteException {
                        ReferrerDetails response = installReferrerClient.getInstallReferrer();
                        installReferrerClient.endConnection();
                        handleResult(responseCode, response);
                        return true;
                    }
                }, Task.BACKGROUND_EXECUTOR);
                break;
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                // Non-OK codes are still reported, with null details, on the callback's own
                // thread.
                handleResult(responseCode, null);
                break;
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                handleResult(responseCode, null);
                break;
            default:
                handleResult(responseCode, null);
                break;
        }
    }

    /**
     * A disconnect starts no reconnect.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {

    }
}
