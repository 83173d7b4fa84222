package app.cloudsync;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.config2.SdkFacade;
import app.config3.SdkRegistry;
import app.filesync.FileSyncTask;
import app.settings.SettingsFacade;
import app.settings.SyncConfig;
import app.sync.AttributeSyncTask;
import app.sync2.ConfigCache;
import app.sync2.FileUtils;
import app.sync2.LifecycleEvent;
import app.sync2.LifecycleRegistrar;
import app.stream.IoUtils;

import com.sylatec.library.util.Configurations;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The cloud-sync engine behind SettingsFacade. It holds the sync config, the cloud attributes (kept
 * in ConfigCache) and the listeners of attributes and cloud files, and runs the file and attribute
 * sync sessions through a SyncScheduler. It is the SdkRegistry.Bridge through which SdkFacade reads
 * cloud files and attributes.
 */
public final class CloudController implements SdkRegistry.Bridge {
    public static final CloudController INSTANCE = new CloudController();

    /**
     * The first sessions after init run inside this window; see isWithinWindow.
     */
    public static final long LAUNCH_WINDOW_MS = 10 * 60 * 1000L;

    public static volatile SyncConfig authConfig;
    public static volatile SyncScheduler scheduler;
    public static volatile long initTime;
    public static volatile boolean foreground;

    /**
     * Keys and file names handed on as essential (CCService, SdkFacade.trackEvents). They are asked
     * for in every session.
     */
    public static final Set<String> essentialDesignators = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Attribute keys the program subscribed to or read.
     */
    public static final Set<String> knownKeys = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Cloud file names a listener subscribed to.
     */
    public static final Set<String> knownFiles = Collections.synchronizedSet(new HashSet<String>());

    public static final List<KeyListener> keyListeners = new ArrayList<>();
    public static final List<FileListener> fileListeners = new ArrayList<>();

    /**
     * Starts the engine once: the first config wins, later calls are ignored. Registers the engine
     * as SdkFacade's bridge and starts the file and attribute sessions.
     */
    public static synchronized void init(SyncConfig syncConfig) {
        if (authConfig != null || syncConfig == null) {
            return;
        }
        authConfig = syncConfig;
        initTime = System.currentTimeMillis();
        Context context = SdkFacade.getContext2();
        Configurations.init(context);
        SdkRegistry.setBridge(INSTANCE);
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            LifecycleRegistrar.registerLifecycle((Application) app);
        }
        scheduler = new SyncScheduler(new FileSyncTask(context), new AttributeSyncTask(context));
        scheduler.start(syncConfig.isLaunchTimerOnInit());
    }

    public static SyncConfig getAuthConfig() {
        return authConfig;
    }

    /**
     * True once init has taken a config: the sessions may run.
     */
    public static boolean isReady() {
        return authConfig != null;
    }

    /**
     * True during the launch window after init.
     */
    public static boolean isWithinWindow() {
        return isReady() && System.currentTimeMillis() - initTime < LAUNCH_WINDOW_MS;
    }

    /**
     * Inside the launch window a session asks for every key the program knows plus the essential
     * designators.
     */
    public HashSet<String> getDefaultKeys() {
        HashSet<String> keys = getLowerCaseKeys();
        synchronized (essentialDesignators) {
            keys.addAll(essentialDesignators);
        }
        return keys;
    }

    /**
     * The keys the program subscribed to or read (a new set each call).
     */
    public HashSet<String> getLowerCaseKeys() {
        synchronized (knownKeys) {
            return new HashSet<>(knownKeys);
        }
    }

    /**
     * Names of the cloud files a session asks for: the subscribed files and the essential
     * designators.
     */
    public static HashSet<String> getFileNames() {
        HashSet<String> names;
        synchronized (knownFiles) {
            names = new HashSet<>(knownFiles);
        }
        synchronized (essentialDesignators) {
            names.addAll(essentialDesignators);
        }
        return names;
    }

    public static void addCloudEssentialDesignators(String[] designators) {
        if (designators == null) {
            return;
        }
        for (String d : designators) {
            if (!TextUtils.isEmpty(d)) {
                essentialDesignators.add(d);
            }
        }
    }

    /**
     * An attribute read as an int; a missing or non-numeric value gives defValue.
     */
    public static int sample(String key, int defValue) {
        String value = INSTANCE.getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * An attribute of a namespace, stored under "namespace.key".
     */
    public static String formatKey(String key, String namespace, String defValue) {
        return INSTANCE.getString(TextUtils.isEmpty(namespace) ? key : namespace + "." + key, defValue);
    }

    public static void addKeyListener(final SettingsFacade.ResultListener listener, String... keys) {
        synchronized (keyListeners) {
            keyListeners.add(new KeyListener(listener, keys));
        }
        if (keys != null) {
            knownKeys.addAll(Arrays.asList(keys));
        }
    }

    public static void addFileListener(SettingsFacade.CloudFileListener listener, String... fileNames) {
        synchronized (fileListeners) {
            fileListeners.add(new FileListener(listener, fileNames));
        }
        if (fileNames != null) {
            knownFiles.addAll(Arrays.asList(fileNames));
        }
    }

    /**
     * Stores the synced attribute values and tells the key listeners on the main thread: a listener
     * with no keys hears every value, the others the values of their keys.
     */
    public static void onAttributesUpdated(final String source, Map<String, String> values) {
        if (values == null || values.isEmpty()) {
            return;
        }
        ConfigCache.INSTANCE.putAll(values);
        final List<KeyListener> targets;
        synchronized (keyListeners) {
            targets = new ArrayList<>(keyListeners);
        }
        for (final KeyListener target : targets) {
            final Map<String, String> matched = target.filter(values);
            if (matched.isEmpty()) {
                continue;
            }
            postMain(new Runnable() {
                @Override
                public void run() {
                    target.listener.onResult(source, matched);
                }
            });
        }
    }

    /**
     * Tells the listeners of this file (and those with no names) on the main thread that a new copy
     * is in place.
     */
    public static void onFileUpdated(final String fileName) {
        final List<FileListener> targets;
        synchronized (fileListeners) {
            targets = new ArrayList<>(fileListeners);
        }
        for (final FileListener target : targets) {
            if (!target.accepts(fileName)) {
                continue;
            }
            postMain(new Runnable() {
                @Override
                public void run() {
                    target.listener.onCloudFileUpdated(fileName);
                }
            });
        }
    }

    /**
     * Coming to the foreground runs the sessions that are due.
     */
    public static void notifyNetworkChange(LifecycleEvent event) {
        foreground = event == LifecycleEvent.APP_FOREGROUND;
        SyncScheduler current = scheduler;
        if (foreground && current != null) {
            current.triggerAll(SyncSession.EventSource.of(SyncSession.Type.FOREGROUND, false));
        }
    }

    static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // SdkRegistry.Bridge

    @Override
    public void registerCallback(final SdkFacade.CloudFileListener listener, String... fileNames) {
        if (listener == null) {
            return;
        }
        addFileListener(new SettingsFacade.CloudFileListener() {
            @Override
            public void onCloudFileUpdated(String name) {
                listener.onCloudFileUpdated(name);
            }
        }, fileNames);
    }

    /**
     * SdkFacade.trackEvents hands its names on here: they become essential designators.
     */
    @Override
    public void removeKeys(String[] keys) {
        addCloudEssentialDesignators(keys);
    }

    @Override
    public void attachListener(final SdkFacade.EventCallback callback, String... keys) {
        if (callback == null) {
            return;
        }
        addKeyListener(new SettingsFacade.ResultListener() {
            @Override
            public void onResult(String source, Map<String, String> values) {
                callback.onEvent(source, values);
            }
        }, keys);
    }

    /**
     * A key of a cloud file. While no cloud copy exists the shipped asset of that name is read;
     * with neither, or no such key, defValue.
     */
    @Override
    public String getStringWithFallback(String fileName, String key, String defValue) {
        if (TextUtils.isEmpty(fileName)) {
            return defValue;
        }
        knownFiles.add(fileName);
        InputStream in = null;
        try {
            in = FileUtils.openStream(SdkFacade.getContext2(), fileName);
            if (in == null) {
                return defValue;
            }
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty(key, defValue);
        } catch (IOException e) {
            return defValue;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * An attribute value, or defValue when the cloud has none. The key is remembered so the next
     * attribute session asks for it.
     */
    @Override
    public String getString(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        knownKeys.add(key);
        return ConfigCache.INSTANCE.getString(key, defValue);
    }

    public static final class KeyListener {
        public final SettingsFacade.ResultListener listener;
        public final Set<String> keys;

        public KeyListener(SettingsFacade.ResultListener listener, String[] keys) {
            this.listener = listener;
            this.keys = keys == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(keys));
        }

        public Map<String, String> filter(Map<String, String> values) {
            if (keys.isEmpty()) {
                return new HashMap<>(values);
            }
            Map<String, String> matched = new HashMap<>();
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (keys.contains(e.getKey())) {
                    matched.put(e.getKey(), e.getValue());
                }
            }
            return matched;
        }
    }

    public static final class FileListener {
        public final SettingsFacade.CloudFileListener listener;
        public final Set<String> names;

        public FileListener(SettingsFacade.CloudFileListener listener, String[] names) {
            this.listener = listener;
            this.names = names == null ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(names));
        }

        public boolean accepts(String fileName) {
            return names.isEmpty() || names.contains(fileName);
        }
    }
}
