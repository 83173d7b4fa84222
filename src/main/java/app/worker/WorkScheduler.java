package app.worker;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.config2.SdkFacade;
import app.privacy.PrivacyInfo;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's deferred jobs through androidx WorkManager, so that they survive the process.
 * scheduleWork(name, data) enqueues one unique job per name (a pending one is kept), started after
 * data's "schedule_time_l" milliseconds. When the job runs, {@link ExternalWorker} reports its data
 * (keys keep their type suffix: _s text, _l number) as an event named after the job, on the executor
 * the activation manager handed over (else on WorkManager's own thread). setPrivacyInfo keeps the
 * integrator's privacy answers that TriggerConfig.onAppEvent hands over.
 */
public class WorkScheduler {

    public static final String KEY_SCHEDULE_TIME = "schedule_time_l";
    public static final String KEY_WORK_NAME = "work_name_s";
    /** The stats listener id that the SDK's own reports go to (as device.EventReporter's). */
    public static final int EVENT_ID = 67247477;

    public static final WorkScheduler instance = new WorkScheduler();

    public volatile ExecutorService executor;
    public volatile PrivacyInfo privacyInfo;

    public static WorkScheduler getInstance() {
        return instance;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setPrivacyInfo(PrivacyInfo privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public void scheduleWork(String name, Data data) {
        Context context = SdkFacade.getContext2();
        Data input = new Data.Builder().putAll(data).putString(KEY_WORK_NAME, name).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ExternalWorker.class)
                .setInitialDelay(Math.max(0L, data.getLong(KEY_SCHEDULE_TIME, 0L)), TimeUnit.MILLISECONDS)
                .setInputData(input)
                .addTag(name)
                .build();
        getWorkManager(context).enqueueUniqueWork(name, ExistingWorkPolicy.KEEP, request);
    }

    /**
     * The library's start-up provider that initialises WorkManager comes with its manifest, which this
     * build does not merge; so the first use initialises it with the default configuration.
     */
    public static synchronized WorkManager getWorkManager(Context context) {
        try {
            return WorkManager.getInstance(context);
        } catch (IllegalStateException notInitialized) {
            WorkManager.initialize(context, new Configuration.Builder().build());
            return WorkManager.getInstance(context);
        }
    }

    /** The job that scheduleWork enqueues. */
    public static class ExternalWorker extends Worker {

        public ExternalWorker(@NonNull Context context, @NonNull WorkerParameters params) {
            super(context, params);
        }

        @NonNull
        @Override
        public Result doWork() {
            final Data data = getInputData();
            final Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : data.getKeyValueMap().entrySet()) {
                Object value = entry.getValue();
                if (KEY_WORK_NAME.equals(entry.getKey())) continue;
                if (value instanceof Long) {
                    bundle.putLong(entry.getKey(), (Long) value);
                } else if (value != null) {
                    bundle.putString(entry.getKey(), String.valueOf(value));
                }
            }
            final String name = data.getString(KEY_WORK_NAME);
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    SdkFacade.dispatchCallback(name, EVENT_ID, bundle);
                }
            };
            ExecutorService executor = getInstance().executor;
            if (executor != null && !executor.isShutdown()) {
                executor.execute(report);
            } else {
                report.run();
            }
            return Result.success();
        }
    }
}
