/*
 * Runs a single ad request, either for an ad unit through requestWithSlot or for a bid source
 * through requestWithFallback. It resolves an adapter by name, creates an instance, sets its ids
 * and settings, and calls its load. On success the loaded ad is wrapped in a CacheEntry, attached
 * to primarySlot and reported through onCachedSlot. On error it is reported through onResult.
 * onFinish runs on every reported outcome, and once finished is set the result hooks are skipped.
 */
package app.cache;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.admodel.AdSourceInfo;
import app.admodel.AdUnit;
import app.ads9.AdIdentifier;
import app.ads9.BaseAd;
import app.initsdk.AdapterRegistry;
import app.settings2.ReflectUtils;

/**
 * AdRequest2 Class 广告请求器.
 */
@SuppressLint({"LongLogTag"})
public abstract class AdRequest2 {
    /*是否完成*/
    public boolean finished;
    /*广告单元*/
    public AdUnit primarySlot;
    /*回退源信息*/
    public AdSourceInfo fallbackSlot;
    /*base ad*/
    public BaseAd result;
    public String slotId;

    public AdRequest2() {}

    // These static helpers let the anonymous callback reach this request's state and methods.
    public static BaseAd getResult(AdRequest2 slot) { return slot.result; }
    public static void runCache(AdRequest2 runner) { runner.useCache(); }
    public static void failWith(AdRequest2 runner, AdError2 error) { runner.fail(error); }

    public final void startRequest(AdBase adBase) {
        // The adapter key is the fallback's title when a fallback is set. Otherwise it is the
        // primary unit's source name, or "" when neither is set.
        String adUnitId = primarySlot != null ? primarySlot.getSourceName() : "";
        String key = fallbackSlot != null ? fallbackSlot.getTitle() : adUnitId;
        result = ReflectUtils.instantiatePlugin(AdapterRegistry.resolve(key));
        // When no plugin can be created, the request ends at once with onFinish and error 1002. No
        // load callback follows.
        if (result == null) {
            onFinish(slotId);
            onResult(result, AdErrorFactory.createWithNetwork("1002", "1002", ""));
            return;
        }
        if (primarySlot != null) result.setAdUnitId2(primarySlot.getAdUnitId());
        // If both are set, the fallback's creative URL replaces the unit id set on the line above.
        if (fallbackSlot != null) result.setAdUnitId2(fallbackSlot.getCreativeUrl());
        result.setAdSlot(adBase.placementId);
        // The settings are a new map filled from adBase.extras, so adding the bid entry below
        // leaves the caller's extras unchanged.
        Map<String, Object> settings = new HashMap<>();
        settings.putAll(adBase.extras);
        // Only a bid's own request (the fallback) carries its result.
        if (fallbackSlot != null) settings.put("BIDDING_RESULT", fallbackSlot);
        result.load(settings, new RequestCallback() {
            @Override
            public void onError(String netId, String msg) {
                failWith(AdRequest2.this, AdErrorFactory.createWithNetwork("1031", netId, msg));
            }

            @Override
            public void onSuccess(AdIdentifier adInfo) {
                AdRequest2 runner = AdRequest2.this;
                CacheEntry cacheEntry = null;
                // The entry takes its TTL from whichever source started the request. A timeout of
                // 0 keeps CacheEntry's default of 20 minutes.
                if (runner.primarySlot != null) {
                    cacheEntry = new CacheEntry(runner.primarySlot.getAdUnitId());
                    cacheEntry.setTtl(runner.primarySlot.getTimeout());
                } else {
                    cacheEntry = new CacheEntry(runner.fallbackSlot.getCreativeUrl());
                    cacheEntry.setTtl(runner.fallbackSlot.getTimeout());
                }
                cacheEntry.setAd(getResult(runner));
                if (adInfo != null) cacheEntry.setInfo(adInfo);
                // A fallback request has no ad unit, so an empty AdUnit is created to carry the
                // entry into onCachedSlot.
                if (runner.primarySlot == null) {
                    runner.primarySlot = new AdUnit();
                }
                runner.primarySlot.setAdInstance(cacheEntry);
                runCache(runner);
            }
        });
    }

    // The error reaches onResult only while not finished, and onFinish runs either way. onFinish
    // runs first: onResult may end the loader's last stage, which waits until no request is pending.
    public final void fail(AdError2 error) {
        onFinish(slotId);
        if (!finished) onResult(result, error);
    }

    // Unlike fail, this calls the result hook before onFinish.
    public final void useCache() {
        if (!finished) onCachedSlot(primarySlot);
        onFinish(slotId);
    }

    // Stores the unit and slot id, then starts the request at once. It returns this so calls can
    // be chained.
    public AdRequest2 requestWithSlot(String slotId, AdUnit adUnit, AdBase adBase) {
        this.primarySlot = adUnit;
        final String placementId = adBase.placementId;
        this.slotId = slotId;
        startRequest(adBase);
        return this;
    }

    /**
     * @param slotId 广告id
     * @param unit   配置
     * @param slot   组件id
     */
    public AdRequest2 requestWithFallback(String slotId, AdSourceInfo unit, AdBase slot) {
        this.fallbackSlot = unit;
        final String placementId = slot.placementId;
        this.slotId = slotId;
        startRequest(slot);
        return this;
    }

    public abstract void onCachedSlot(AdUnit cacheEntry);

    public abstract void onResult(BaseAd result, AdError2 error);

    public abstract void onFinish(String adSlot);
}
