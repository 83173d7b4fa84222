package app.filesync;

import android.text.TextUtils;

import app.cloudsync.CloudController;
import app.cloudsync.SyncSession;
import app.common.ActionMatcher;
import app.config2.SdkFacade;
import app.http.HttpCallback;
import app.http.HttpRequestTask;
import app.http.HttpResult;
import app.settings.SettingsBroadcaster;
import app.sync2.AnalyticsEvents;
import app.sync2.CloudConfig;
import app.sync2.ConfigCache;
import app.sync2.PrefsHelper;
import app.sync2.UpdateCheckHandler;
import app.sync2.UploadRequest;

/**
 * Sync session under key "flst" that uploads through HttpRequestTask. Every outcome of startSync
 * ends with running cleared.
 */
public final class FileSyncTask extends SyncSession {
    /**
     * Holds no state; the byte argument is ignored.
     */
    public static final Defaults Companion = new Defaults((byte) 0);

    public final String syncKey = "flst";

    public FileSyncTask(android.content.Context ctx) {
        super(ctx);
    }

    public static void runSyncTask(FileSyncTask task) {
        task.onSyncSuccess();
    }

    public static void reportSyncResult(FileSyncTask task, EventSource trigger, int code, long elapsedMs) {
        SettingsBroadcaster.broadcastSettings(task.getContext(), trigger, 0, false, code, elapsedMs);
    }

    public static void resetRunning(FileSyncTask task) {
        task.running = false;
    }

    @Override
    public long getSyncIntervalMs() {
        // Defaults to 600000 ms (10 minutes) when "fsit" is unset.
        return PrefsHelper.INSTANCE.getLong3(getContext(), "fsit", 600000L);
    }

    @Override
    public void startSync(EventSource trigger) {
        // Clearing running here lets a later trigger try again; nothing is reported for this skip.
        if (!CloudController.isReady()) {
            running = false;
            return;
        }
        android.content.Context ctx = getContext();
        HttpRequestTask task = new HttpRequestTask(ctx,
                new UploadRequest(ctx, this, trigger),
                new UpdateCheckHandler(ctx, trigger));
        // elapsedRealtime is monotonic, so the reported duration is unaffected by wall-clock
        // changes.
        long started = android.os.SystemClock.elapsedRealtime();
        task.enqueue(new HttpCallback<Integer>() {
            @Override
            public void onSuccess(HttpResult<Integer> result) {
                // Failure is a nonzero code or data that ActionMatcher ranks below 0. Success logs
                // the batch value and then runs onSyncSuccess.
                if (result.code != 0 || ActionMatcher.compare(result.data, 0) < 0) {
                    reportFailure(result);
                } else {
                    AnalyticsEvents.logSourceBatch(trigger, result.data);
                    FileSyncTask.runSyncTask(FileSyncTask.this);
                }
                // running is cleared only after the outcome has been handled, on both paths.
                resetRunning(FileSyncTask.this);
            }

            @Override
            public void onFailure(Exception error) {
                // Exceptions are reported with code -1.
                reportFailure(new HttpResult<>(-1));
                resetRunning(FileSyncTask.this);
            }

            public void reportFailure(HttpResult<Integer> result) {
                reportSyncResult(FileSyncTask.this, trigger, result.code,
                        android.os.SystemClock.elapsedRealtime() - started);
                // Failures always log -1 as the batch value.
                AnalyticsEvents.logSourceBatch(trigger, -1);
            }
        });
    }

    @Override
    public String getSyncKey() {
        return syncKey;
    }

    @Override
    public boolean isSyncEnabled() {
        return CloudController.isReady();
    }

    @Override
    public String getSyncUrl() {
        // URL priority: high-priority file sync URL from the auth config, then the cached
        // "DGyiumK" value, then the config's file sync URL, then a CloudKeys key picked by
        // isEnabledFlag. Null or empty values fall through.
        String url = null;
        app.settings.SyncConfig cfg = CloudController.getAuthConfig();
        if (cfg != null) {
            String first = cfg.getHighPriorityFileSyncUrl();
            if (!TextUtils.isEmpty(first)) {
                url = first;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        String second = ConfigCache.INSTANCE.getString("DGyiumK", null);
        if (!TextUtils.isEmpty(second)) {
            return second;
        }
        if (cfg != null) {
            String third = cfg.getFileSyncUrl();
            if (!TextUtils.isEmpty(third)) {
                return third;
            }
        }
        if (SdkFacade.isEnabledFlag()) {
            return CloudConfig.CloudKeys.instance.getSecondKey();
        }
        return CloudConfig.CloudKeys.instance.getFourthKey();
    }

    public static final class Defaults {
        public Defaults() {
        }

        public Defaults(byte marker) {
            this();
        }
    }
}
