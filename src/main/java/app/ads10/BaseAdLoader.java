/*
 * Base for loaders that implement only AdUnit and so are not cached themselves. startLoad first
 * peeks in AdManager for a showable ad of the unit and reports it; otherwise it arms the timeout
 * and calls the subclass's fetch on the background executor. notifyLoaded and onFailed call the
 * listener directly on whatever thread they run on. isLoading makes the first of result and
 * timeout the only one reported.
 */
package app.ads10;

import app.ads11.AdError2;
import app.ads11.AdErrorFactory;
import app.executor.BackgroundExecutor;
import app.report.AdEvent;

public abstract class BaseAdLoader implements AdUnit {

    public final String unitId;
    public LoadListener2 listener;
    public volatile boolean isLoading;
    public final AdTracker trackLogger;
    public volatile AdOptions options;

    public BaseAdLoader(String adUnitId) {
        this.unitId = adUnitId;
        trackLogger = new AdTracker(unitId, getAdType());
    }

    /**
     * Get the advertisement placement Id assigned to you.
     */
    @Override
    public String getPlacement() {
        return unitId;
    }

    /**
     * Empty here, so a subclass that does not override it starts nothing from load(); loading goes
     * through startLoad.
     */
    @Override
    public void load() {

    }

    public void startLoad(AdOptions options) {
        trackLogger.trackLoadStart();
        isLoading = true;
        this.options = options;
        // eliminate is false, so the ad stays cached for whoever polls it later.
        AdSource source = AdManager.getInstance().takeAd(unitId, false);
        if (source != null) {
            notifyLoaded(source.getAdData());
        } else {
            scheduleTimeout(this.options);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    fetch(BaseAdLoader.this.options);
                }
            });
        }
    }

    public abstract void fetch(AdOptions options);

    /**
     * Set the ad load listener.
     */
    public void setListener(LoadListener2 listener) {
        this.listener = listener;
    }

    public final void setLoading(boolean success) {
        isLoading = false;
    }

    /**
     * A success that arrives after the timeout fired is ignored entirely.
     */
    public synchronized void notifyLoaded(AdEvent event) {
        if (!isLoading) {
            return;
        }
        app.admanager.AdManager.getInstance().cancelTask(timeoutTask);
        setLoading(true);
        trackLogger.trackLoadSuccess(event, 200, "fill", 200, "fill");
        if (listener != null) {
            listener.onAdLoaded(unitId);
        }
    }

    public synchronized void onFailed(AdError2 error) {
        // A "5001" failure on a preload requeues this loader for loadPending even when the load is
        // already settled.
        if ("5001".equals(error.getMediationCode())) {
            if (options != null) {
                if ("LOAD_PRELOAD".equals(options.getLoadType())) {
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
            listener.onAdFailedToLoad(unitId, error);
        }
        trackLogger.trackLoadFailed(Integer.valueOf(error.getCode()), error.getMessage(), Integer.valueOf(error.getMediationCode()), error.getMediationMessage());
    }

    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (isLoading) {
                AdError2 error = AdErrorFactory.fromCodeWithMediation("2001", "", "load mediation ad over time.");
                onFailed(error);
            }
        }
    };

    public final void scheduleTimeout(AdOptions options) {
        // Example: options with load type "LOAD_REAL" and timeout 0 wait getServerTime() ms, and a
        // null options does the same. "LOAD_PRELOAD" arms nothing.
        if (options == null || "LOAD_REAL".equals(options.getLoadType())) {
            // no options or no timeout set: use the default timeout
            long timeoutMs = options == null || options.getTimeout() == 0L ? app.admanager.AdManager.getInstance().getServerTime().longValue() : options.getTimeout();
            app.admanager.AdManager.getInstance().runDelayed(timeoutTask, timeoutMs);
        }
    }
}
