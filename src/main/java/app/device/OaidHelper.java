/*
 * Obtains the device OAID through MdidSdkHelper, with an HMS AdvertisingIdClient lookup as a
 * second path on devices AdIdStore flags as Honor, and caches the result in a static field.
 * requestOaid allows one lookup at a time and starts a helper. The helper posts a 2-second
 * fallback on the main looper. Whichever of the SDK callback, the Honor lookup, the fallback or an
 * immediate init failure arrives first is the one delivered, because deliverResult reports only
 * once. getOaid returns the cached id, or triggers a limited number of lookups and pauses briefly.
 */
package app.device;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.config2.SdkFacade;
import app.device3.AdIdStore;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

/**
 * 手机标识
 */
public class OaidHelper implements IIdentifierListener {

    /**
     * Makes deliverResult report at most once per helper.
     */
    public boolean reported = false;
    public Callback callback;
    /**
     * Set after init; OnSupport reports the time elapsed since then.
     */
    public long startTime;
    /**
     * Main-looper handler that holds the 2-second fallback; removing its messages cancels that
     * fallback.
     */
    public Handler handler;

    /**
     * Cached id, where the empty string means unknown; a failed lookup resets it to empty.
     */
    public static String oaid = "";
    /**
     * True while a lookup runs; it is read and written under the OaidHelper class lock.
     */
    public static boolean inProgress = false;
    /**
     * Counts the lookups that getOaid triggers; capped at 2 for the life of the process.
     */
    public static int retryCount = 0;

    public OaidHelper(Callback callback) {
        this.callback = callback;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * With a cached id, this answers success immediately. While another lookup is running, it
     * answers false with the current id rather than waiting for that lookup.
     */
    public static void requestOaid(final Callback callback) {
        if (!isBlank(OaidHelper.oaid)) {
            if (callback != null) {
                callback.onResult(true, oaid);
            }
            return;
        }

        synchronized (OaidHelper.class) {
            if (inProgress) {
                if (callback != null)
                    callback.onResult(false, oaid);
                return;
            }
            inProgress = true;
        }

        OaidHelper helper = new OaidHelper(new Callback() {
            @Override
            public void onResult(boolean success, String id) {
                boolean valid;
                try {
                    valid = success && !TextUtils.isEmpty(id);
                } catch (Throwable e) {
                    valid = false;
                }

                // An invalid result clears the cache, so the next request starts a new lookup.
                if (valid) {
                    setOaid(id);
                } else {
                    setOaid("");
                }
                // The lookup is over: a later request may start a new one.
                synchronized (OaidHelper.class) {
                    inProgress = false;
                }

                // The caller receives the raw success flag and id, even when that id was not
                // cached.
                if (callback != null) {
                    callback.onResult(success, id);
                }
            }
        });

        helper.startSdk();
    }

    public final void startSdk() {

        // Fallback: if nothing is delivered within 2 seconds, failure is reported with "N/A".
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deliverTo(OaidHelper.this, false, "N/A");
            }
        }, 2 * 1000L);

        int result;
        // Preset so that if InitSdk throws, the value falls into the failure group of the switch
        // below.
        int timeout = 1008610;
        try {
            timeout = MdidSdkHelper.InitSdk(SdkFacade.getContext2(), false, this);
            // The Honor lookup starts only if InitSdk returned without throwing.
            loadAdvertisingId();
        } catch (Throwable ignored) {
        }

        // The listed codes count as immediate failure; any other value leaves the result to
        // OnSupport, the Honor lookup or the fallback.
        switch (timeout) {
            case 1008615:
                Log.e("miit", "Reflection call failed!Please call JLibrary.InitEntry(base)");
                result = 0;
                break;
            case 1008610:
            case 1008611:
            case 1008612:
            case 1008613:
                result = 0;
                break;
            default:
                result = 1;
                break;
        }

        startTime = SystemClock.elapsedRealtime();
        EventReporter.report("I_S", String.valueOf(timeout));
        // On immediate failure, the fallback is cancelled and failure is delivered now;
        // deliverResult then ignores any later Honor result.
        if (result == 0) {
            handler.removeCallbacksAndMessages(null);
            deliverResult(false, "N/A");
        }
    }

    public final void loadAdvertisingId() {
        if (!AdIdStore.isHonorDevice()) {
            return;
        }
        // On success this cancels the fallback and delivers the id. Exceptions are dropped,
        // leaving the other paths to deliver a result.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(SdkFacade.getContext2());
                    if (info != null) {
                        getHandler(OaidHelper.this).removeCallbacksAndMessages(null);
                        deliverTo(OaidHelper.this, true, info.getId());
                    }
                } catch (Exception ignored) {
                }
            }
        });
        thread.start();
    }

    /**
     * The flag is tested and set under the lock while the callback runs outside it, so only the
     * first caller across threads delivers.
     */
    public final void deliverResult(boolean success, String id) {
        synchronized (this) {
            if (reported) return;
            reported = true;
        }
        callback.onResult(success, id);
    }

    @Override
    public void OnSupport(boolean supported, IdSupplier idSupplier) {
        // Cancels the fallback first. An unsupported device reports "N/A", and a supported one
        // with a null supplier or a throwing getOAID reports an empty id; both count as failure.
        handler.removeCallbacksAndMessages(null);
        String id = "";
        boolean ok = false;

        if (!supported) {
            id = "N/A";
        } else if (idSupplier != null) {
            try {
                id = idSupplier.getOAID();
                ok = true;
            } catch (Exception ignored) {
            }
        }

        // Reports the support flag and the milliseconds elapsed since init.
        EventReporter.reportFull("O_S", String.valueOf(supported), String.valueOf(SystemClock.elapsedRealtime() - startTime));
        deliverResult(ok, id);
    }

    public interface Callback {
        void onResult(boolean success, String id);
    }

    public static void deliverTo(OaidHelper helper, boolean ok, String id) {
        helper.deliverResult(ok, id);
    }

    public static Handler getHandler(OaidHelper helper) {
        return helper.handler;
    }

    public static String setOaid(String value) {
        oaid = value;
        return value;
    }

    public static String getOaid() {
        // Below API 26, no lookup is made and the empty string is returned.
        if (Build.VERSION.SDK_INT < 26) return "";

        if (!isBlank(oaid)) return oaid;

        // Only two calls ever trigger a lookup; after that, a blank id returns empty without
        // retrying.
        if (retryCount < 2) {
            retryCount++;
            requestOaid(null);
            if (isBlank(oaid)) {
                synchronized (OaidHelper.class) {
                    try {
                        // wait releases the class lock while pausing for up to 200 ms, so the
                        // lookup's callback can still take that lock to clear inProgress.
                        OaidHelper.class.wait(200);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
        return oaid;
    }

    /**
     * Treats null and empty as blank; a whitespace-only string counts as a value.
     */
    public static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }
}
