/*
 * Base for ads that can be both loaded (AdUnit) and cached (AdSource). load() either finishes at
 * once from the cache or arms a timeout and runs the subclass's fetch on the background executor;
 * fetch must end in notifyLoaded or onAdLoadFailed. The isLoading flag lets only the first of
 * result and timeout report. Listener callbacks are posted through runOnMainThread and re-read the
 * listener when they run, so a destroy() in between drops them.
 */
package app.ads10;

import android.text.TextUtils;

import app.adcache.AdRequestParams;
import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.executor.BackgroundExecutor;

public abstract class BaseAd<D extends LoadListener, E extends AdEventListener> implements AdUnit, AdSource {

    public final AdTracker trackLogger;

    public volatile String unitId;
    public volatile boolean loaded;
    public volatile D listener;
    public volatile E showListener;
    public volatile AdRequestParams request;
    private volatile boolean isLoading;
    public volatile boolean destroyed;
    public volatile boolean closed;
    /**
     * Set in the constructor, so isExpired counts from construction, not from load().
     */
    public volatile long loadStartTime = 0L;
    public volatile boolean preload = false;
    public volatile String loadType = "LOAD_REAL";

    public BaseAd(String adUnitId) {
        this.unitId = adUnitId;
        if (TextUtils.isEmpty(unitId)) {

        }
        trackLogger = new AdTracker(unitId, getAdType());
        loadStartTime = System.currentTimeMillis();
    }

    /**
     * Get the advertisement placement Id assigned to you.
     */
    @Override
    public String getPlacement() {
        return unitId;
    }

    @Override
    public void setAdPosition(String value) {
        trackLogger.trackPosition(getAdData(), value);
    }

    /**
     * Returns true if the ad was loaded more than 30 minutes ago.
     */
    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() - loadStartTime > 1800000L;
    }

    /**
     * Returns true if the ad is loaded, not destroyed, not expired and not closed.
     */
    @Override
    public boolean canShow() {
        return isLoaded() && !isDestroyed() && !isExpired() && !isClosed();
    }

    @Override
    public void load() {
        trackLogger.trackRequest(getAdType());
        trackLogger.trackLoadStart();
        // Each early exit sets isLoading first, because both notify paths return early when it is
        // false. An empty unit id fails with "3005".
        if (TextUtils.isEmpty(unitId)) {
            isLoading = true;
            onAdLoadFailed(AdErrorFactory.fromCode("3005"));
            return;
        }
        // A showable cached ad for the unit counts as this load's success, and nothing is fetched.
        if (AdManager.getInstance().hasLoaded(unitId)) {
            isLoading = true;
            notifyLoaded();
            return;
        }
        isLoading = true;
        scheduleTimeout();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    public void destroy() {
        // Setting destroyed makes canShow false, so pruneAndCheck drops the ad from the cache. The
        // cleared listeners make already-posted callbacks find null.
        destroyed = true;
        listener = null;
        showListener = null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isClosed() {
        return closed;
    }

    public void notifyClicked() {
        if (showListener != null) {
            showListener.onAdClicked();
        }
    }

    public void notifyClosed() {
        closed = true;
        if (showListener != null) {
            showListener.onAdShown();
        }
    }

    public abstract void fetch();

    public synchronized void onAdLoadFailed(AdError2 error) {
        // The requeue runs before the isLoading check, so it also applies when a timeout already
        // reported failure. Only requests whose LOAD_TYPE is preload are queued.
        if ("5001".equals(error.getMediationCode())) {
            if (request != null && request.extras.containsKey("LOAD_TYPE")) {
                if ("LOAD_PRELOAD".equals(request.extras.get("LOAD_TYPE"))) {
                    AdManager.getInstance().addPending(this);
                }
            }
        }
        if (!isLoading) {
            return;
        }
        app.admanager.AdManager.getInstance().cancelTask(timeoutTask);
        setLoading(false);
        if (listener != null) {
            final AdError2 wrapped = error;
            app.admanager.AdManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    D target = listener;
                    if (target != null) {
                        target.onLoadFailed(unitId, wrapped);
                    }
                }
            });
        }
        trackLogger.trackLoadFailed(Integer.valueOf(error.getCode()), error.getMessage(), Integer.valueOf(error.getMediationCode()), error.getMediationMessage());
    }

    public synchronized void notifyLoaded() {
        // A success that arrives after the load was settled, for example by the timeout, only
        // marks the ad loaded, with no cancel, tracking or listener call.
        if (!isLoading) {
            loaded = true;
            return;
        }
        app.admanager.AdManager.getInstance().cancelTask(timeoutTask);
        setLoading(true);
        trackLogger.trackLoadSuccess(getAdData(), 200, "fill", 200, "fill");
        if (listener != null) {
            app.admanager.AdManager.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    D target = listener;
                    if (target != null) {
                        target.onAdLoaded(unitId);
                    }
                }
            });
        }
    }

    public final void setLoading(boolean success) {
        isLoading = false;
        if (success) {
            loaded = true;
        } else {
            loaded = false;
        }
    }

    public void setLoadListener(D value) {
        this.listener = value;
    }

    public void setShowListener(E listener) {
        this.showListener = listener;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean value) {
        this.preload = value;
    }

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Acts only if nothing has settled the load yet, and feeds a "2001" error into
            // onAdLoadFailed like any other failure.
            if (isLoading) {
                AdError2 error = AdErrorFactory.fromCodeWithMediation("2001", "", "load mediation ad over time.");
                onAdLoadFailed(error);
            }
        }
    };

    /**
     * TIME_OUT must hold a Long when present. A value of 0 falls back to app.admanager.AdManager.getServerTime().
     * Only "LOAD_REAL" arms the timer, so preloads never time out. Example: TIME_OUT 0 with
     * "LOAD_REAL" waits getServerTime() ms.
     */
    public final void scheduleTimeout() {
        long timeoutMs = 0L;
        if (request != null && request.extras != null) {
            Object value = request.extras.get("TIME_OUT");
            if (value != null) {
                timeoutMs = (Long) value;
            }
        }
        if (timeoutMs == 0L) {
            timeoutMs = app.admanager.AdManager.getInstance().getServerTime();
        }
        if ("LOAD_REAL".equals(loadType)) {
            app.admanager.AdManager.getInstance().runDelayed(timeoutTask, timeoutMs);
        }
    }
}
