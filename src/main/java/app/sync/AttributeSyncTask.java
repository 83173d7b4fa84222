/*
 * Periodically sends a list of due keys to a remote endpoint while the cloud controller is ready.
 * startSync picks the key set, and unless the sync is forced it keeps only stored entries whose
 * interval has passed, then adds a fresh entry for every key with no stored entry. The list goes
 * out through HttpRequestTask; on a confirmed success each sent entry gets the same new timestamp
 * and is written back, and failures are logged to analytics. The running flag is cleared on each
 * early return and in both callbacks, and getSyncUrl picks the endpoint by a fixed priority.
 */
package app.sync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.cloudsync.CloudController;
import app.cloudsync.SyncSession;
import app.config2.SdkFacade;
import app.http.HttpCallback;
import app.http.HttpRequestTask;
import app.http.HttpResult;
import app.http.NetworkException;
import app.settings.SyncConfig;
import app.sync2.AnalyticsEvents;
import app.sync2.ConfigCache;
import app.sync2.KeyDeriver;
import app.sync2.PrefsHelper;
import app.sync2.ReportRequest;
import app.sync2.SyncDatabase;
import app.sync2.CloudConfig;
import app.sync2.SyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.text.StringsKt;

@SuppressLint("LongLogTag")
public final class AttributeSyncTask extends SyncSession {
  public String typeKey = "alst";

  public AttributeSyncTask(Context context) {
    super(context);
  }

  @Override
  public final long getSyncIntervalMs() {
    // The default is 10 × 60 × 1000 = 600000 ms, or ten minutes, when no stored value exists.
    return PrefsHelper.getLong3(getContext(), "asit", 10 * 60 * 1000);
  }

  @Override
  public final void startSync(final EventSource source) {
    boolean enabled = CloudController.isReady();
    if (!enabled) {
      running = false;
      return;
    }
    final Context context = this.getContext();

    final boolean forced = source.params.forced;
    final List<KeyDeriver> pending = new ArrayList<>();
    // Keys that are still in this set after the loop below have no stored entry and become new
    // pending items.
    final HashSet<String> keys = CloudController.isWithinWindow() ? CloudController.INSTANCE.getDefaultKeys() : CloudController.INSTANCE.getLowerCaseKeys();
    if (!forced) {
      List<KeyDeriver> entries = SyncDatabase.INSTANCE.loadAll();
      if (null != entries) {
        final long now = System.currentTimeMillis();
        for (KeyDeriver item : entries) {
          if (!keys.contains(item.key)) {
            continue;
          }
          // A matched key is removed whether or not it is due, so a stored entry that is not yet
          // due is skipped this round and is not re-added as new.
          keys.remove(item.key);
          // For example, intervalMinutes 30 gives 1800000 ms; a timestamp 2000000 ms old is due,
          // and a timestamp in the future (negative delta) is also treated as due.
          long interval = 60L * item.intervalMinutes * 1000L;
          long delta = now - item.timestamp;
          boolean due = delta < 0 || delta > interval;
          if (due) {
            pending.add(item);
          }
        }
      }
    }

    // When the sync is forced the database is skipped, so every key in the set is sent as a new
    // entry.
    for (String key : keys) {
      pending.add(new KeyDeriver(key));
    }

    // With nothing due, no request is made.
    if (pending.isEmpty()) {
      running = false;
      return;
    }
    ReportRequest request = new ReportRequest(context, this, source, pending);
    SyncTask action = new SyncTask(context, source);
    new HttpRequestTask<>(context, request, action).enqueue(new HttpCallback<Boolean>() {
      @Override
      public void onSuccess(HttpResult<Boolean> bool) {
        running = false;
        // Success requires both code 0 and a true payload; every other response counts as a
        // failure and is logged with -2.
        if (bool.code == 0 && bool.data.booleanValue()) {
          //success
          onSyncSuccess();
          long now = System.currentTimeMillis();
          for (KeyDeriver item : pending) {
            item.timestamp = now;
          }
          SyncDatabase.INSTANCE.updateItems(pending);
          Bundle bundle = new Bundle();
          bundle.putString("action_s", "ACompleted");
          AnalyticsEvents.logEvent(bundle, true);
        } else {
          //failed
          AnalyticsEvents.logNamedEvent(source, null, -2, -2);
        }
      }
      
      @Override
      public void onFailure(Exception e) {
        // An exception counts as a network error when its message contains the NetworkException
        // class name; those are not logged, and all other failures are logged with -1.
        boolean isNetworkError = e != null && e.getMessage() != null && StringsKt.contains(e.getMessage(), NetworkException.class.getName(), false);
        if (!isNetworkError) {
          AnalyticsEvents.logNamedEvent(source, null, -1, -1);
        }
        running = false;
      }
    });
  }

  @Override
  public final boolean isSyncEnabled() {
    return CloudController.isReady();
  }

  @Override
  public final String getSyncKey() {
    return typeKey;
  }

  @Override
  public final void reset() {
    super.reset();
    // Besides the base reset, the stored sync times in SyncDatabase are reset.
    SyncDatabase.INSTANCE.resetSyncTimes();
  }

  @Override
  public final String getSyncUrl() {
    // Priority order: the config's high-priority URL, then the cached string, then the config's
    // regular URL, then a CloudKeys key chosen by the SDK flag; empty values are skipped at each
    // step.
    SyncConfig config = CloudController.INSTANCE.getAuthConfig();
    if (null != config) {
      String url = config.getHighPriorityAttributeSyncUrl();
      if (!TextUtils.isEmpty(url)) {
        return url;
      }
    }
    String cached = ConfigCache.INSTANCE.getString("tgWZdG", null);
    if (!TextUtils.isEmpty(cached)) {
      return cached;
    }
    if (null != config) {
      String url = config.getAttributeSyncUrl();
      if (!TextUtils.isEmpty(url)) {
        return url;
      }
    }
    return SdkFacade.isEnabledFlag() ? CloudConfig.CloudKeys.instance.getFirstKey() : CloudConfig.CloudKeys.instance.getThirdKey();
  }
}
