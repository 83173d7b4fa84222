/*
 * Static entry point for cloud-synced settings and files. Every static method forwards to the
 * single FacadeImpl in impl. That instance sends value reads, init and listener registration to
 * CloudController, and resolves files through FileUtils using the context from
 * SdkFacade.getContext2(). The nested interfaces are the listener types that callers pass in for
 * key and file updates.
 */
package app.settings;

import android.os.SystemClock;

import androidx.annotation.AnyThread;

import app.cloudsync.CloudController;
import app.config2.SdkFacade;
import app.sync2.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public final class SettingsFacade {
    /**
     * Created once during class initialization.
     */
    public static final FacadeImpl impl = new FacadeImpl();

    public interface CloudFileListener {
        void onCloudFileUpdated(String str);
    }

    /**
     * Listener type taken by addKeyListener, which registers it with CloudController for the given
     * namespaces.
     */
    public interface ResultListener {
        void onResult(String str, Map<String, String> map);
    }

    public interface SyncCallback {
        void onFailure();

        void onSuccess();
    }

    public static final class FacadeImpl {
        public FacadeImpl() {
        }

        @AnyThread
        public final File getFile(String fileName) {
            return FileUtils.findFile(SdkFacade.getContext2(), fileName);
        }

        @AnyThread
        public final InputStream openFile(String fileName) {
            return FileUtils.openStream(SdkFacade.getContext2(), fileName);
        }

        @AnyThread
        public final int getInt(String key, int defValue) {
            SystemClock.elapsedRealtime();
            return CloudController.sample(key, defValue);
        }

        @AnyThread
        public final String getString(String key, String defValue) {
            SystemClock.elapsedRealtime();
            return CloudController.INSTANCE.getString(key, defValue);
        }

        /**
         * Passes the key, namespace and default straight to CloudController.formatKey and returns
         * its result.
         */
        @AnyThread
        public final String getNamespaceString(String key, String namespace, String defValue) {
            SystemClock.elapsedRealtime();
            return CloudController.formatKey(key, namespace, defValue);
        }

        @AnyThread
        public final void init(SyncConfig syncConfig) {
            SystemClock.elapsedRealtime();
            CloudController.init(syncConfig);
        }

        @AnyThread
        public final void addKeyListener(ResultListener resultListener, String... namespaces) {
            // A null listener returns at once, so nothing is registered with CloudController.
            if (resultListener == null) {
                return;
            }
            SystemClock.elapsedRealtime();
            CloudController.addKeyListener(resultListener, namespaces);
        }

        @AnyThread
        public final void addFileListener(CloudFileListener cloudFileListener, String... cloudFileNames) {
            // Same null guard as addKeyListener: a null listener is dropped before CloudController
            // sees it.
            if (cloudFileListener == null) {
                return;
            }
            CloudController.addFileListener(cloudFileListener, cloudFileNames);
        }
    }

    /**
     * getNamespaceString and addKeyListener have no static wrapper, so callers reach them through
     * impl.
     */
    @AnyThread
    public static final int getInt(String key, int defValue) {
        return impl.getInt(key, defValue);
    }

    @AnyThread
    public static final String getString(String key, String defValue) {
        return impl.getString(key, defValue);
    }

    @AnyThread
    public static final File getFile(String fileName) {
        return impl.getFile(fileName);
    }

    @AnyThread
    public static final InputStream openFile(String fileName) {
        return impl.openFile(fileName);
    }

    @AnyThread
    public static final void init(SyncConfig syncConfig) {
        impl.init(syncConfig);
    }

    @AnyThread
    public static final void addFileListener(CloudFileListener cloudFileListener, String... cloudFileNames) {
        impl.addFileListener(cloudFileListener, cloudFileNames);
    }
}
