package app.adinfo;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import app.report.Reporter;

/**
 * Event log of the inner ad stack: SDK init, config/bid requests, source requests, load results
 * and the show path (render, show, impression, click, reward, close). Each event goes to the
 * report facade (Reporter) as one bundle holding the AdData record's fields.
 * <p>
 * A show begins the record's exposure; the close of that record ends it and carries how long the
 * ad was on screen. A close without a tracked show carries no exposure time.
 */
public final class AdEventTracker {

    private static volatile AdEventTracker instance;

    /**
     * Show moment (elapsed realtime) of each record shown and not yet closed. Records are
     * compared by identity and dropped with the ad, so ads that are never closed (banners,
     * splash) leave nothing behind.
     */
    private final Map<AdData, Long> exposures = Collections.synchronizedMap(new WeakHashMap<>());

    public static AdEventTracker getInstance() {
        if (instance == null) {
            synchronized (AdEventTracker.class) {
                if (instance == null) {
                    instance = new AdEventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A network SDK (or the whole stack) starts initializing; load url holds the InitState code.
     */
    public void onInitStart(AdData data) {
        Reporter.report("ad_init_start", toBundle(data));
    }

    /**
     * The init ended; load url holds INIT_STATE_SUC or INIT_STATE_FAIL.
     */
    public void onInitResult(AdData data) {
        Reporter.report("ad_init_result", toBundle(data));
    }

    /**
     * A config, strategy, bid or win-notice request ended: bid token holds the AdConfigType, ad key
     * and ad name the outcome codes.
     */
    public void track(AdData data) {
        Reporter.report("ad_config", toBundle(data));
    }

    /**
     * One waterfall or bidding source answered (ad key "200" or the network's error code).
     */
    public void trackRequest(AdData data) {
        Reporter.report("ad_request", toBundle(data));
    }

    /**
     * The slot's load ended, with the winning ad's record or the failure's.
     */
    public void trackResult(AdData data) {
        Reporter.report("ad_result", toBundle(data));
    }

    public void trackRender(AdData data) {
        Reporter.report("ad_render", toBundle(data));
    }

    /**
     * The ad went on screen (or failed to, with the error in ad key); its exposure begins.
     */
    public void trackShow(AdData data) {
        exposures.put(data, SystemClock.elapsedRealtime());
        Reporter.report("ad_show", toBundle(data));
    }

    /**
     * The impression, with the show time set, or the show failure, with its code in ad key.
     */
    public void trackImpression(AdData data) {
        Reporter.report("ad_impression", toBundle(data));
    }

    public void trackClick(AdData data) {
        Reporter.report("ad_click", toBundle(data));
    }

    public void reportReward(AdData data) {
        Reporter.report("ad_reward", toBundle(data));
    }

    /**
     * The ad was closed. Ends the exposure begun by trackShow and adds its length in ms; an ad
     * never shown, or already closed, is reported without one.
     */
    public void trackClose(AdData data) {
        Bundle extra = toBundle(data);
        Long shownAt = exposures.remove(data);
        if (shownAt != null) {
            extra.putLong("exposure_ms", SystemClock.elapsedRealtime() - shownAt);
        }
        Reporter.report("ad_close", extra);
    }

    private static Bundle toBundle(AdData data) {
        Bundle extra = new Bundle();
        extra.putString("tag_id", data.getTagId());
        extra.putDouble("price", data.getPrice());
        extra.putString("ad_key", data.getAdKey());
        extra.putString("currency", data.getCurrency());
        extra.putString("ad_name", data.getAdName());
        extra.putString("network", data.getNetwork());
        extra.putString("cpm", data.getCpm());
        extra.putString("cache_key", data.getCacheKey());
        extra.putString("sign", data.getSign());
        extra.putString("platform", data.getPlatform());
        extra.putString("ad_id", data.getAdId());
        extra.putString("page_url", data.getPageUrl());
        extra.putString("ad_url", data.getAdUrl());
        extra.putString("source_name", data.getSourceName());
        extra.putString("source_id", data.getSourceId());
        extra.putString("bid_token", data.getBidToken());
        extra.putString("cache_type", data.getCacheType());
        extra.putLong("load_start_time", data.getLoadStartTime());
        extra.putString("scene", data.getScene());
        extra.putString("extra", data.getExtra());
        extra.putString("show_url", data.getShowUrl());
        extra.putString("click_url", data.getClickUrl());
        extra.putString("load_url", data.getLoadUrl());
        extra.putString("title", data.getTitle());
        extra.putLong("load_end_time", data.getLoadEndTime());
        extra.putLong("show_time", data.getShowTime());
        extra.putInt("success_type", data.getSuccessType());
        extra.putLong("expire_time", data.getExpireTime());
        extra.putString("request_id", data.getRequestId());
        extra.putInt("level", data.getLevel());
        extra.putString("placement_id", data.getPlacementId());
        extra.putString("app_id", data.getAppId());
        return extra;
    }
}
