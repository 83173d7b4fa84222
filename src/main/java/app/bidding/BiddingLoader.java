/*
 * Loads one ad for a placement by racing a header bid against a waterfall of ad-unit groups, then
 * reports a winner or a failure to the subscribed listener. fetch obtains the slot configuration,
 * and checkCandidates then starts the bid request. It starts the waterfall at once, or, when
 * isBiddingFirst is set, after the bid answers or its timeout fires. The waterfall walks groups
 * from the last index down to 0 and then the fallback units. Loaded units compete by eCPM in
 * bestAd, while the bid result in bestGroup competes by bid price. Main-looper handler messages
 * and network-thread callbacks meet under lock, where finished stops further decisions.
 */
package app.bidding;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.adconfig.AdSlotConfig;
import app.initsdk.AdapterRegistry;
import app.adinfo.AdData;
import app.adinfo.AdEventTracker;
import app.ad.core.AdBase;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.admodel.AdSourceCredentials;
import app.admodel.AdSourceInfo;
import app.admodel.AdUnit;
import app.admodel.BidSource;
import app.ads9.AdLoader2;
import app.ads9.BaseAd;
import app.bidding2.BatchCallback;
import app.bidding2.BidConfigListener;
import app.bidding2.BidManager;
import app.cache.AdCache;
import app.cache.AdListener2;
import app.cache.AdRequest2;
import app.cache.AdSource;
import app.cache.CacheEntry;
import app.settings2.AdTimeUtils;
import app.settings2.ReflectUtils;
import app.splash.AdRequestTagger;
import app.task.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SuppressLint("LongLogTag")
public class BiddingLoader implements AdSource {

    // Handler message codes
    private static final int MSG_BID_TIMEOUT = 0;
    private static final int MSG_BID_REQUEST = 1;
    private static final int MSG_GROUP_REQUEST = 2;
    private static final int MSG_GROUP_TIMEOUT = 3;
    private static final int MSG_BID_TASK = 4;

    // Values of state: how far the bidding request got
    private static final int BIDDING_STATE_CONFIG = 0;
    private static final int BIDDING_STATE_OK = 1;
    private static final int BIDDING_STATE_NO_BID = 2;
    private static final int BIDDING_STATE_WATERFALL_OK = 3;

    // Values of phase: which stage of the load is running
    private static final int ORDER_TYPE_BIDDING = 10;
    private static final int ORDER_TYPE_WATERFALL = 11;
    private static final int ORDER_TYPE_HEADER = 12;

    /**
     * groupIndex value meaning the fallback units; waterfall groups use 0 and up.
     */
    private static final int GROUP_INDEX_HEADER = -1;
    /**
     * Overall timeout used until the slot configuration arrives; onSuccess then replaces it with
     * config.getLoadTimeout().
     */
    private static final long DEFAULT_TIMEOUT_MS = 15000L;
    /**
     * Longest wait in collectBids for bidding sources to hand back their credentials.
     */
    private static final long DEFAULT_NETWORK_CALL_TIMEOUT_MS = 500L;

    public AdBase request;
    public AdListener2 listener;
    public String slotId;
    public AdSourceInfo bestGroup;
    public long startTime;
    /**
     * Volatile because bid callbacks on other threads write it while the handler and load
     * callbacks read it.
     */
    public volatile int state = BIDDING_STATE_CONFIG;
    public volatile boolean finished = false;
    public volatile int phase = ORDER_TYPE_BIDDING;
    /**
     * Waterfall group at which the bid ad is loaded: -2 means no placement yet, -1 means with the
     * fallback units, and 0 or more means when groupIndex reaches that group.
     */
    public int lastGroupIndex = -2;
    /**
     * bidCount grows with every unit started across all groups. doneCount is reset to bidCount
     * when a group starts and counts finished requests, so a group is complete when doneCount
     * catches up.
     */
    public volatile int bidCount;
    public volatile int doneCount;
    public int groupIndex;

    public AdSlotConfig config;
    /**
     * Highest-eCPM unit loaded so far; keepBestAd replaces it and returns the loser to AdCache.
     */
    public volatile AdUnit bestAd;
    /**
     * Lowest waterfall index the walk goes down to before switching to the fallback units;
     * startBidding sets it to 0.
     */
    public int minGroupIndex;
    /**
     * Load start time, written onto delivered ads by logAdSuccess and logGroupSuccess.
     */
    public long createTime = 0;

    /**
     * Static, so it holds the in-flight requests of every loader instance; advanceToNextGroup
     * resolves the fallback stage only when it is empty.
     */
    public static Map<String, AdRequest2> pendingBids = new ConcurrentHashMap<>();

    // Drives timeouts and stage transitions on the main thread
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Overall timeout: decides with whatever has loaded, passing true so that a bid
                // which won but has not loaded no longer holds back the result.
                case MSG_BID_TIMEOUT:
                    synchronized (lock) {
                        if (finished) return;
                        resolveOutcome(true);
                    }
                    break;
                // Bid timeout: with bidding first, the waterfall starts without the bid answer;
                // startBidding ignores the call once the waterfall has started.
                case MSG_BID_REQUEST:
                    if (config.isBiddingFirst() && phase == ORDER_TYPE_BIDDING) {
                        startBidding();
                    }
                    break;
                // Skips any remaining waterfall groups and loads the fallback units directly.
                case MSG_GROUP_REQUEST:
                    synchronized (lock) {
                        removeMessages(MSG_GROUP_TIMEOUT);
                        groupIndex = -1;
                        loadGroupAds();
                    }
                    break;
                // Group timeout: moves on even though units of the current group may still be
                // loading.
                case MSG_GROUP_TIMEOUT:
                    synchronized (lock) {
                        if (finished) return;
                        advanceToNextGroup();
                    }
                    break;
                case MSG_BID_TASK:
                    launchBidTask();
                    break;
            }
        }
    };

    public BiddingLoader(String adKey, AdBase ad) {
        request = ad;
        slotId = adKey;
        createTime = System.currentTimeMillis();
    }

    /**
     * Guards finished, bestAd and the group walk against handler messages and network callbacks
     * running at the same time.
     */
    public final Object lock = new Object();

    @Override
    public void fetch() {
        // Armed before the config request, so a configuration that never answers still ends the
        // load.
        handler.sendEmptyMessageDelayed(MSG_BID_TIMEOUT, DEFAULT_TIMEOUT_MS);

        BidManager.getInstance().loadBid(request.placementId, slotId, new BidConfigListener() {
            @Override
            public void onSuccess(AdSlotConfig adSlotConfig) {
                config = adSlotConfig;
                // Restarts the overall timeout with the slot's own load timeout, counted from when
                // the configuration arrived.
                handler.removeMessages(MSG_BID_TIMEOUT);
                handler.sendEmptyMessageDelayed(MSG_BID_TIMEOUT, config.getLoadTimeout());
                checkCandidates();
            }

            @Override
            public void onError(AdError2 error) {
                notifyFailure(error);
            }
        });
    }

    /**
     * With bid sources, the bid request starts first, and the waterfall starts in parallel unless
     * bidding goes first. Without any, state becomes NO_BID, so waterfall results are delivered as
     * they load.
     */
    public final void checkCandidates() {
        if (config.getBidSources() != null && !config.getBidSources().isEmpty()) {
            startBidRequest();
            if (!config.isBiddingFirst()) {
                startBidding();
            }
        } else {
            state = BIDDING_STATE_NO_BID;
            startBidding();
        }
    }

    public final void startBidRequest() {
        // If the bid has not answered by config.getBidTimeout(), MSG_BID_REQUEST lets a
        // bidding-first load start its waterfall anyway.
        handler.sendEmptyMessageDelayed(MSG_BID_REQUEST, config.getBidTimeout());
        sendBidRequest();
    }

    public final void sendBidRequest() {
        // Blocks for up to DEFAULT_NETWORK_CALL_TIMEOUT_MS while the sources return credentials.
        ArrayList<AdSourceCredentials> list = collectBids();

        // No source answered in time, so the bid is treated as having no result: its timeout is
        // dropped and a waiting waterfall starts now.
        if (list == null || list.isEmpty()) {
            state = BIDDING_STATE_NO_BID;
            handler.removeMessages(MSG_BID_REQUEST);
            if (config.isBiddingFirst() && phase == ORDER_TYPE_BIDDING) {
                startBidding();
            }
            return;
        }

        BidManager biddingClient = BidManager.getInstance();
        biddingClient.requestBid(
                request.placementId,
                slotId,
                config.getSlotName(),
                list,
                new BatchCallback() {
                    @Override
                    public void onSuccess(List<AdSourceInfo> successfulBids) {
                        handler.removeMessages(MSG_BID_REQUEST);

                        // Only the first bid returned is used as the competing group.
                        bestGroup = successfulBids.get(0);
                        state = BIDDING_STATE_OK;

                        synchronized (lock) {
                            if (finished) return;

                            // A unit already loaded above the bid price wins at once, so the bid
                            // ad is never requested.
                            if (bestAd != null && bestAd.getEcpm() > bestGroup.getBidPrice()) {
                                notifyAdSuccess(bestAd);
                            } else if (config.isBiddingFirst() && config.getWaterfallGroups() != null) {
                                // Find the highest waterfall group the bid price beats
                                for (int i = config.getWaterfallGroups().size() - 1; i >= 0; i--) {
                                    // Scans from the last group, which the waterfall loads first.
                                    // Example: group max eCPMs 1, 5 and 10 at indices 0, 1 and 2
                                    // with a bid price of 6 give lastGroupIndex 1, so the bid ad
                                    // loads alongside group 1.
                                    if (bestGroup.getBidPrice() > config.getWaterfallGroups().get(i).getMaxEcpm()) {
                                        lastGroupIndex = i;
                                        break;
                                    }
                                }
                                // The bid beat no group, so it loads with the fallback units.
                                if (lastGroupIndex == -2) {
                                    lastGroupIndex = -1;
                                }
                                // If the waterfall already started and has reached or passed the
                                // bid's group, loadGroupAds will not meet that index again, so the
                                // bid ad loads now.
                                if (startTime != 0 && groupIndex <= lastGroupIndex) {
                                    launchBidTask();
                                }
                            } else {
                                launchBidTask();
                            }

                            // Bidding first: the bid has answered, so the waterfall starts now,
                            // with the bid ad slotted in by lastGroupIndex.
                            if (config.isBiddingFirst() && phase == ORDER_TYPE_BIDDING) {
                                startBidding();
                            }
                        }
                    }

                    @Override
                    public void onError(AdError2 cause) {
                        // A failed bid behaves like no bid, so from now on waterfall results win
                        // on their own.
                        state = BIDDING_STATE_NO_BID;
                        handler.removeMessages(MSG_BID_REQUEST);
                        if (config.isBiddingFirst() && phase == ORDER_TYPE_BIDDING) {
                            startBidding();
                        }
                    }
                }
        );
    }

    /**
     * Requests the ad behind bestGroup on a network thread. Its result sets state to WATERFALL_OK
     * when the ad loads or to NO_BID otherwise, and resolveOutcome and handleAdLoaded read that
     * state.
     */
    public final void launchBidTask() {
        ThreadPools.getInstance().postNetwork(new Runnable() {
            @Override
            public void run() {
                String token = AdTimeUtils.generateId();
                AdRequest2 bidRequest = new AdRequest2() {
                    @Override
                    public void onFinish(String taskToken) {
                        pendingBids.remove(taskToken);
                    }

                    @Override
                    public void onResult(BaseAd ad, AdError2 error) {
                        // The bid ad did not load, so later waterfall ads no longer wait on the
                        // bid price.
                        state = BIDDING_STATE_NO_BID;
                        reportGroupOutcome(bestGroup, ad, error);
                    }

                    @Override
                    public void onCachedSlot(AdUnit adUnit) {
                        state = BIDDING_STATE_WATERFALL_OK;
                        // Stores the loaded instance on bestGroup so notifyGroupSuccess can
                        // deliver it.
                        bestGroup.setAdInstance(adUnit.getAdInstance());
                        reportCachedGroupResult(bestGroup, false);
                        finishGroupIfBest();
                    }
                };
                // Registered so the fallback stage waits for this request; onFinish removes it.
                // Put first, so a request that finishes at once does not leave a stale entry.
                pendingBids.put(token, bidRequest);
                bidRequest.requestWithFallback(token, bestGroup, request);
            }
        });

    }

    /**
     * Decides between the loaded bid ad and bestAd. On a tie the bid ad wins, and a losing bestAd
     * goes back to AdCache.
     */
    public final void finishGroupIfBest() {
        synchronized (lock) {
            if (finished) return;
            if (bestAd == null) {
                notifyGroupSuccess(bestGroup);
            } else if (bestAd.getEcpm() <= bestGroup.getBidPrice()) {
                notifyGroupSuccess(bestGroup);
                AdCache.getInstance().add2(bestAd.getAdUnitId(), bestAd.getAdInstance());
            } else {
                notifyAdSuccess(bestAd);
            }
        }
    }

    /**
     * Starts the load stage after bidding. The phase check makes it run once, even though the bid
     * answer, the bid timeout and checkCandidates may all call it.
     */
    public final void startBidding() {
        synchronized (lock) {
            if (finished || phase != ORDER_TYPE_BIDDING) return;
            // A nonzero startTime tells the bid callback that the waterfall is running.
            startTime = System.currentTimeMillis();

            if (config.getWaterfallGroups() != null && !config.getWaterfallGroups().isEmpty()) {
                // Starts at the last group and walks down toward minGroupIndex.
                phase = ORDER_TYPE_WATERFALL;
                groupIndex = config.getWaterfallGroups().size() - 1;
                minGroupIndex = 0;
                loadGroupAds();
            } else if (config.getFallbackUnits() != null && !config.getFallbackUnits().isEmpty()) {
                // No waterfall groups: the fallback units load straight away, and loadGroupAds
                // sets phase to HEADER.
                groupIndex = GROUP_INDEX_HEADER;
                minGroupIndex = 0;
                loadGroupAds();
            } else {
                // Neither groups nor fallback units exist, so only the bid can still supply an ad.
                phase = ORDER_TYPE_HEADER;
                groupIndex = GROUP_INDEX_HEADER;
                // A bid that already ranked below every group loads now.
                if (lastGroupIndex == GROUP_INDEX_HEADER) {
                    launchBidTask();
                }
                // Only with state NO_BID is a failure sent here; otherwise the bid ad or
                // MSG_BID_TIMEOUT decides the outcome.
                if (state == BIDDING_STATE_NO_BID) {
                    notifyFailure(AdErrorFactory.create("1011"));
                }
            }
        }
    }

    public final void loadGroupAds() {
        // The bid ad joins the group at which its price placed it; -2 means no placement is known
        // yet.
        if (lastGroupIndex == groupIndex && lastGroupIndex != -2){
            launchBidTask();
        }
        // Starts this group's completion count; incrementLoaded advances once doneCount catches up
        // with bidCount.
        doneCount = bidCount;
        List<AdUnit> newUnits;
        String adKey = "";
        if (groupIndex == GROUP_INDEX_HEADER) {
            handler.removeMessages(MSG_GROUP_REQUEST);
            phase = ORDER_TYPE_HEADER;
            newUnits = config.getFallbackUnits();
        } else {
            newUnits = config.getWaterfallGroups().get(groupIndex).getAdUnits();
            // Each waterfall unit is tagged with its group's priority as network name; fallback
            // units get an empty one.
            adKey = adKey + config.getWaterfallGroups().get(groupIndex).getPriority();
        }

        // An empty group finishes at once; at the fallback stage this resolves the load if nothing
        // is pending.
        if (newUnits == null || newUnits.isEmpty()) {
            synchronized (lock) {
                if (finished) return;
                advanceToNextGroup();
            }
        } else {
            // Only waterfall groups have a per-group timeout; the fallback units end through their
            // results or the overall timeout.
            if (groupIndex != GROUP_INDEX_HEADER) {
                handler.sendEmptyMessageDelayed(MSG_GROUP_TIMEOUT, config.getGroupTimeout());
            }
            for (AdUnit adUnit : newUnits) {
                adUnit.setNetworkName(adKey);
                adUnit.setPriority(groupIndex == GROUP_INDEX_HEADER ? AdData.AdRequestType.AD_REQUEST_TYPE_UNDERTAKE.value : AdData.AdRequestType.AD_REQUEST_TYPE_WATERFALL.value);
                bidCount++;
                // A unit already held in AdCache is reused and competes at once instead of being
                // requested, and it still adds to bidCount.
                CacheEntry cached = AdCache.getInstance().get(adUnit.getAdUnitId());
                if (cached != null) {
                    cached.getAd().setAdSlot(request.placementId);
                    adUnit.setAdInstance(cached);
                    reportCachedAd(adUnit, true);
                    handleAdLoaded(adUnit);
                } else {
                    ThreadPools.getInstance().postNetwork(new BidTask(this, adUnit));
                }
            }
        }
    }

    /**
     * Moves the walk one group down, or to the fallback units once below minGroupIndex. At the
     * fallback stage it ends the load only when no request in pendingBids is still running.
     */
    public final void advanceToNextGroup() {
        handler.removeMessages(MSG_GROUP_TIMEOUT);

        if (groupIndex == GROUP_INDEX_HEADER) {
            // Otherwise requests still in pendingBids report later, or the overall timeout
            // decides.
            if (pendingBids.isEmpty()) {
                resolveOutcome(false);
            }
            return;
        }

        // Example: with groups 0 to 2 and groupIndex at 2, successive calls load group 1, then
        // group 0, then the fallback units.
        if (groupIndex - 1 >= minGroupIndex) {
            groupIndex--;
            loadGroupAds();
        } else {
            groupIndex = GROUP_INDEX_HEADER;
            loadGroupAds();
        }
    }

    /**
     * Called once per finished unit request. When all units of the current group are done, the
     * next group starts without waiting for the group timeout.
     */
    public final void incrementLoaded() {
        synchronized (lock) {
            if (finished) return;
            doneCount++;
            if (doneCount >= bidCount) {
                advanceToNextGroup();
            }
        }
    }

    // Picks the final result once loading can go no further or the overall timeout fires
    public final void resolveOutcome(boolean fromTimeout) {
        // With WATERFALL_OK, bestAd is compared with the loaded bid ad, and the bid wins ties.
        // With OK the bid ad is still loading, so bestAd is used only once the overall timeout
        // fires. With CONFIG or NO_BID, bestAd wins.
        if (bestAd != null) {
            if (state == BIDDING_STATE_WATERFALL_OK) {
                if (bestAd.getEcpm() > bestGroup.getBidPrice()) {
                    notifyAdSuccess(bestAd);
                } else {
                    notifyGroupSuccess(bestGroup);
                }
            } else if (state != BIDDING_STATE_OK) {
                notifyAdSuccess(bestAd);
            } else if (fromTimeout) {
                notifyAdSuccess(bestAd);
            }
        } else {
            // Without a loaded unit, a loaded bid ad wins and a pending bid keeps the load open
            // until the timeout. Otherwise the error code differs between a timeout and an
            // exhausted waterfall.
            if (state == BIDDING_STATE_WATERFALL_OK) {
                notifyGroupSuccess(bestGroup);
            } else if (state == BIDDING_STATE_OK) {
                if (fromTimeout) notifyFailure(AdErrorFactory.create("1010"));
            } else if (fromTimeout) {
                notifyFailure(AdErrorFactory.create("1010"));
            } else {
                notifyFailure(AdErrorFactory.create("1011"));
            }
        }
    }

    /**
     * Keeps whichever unit has the higher eCPM, the current one on a tie; the unit not kept is
     * returned to AdCache.
     */
    public final void keepBestAd(AdUnit candidate) {
        if (bestAd == null) {
            bestAd = candidate;
            return;
        }
        if (candidate.getEcpm() > bestAd.getEcpm()) {
            AdCache.getInstance().add2(bestAd.getAdUnitId(), bestAd.getAdInstance());
            bestAd = candidate;
        } else {
            AdCache.getInstance().add2(candidate.getAdUnitId(), candidate.getAdInstance());
        }
    }

    /**
     * Called for each unit that loads, whether from a fresh request or from AdCache.
     */
    public final void handleAdLoaded(AdUnit ad) {
        synchronized (lock) {
            // Too late for this load, so the ad is kept in AdCache instead.
            if (finished) {
                AdCache.getInstance().add2(ad.getAdUnitId(), ad.getAdInstance());
                return;
            }
            // With bidding first, the bid price already decided where the bid ad joins the
            // waterfall, so the first unit to load wins.
            if (config.isBiddingFirst()) {
                notifyAdSuccess(ad);
            } else {
                keepBestAd(ad);

                // When the bid has a price, bestAd wins only if it is strictly higher. Otherwise,
                // once the fallback stage runs and the bid ad has loaded, the bid ad wins; other
                // cases wait for more results.
                if (state == BIDDING_STATE_WATERFALL_OK || state == BIDDING_STATE_OK) {
                    if (bestAd.getEcpm() > bestGroup.getBidPrice()) {
                        notifyAdSuccess(bestAd);
                    } else if (phase == ORDER_TYPE_HEADER && state == BIDDING_STATE_WATERFALL_OK) {
                        notifyGroupSuccess(bestGroup);
                        AdCache.getInstance().add2(bestAd.getAdUnitId(), bestAd.getAdInstance());
                    }
                } else if (state == BIDDING_STATE_NO_BID) {
                    notifyAdSuccess(bestAd);
                }
            }
        }
    }

    /**
     * Each notify method cancels the pending timers and sets finished before calling listener,
     * which subscribe must already have set.
     */
    public final void notifyFailure(AdError2 error) {
        handler.removeMessages(MSG_BID_TIMEOUT);
        handler.removeMessages(MSG_GROUP_REQUEST);
        handler.removeMessages(MSG_GROUP_TIMEOUT);

        finished = true;
        logBidFailure(error);
        listener.onFailed(error);
    }

    public final void notifyAdSuccess(AdUnit adUnit) {
        handler.removeMessages(MSG_BID_TIMEOUT);
        handler.removeMessages(MSG_GROUP_REQUEST);
        handler.removeMessages(MSG_GROUP_TIMEOUT);
        // Also drops MSG_BID_TASK, which only this notify method cancels.
        handler.removeMessages(MSG_BID_TASK);

        finished = true;
        logAdSuccess(adUnit);
        listener.onLoaded(adUnit.getAdInstance());
    }

    public final void notifyGroupSuccess(AdSourceInfo source) {
        handler.removeMessages(MSG_BID_TIMEOUT);
        handler.removeMessages(MSG_GROUP_REQUEST);
        handler.removeMessages(MSG_GROUP_TIMEOUT);

        finished = true;
        logGroupSuccess(source);
        listener.onLoaded(source.getAdInstance());
    }

    /**
     * Fills in and tracks a unit that has loaded. fromCache marks it as reused from AdCache, and
     * only real loads send a request event.
     */
    public final void reportCachedAd(AdUnit ad, boolean fromCache) {
        CacheEntry entry = ad.getAdInstance();
        BaseAd baseAd = entry.getAd();
        baseAd.startRequest(fromCache ? AdData.CacheType.CACHE_TYPE_CACHE.value : AdData.CacheType.CACHE_TYPE_REAL.value);
        baseAd.applyNetworkInfo(config);
        baseAd.setAdSlot(request.placementId);
        baseAd.applyAdData(ad);
        baseAd.setSource("200");
        // A unit arriving after finished is marked as late.
        baseAd.setStatusCode(finished ? AdData.AdSuccessType.AD_SUC_TYPE_OUT_TIME.value : AdData.AdSuccessType.AD_SUC_TYPE_AT_TIME.value);
        if (!fromCache) {
            AdEventTracker bidListen = AdEventTracker.getInstance();
            AdData record = baseAd.getAdRecord();
            AdRequestTagger.tagRequest(record);
            bidListen.trackRequest(record);
        }
    }

    /**
     * Same as reportCachedAd, but fills the ad from the bid response in source.
     */
    public final void reportCachedGroupResult(AdSourceInfo source, boolean fromCache) {
        CacheEntry entry = source.getAdInstance();
        BaseAd baseAd = entry.getAd();
        baseAd.startRequest(fromCache ? AdData.CacheType.CACHE_TYPE_CACHE.value : AdData.CacheType.CACHE_TYPE_REAL.value);
        baseAd.applyNetworkInfo(config);
        baseAd.setAdSlot(request.placementId);
        baseAd.applyBiddingResponse(source);
        baseAd.setSource("200");
        baseAd.setStatusCode(finished ? AdData.AdSuccessType.AD_SUC_TYPE_OUT_TIME.value : AdData.AdSuccessType.AD_SUC_TYPE_AT_TIME.value);
        if (!fromCache) {
            AdEventTracker bidListen = AdEventTracker.getInstance();
            AdData record = baseAd.getAdRecord();
            AdRequestTagger.tagRequest(record);
            bidListen.trackRequest(record);
        }
    }

    /**
     * Tracks the result of one waterfall unit request; error is read in both branches, so callers
     * pass a non-null one.
     */
    public final void reportBidOutcome(AdUnit ad, BaseAd baseAd, AdError2 error) {
        if (baseAd != null) {
            baseAd.applyNetworkInfo(config);
            baseAd.setAdSlot(request.placementId);
            baseAd.applyAdData(ad);
            baseAd.setSource(error.getNetworkCode());
            AdEventTracker bidListen = AdEventTracker.getInstance();
            AdData record = baseAd.getAdRecord();
            AdRequestTagger.tagRequest(record);
            bidListen.trackRequest(record);
        } else {
            // This local shadows the request field, which is reached here as this.request.
            AdData request = new AdData();
            request.setCpm(config.getSlotId());
            request.setPlatform(config.getPlatform());
            request.setCacheKey(config.getCacheKey());
            request.setAdUrl(config.getSlotName());
            request.setTitle(config.getSlotName());
            request.setPageUrl(config.getPageUrl());
            request.setAdId(this.request.placementId);
            request.setNetwork(ad.getNetworkName());
            request.setPrice(ad.getEcpm());
            request.setCurrency(ad.getExtra());
            request.setLevel(ad.getPriority());
            request.setAdKey(error.getNetworkCode());
            AdEventTracker bidListen = AdEventTracker.getInstance();
            AdData record = request;
            AdRequestTagger.tagRequest(record);
            bidListen.trackRequest(record);
        }
    }

    /**
     * Tracks the result of the bid ad request, built from the bid response when no ad object
     * exists.
     */
    public final void reportGroupOutcome(AdSourceInfo group, BaseAd ad, AdError2 error) {
        if (ad != null) {
            ad.applyNetworkInfo(config);
            ad.setAdSlot(request.placementId);
            ad.applyBiddingResponse(group);
            // Falls back to the general error code when no network code is set.
            ad.setSource(TextUtils.isEmpty(error.getNetworkCode()) ? error.getCode() : error.getNetworkCode());
            AdEventTracker bidListen = AdEventTracker.getInstance();
            AdData record = ad.getAdRecord();
            AdRequestTagger.tagRequest(record);
            bidListen.trackRequest(record);
        } else {
            AdData request = new AdData();
            request.setCpm(config.getSlotId());
            request.setPlatform(config.getPlatform());
            request.setCacheKey(config.getCacheKey());
            request.setAdUrl(config.getSlotName());
            request.setTitle(config.getSlotName());
            request.setPageUrl(config.getPageUrl());
            request.setAdId(this.request.placementId);
            request.setPrice(group.getBidPrice());
            request.setCurrency(group.getCurrency());
            request.setLevel(AdData.AdRequestType.AD_REQUEST_TYPE_BIDDING.value);
            request.setAdKey(error.getNetworkCode());
            AdEventTracker bidListen = AdEventTracker.getInstance();
            AdData record = request;
            AdRequestTagger.tagRequest(record);
            bidListen.trackRequest(record);
        }
    }

    /**
     * Tracks a failed load; config is null when the slot configuration request itself failed.
     */
    public final void logBidFailure(AdError2 error) {
        AdData request = new AdData();
        request.setAdId(this.request.placementId);
        request.setCpm(slotId);
        request.setAdKey(error.getCode());
        if (config != null) {
            request.setPlatform(config.getPlatform());
            request.setCacheKey(config.getCacheKey());
            request.setAdUrl(config.getSlotName());
            request.setTitle(config.getSlotName());
            request.setPageUrl(config.getPageUrl());
        }
        AdEventTracker.getInstance().trackResult(request);
    }

    public final void logAdSuccess(AdUnit unit) {
        BaseAd baseAd = unit.getAdInstance().getAd();
        baseAd.setSource("200");
        // Latency of the delivered ad is measured from when this loader was created.
        baseAd.setRequestTime(createTime);
        AdEventTracker.getInstance().trackResult(unit.getAdInstance().getAd().getAdRecord());
    }

    /**
     * Same as logAdSuccess for a winning bid ad, with the bid response applied first.
     */
    public final void logGroupSuccess(AdSourceInfo group) {
        BaseAd baseAd = group.getAdInstance().getAd();
        baseAd.applyBiddingResponse(group);
        baseAd.setRequestTime(createTime);
        baseAd.setSource("200");
        AdEventTracker.getInstance().trackResult(group.getAdInstance().getAd().getAdRecord());
    }

    // Gathers a token from each bidding source, waiting at most DEFAULT_NETWORK_CALL_TIMEOUT_MS
    public final ArrayList<AdSourceCredentials> collectBids() {
        // Filled from adapter callback threads, so reads and writes hold its monitor.
        ArrayList<AdSourceCredentials> results = new ArrayList<>();
        // One count per bid source. A source whose adapter cannot be created never counts down, so
        // the wait then lasts the full timeout.
        CountDownLatch latch = new CountDownLatch(config.getBidSources().size());

        for (BidSource bidder : config.getBidSources()) {
            String path = AdapterRegistry.resolve(bidder.getPlatform());
            AdLoader2 loader = ReflectUtils.instantiateComponent(path);
            if (loader != null) {
                loader.postResult(new AdLoader2.ErrorListener() {
                    @Override
                    public void onFailure(String price) {
                        synchronized (results) {
                            // The string passed to onFailure is stored as the credential value for
                            // that source.
                            results.add(new AdSourceCredentials(bidder.getSourceId(), bidder.getAppId(), price));
                        }
                        latch.countDown();
                    }
                });
            }
        }

        try {
            // Proceeds after the timeout with whatever answered, and an interrupt also returns the
            // partial list.
            latch.await(DEFAULT_NETWORK_CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        synchronized (results) {
            // A copy, so callbacks arriving after the timeout do not change the returned list.
            return new ArrayList<>(results);
        }
    }

    /**
     * Sets the listener that the notify methods report the outcome to.
     */
    @Override
    public void subscribe(AdListener2 listener) {
        this.listener = listener;
    }
}
