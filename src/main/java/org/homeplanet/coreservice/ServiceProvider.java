package org.homeplanet.coreservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.ipc.BinderManager;
import app.ipc.ServiceRegistry;

/**
 * Gives app.ipc.BinderManager the service manager at once, through ContentResolver.call: method
 * "gs" answers a Bundle whose "bd" is the manager's binder (or a BinderParcel holding it where a
 * Bundle cannot carry a binder). No table behind it.
 */
public class ServiceProvider extends ContentProvider {

    public static final String METHOD_GET_SERVICE = "gs";
    public static final String KEY_BINDER = "bd";

    /**
     * "&lt;package&gt;.coreservice", as declared in the manifest.
     */
    public static String getAuthority(Context ctx) {
        return ctx.getPackageName() + ".coreservice";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_GET_SERVICE.equals(method)) {
            return null;
        }
        Bundle bundle = new Bundle();
        ServiceRegistry.ServiceManagerImpl manager = ServiceRegistry.getManager(getContext().getApplicationContext());
        if (BinderManager.canPassBinderInBundle()) {
            bundle.putBinder(KEY_BINDER, manager);
        } else {
            bundle.putParcelable(KEY_BINDER, new BinderParcel(manager));
        }
        return bundle;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
