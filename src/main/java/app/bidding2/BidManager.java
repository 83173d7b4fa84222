/*
 * Caches slot configs per position id and keeps them fresh. loadBid answers from the static cache
 * when it can, otherwise asks the data source, and may schedule a background loadBatch for the
 * requested position together with AdsManager's test device list. loadBatch first restores configs
 * saved by PrefsStore, then requests only missing or invalid positions in comma-joined groups of
 * ten. pendingRequests lets it skip a group that is already in flight. Results are merged into the
 * cache, and the whole cache is saved again unless test mode is on.
 */
package app.bidding2;

import android.annotation.SuppressLint;

import app.adconfig.AdSlotConfig;
import app.strategy.StrategyMapResponse;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.admodel.AdSourceCredentials;
import app.admodel.AdStrategyRequestException;
import app.bidding3.StrategyManager;
import app.initsdk.AdsManager;
import app.settings2.PrefsStore;
import app.task.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("LongLogTag")
public class BidManager {
    public static BidManager instance;
    public static BidDataSource dataSource;
    /**
     * Shared by all instances and safe for concurrent puts; storeAndReport only adds or replaces
     * entries.
     */
    public static Map<String, AdSlotConfig> cache = new ConcurrentHashMap<>();
    /**
     * Holds the comma-joined position groups whose fetch is in flight; fetchBatch locks on the
     * list itself around each read or change.
     */
    public static List<String> pendingRequests = new ArrayList<>();

    public static List getPendingRequests() {
        return pendingRequests;
    }

    public static void cacheResults(Map map) {
        storeAndReport(map);
    }

    /**
     * Merges the map into the cache, then saves a StrategyMapResponse built from the whole cache,
     * not just the new entries. Test mode skips saving.
     */
    public static void storeAndReport(Map<String, AdSlotConfig> map) {
        cache.putAll(map);
        StrategyMapResponse response = new StrategyMapResponse();
        response.setConfigs(cache);
        if (!DeviceInfoProvider.getInstance().isTest()) {
            PrefsStore.saveObject(response);
        }
    }

    /**
     * Creates the single shared manager on first use, locking on the class only while instance is
     * still null.
     */
    public static BidManager getInstance() {
        if (instance == null) {
            synchronized (BidManager.class) {
                if (instance == null) {
                    instance = new BidManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each construction reassigns the static dataSource, so every BidManager uses the data source
     * set by the latest one.
     */
    public BidManager() {
        dataSource = StrategyManager.getInstance();
    }

    /**
     * Runs on the ThreadPools executor. It builds a list of the test devices plus posId, adds
     * posId only if absent, and hands the list to loadBatch. For example, test devices [a, b] with
     * posId b gives [a, b].
     */
    public void scheduleLoad(final String posId) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();

                if (AdsManager.getTestDevices() != null && !AdsManager.getTestDevices().isEmpty()) {
                    list.addAll(AdsManager.getTestDevices());
                }
                if (!list.contains(posId)) {
                    list.add(posId);
                }


                loadBatch(list);
            }
        });

    }

    public void requestBid(String sdkKey, String pid, String groupId, ArrayList<AdSourceCredentials> s, BatchCallback callback) {
        dataSource.requestBid(sdkKey, pid, groupId, s, callback);
    }

    public void addListener(ConfigCallback listener) {
        dataSource.addListener(listener);
    }

    /**
     * A cached non-null config is handed back at once even when it is no longer valid; an invalid
     * one also triggers a background refresh. On a miss the data source is asked, every returned
     * config is cached, and a refresh is scheduled after either success or failure.
     */
    public void loadBid(final String sdkKey, final String posId, final BidConfigListener listener) {
        if (cache.containsKey(posId) && cache.get(posId) != null) {
            AdSlotConfig config=cache.get(posId);
            listener.onSuccess(cache.get(posId));
            if(!config.isValid()){
                scheduleLoad(posId);
            }

            return;
        }

        BidCallback callback = new BidCallback() {
            @Override
            public void onSuccess(Map<String, AdSlotConfig> configs) {
                BidManager.cacheResults(configs);
                // Success needs a non-null, non-empty config for this exact posId; the other
                // positions in the reply were already cached above.
                if (configs.containsKey(posId) && configs.get(posId) != null&&!configs.get(posId).isEmpty()) {
                    listener.onSuccess(configs.get(posId));
                } else {
                    listener.onError(AdErrorFactory.create("1024"));
                }

                scheduleLoad(posId);
            }

            @Override
            public void onError(AdError2 error) {
                listener.onError(error);
                scheduleLoad(posId);
            }
        };

        dataSource.requestLoad(sdkKey, posId, callback);


    }

    /**
     * Null or empty input does nothing.
     */
    public void loadBatch(List<String> posList) {
        if (posList ==null ||posList.size()<=0) {
            return ;
        }

        List<String> needList=new ArrayList<>();

        // A valid saved response is merged into the cache first, and positions it already holds
        // valid configs for are left out of the request.
        StrategyMapResponse response= (StrategyMapResponse) PrefsStore.loadObject(StrategyMapResponse.class);
        if(response!=null&&response.isValid()){
            Map<String, AdSlotConfig> map=response.getConfigs();
            storeAndReport(map);

            for (String posId : posList) {
                if (map.containsKey(posId) && map.get(posId) != null && map.get(posId).isValid()) {
                    continue;
                }else{
                    needList.add(posId);
                }
            }

        }else{
            needList.addAll(posList);
        }


        if (needList.size() <=0) {
            return ;
        }

        // Position ids are requested as comma-separated batches of ten
        int max = 10;

        // This is ceiling division: 23 ids give (22 / 10) + 1 = 3 groups of 10, 10 and 3. Each id
        // is followed by a comma, so a group reads "p1,p2,".
        int length = (needList.size() - 1) / max + 1;
        StringBuffer[] buffs = new StringBuffer[length];

        for (int i = 0; i < length; i++) {
            buffs[i] = new StringBuffer();
            for (int j = 0; j < max; j++) {
                if (i * max + j < needList.size()) {
                    buffs[i].append(needList.get(i * max + j));
                    buffs[i].append(",");
                } else {
                    break;
                }
            }

            // In test mode only the first group is fetched, directly on the calling thread through
            // fetchAndStore, and the loop stops. Otherwise each group goes through fetchBatch.
            if (DeviceInfoProvider.getInstance().isTest()) {
                fetchAndStore(buffs[i].toString());
                break;
            }

            fetchBatch(buffs[i].toString());
        }
    }

    /**
     * The group string is the dedupe key, so an identical string already pending returns at once.
     * The entry is removed on either callback, letting the same group be requested again later.
     */
    public final void fetchBatch(String posIds) {
        synchronized (pendingRequests) {
            if (pendingRequests.contains(posIds))
                return;
            pendingRequests.add(posIds);
        }
        dataSource.fetchBatch(posIds, new BidCallback() {
            @Override
            public void onSuccess(Map<String, AdSlotConfig> configs) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(posIds);
                }
                cacheResults(configs);
            }

            @Override
            public void onError(AdError2 error) {
                synchronized (pendingRequests) {
                    pendingRequests.remove(posIds);
                }
            }
        });

    }

    /**
     * A non-empty result is merged and saved. A null or empty result, or an
     * AdStrategyRequestException, leaves the cache unchanged.
     */
    public static void fetchAndStore(String posIds) {
        try {
            Map<String, AdSlotConfig> map = dataSource.fetchBids(AdsManager.getInstance().getSdkKey(), posIds);
            if (map != null && !map.isEmpty()) {
                storeAndReport(map);
            }
        } catch (AdStrategyRequestException e) {
        }
    }

}
