package app.device3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Google advertising id (GAID) of this device, read from Google Play services' advertising-id
 * service over its binder interface (no Play services library is bundled). start() runs the lookup on
 * a thread of its own; the id lands in gaid and deviceId, the opt-out flag in limitAdTracking, and a
 * new id is saved through AdIdStore (whose prefs change wakes the ad-id waiter). Without Play
 * services, or when the device has no id, the fields stay as they are.
 */
public class Sdk {

    public static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    public static final String SERVICE_PACKAGE = "com.google.android.gms";
    public static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static volatile String gaid = "";
    public static volatile String deviceId = "";
    public static volatile boolean limitAdTracking;

    public final Context context;

    public Sdk(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "gaid");
        thread.start();
    }

    /** Binds the service, asks for the id and the opt-out flag, and unbinds; blocks up to 10 s. */
    public final void fetch() {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!bound) return;
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) return;
            String id = readId(binder);
            boolean limited = readLimitAdTracking(binder);
            if (!TextUtils.isEmpty(id)) {
                limitAdTracking = limited;
                gaid = id;
                deviceId = id;
                if (!id.equals(AdIdStore.getAdId())) {
                    AdIdStore.setAdId(id);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (bound) {
                try {
                    context.unbindService(connection);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String readId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(1, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    public static boolean readLimitAdTracking(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(1);
            binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
