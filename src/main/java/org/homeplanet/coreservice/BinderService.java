package org.homeplanet.coreservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ipc.ServiceRegistry;

/**
 * Bound by app.ipc.BinderManager: hands out the process's service manager
 * (ServiceRegistry.getManager).
 */
public class BinderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return ServiceRegistry.getManager(getApplicationContext());
    }
}
