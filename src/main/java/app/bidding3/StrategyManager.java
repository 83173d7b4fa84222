/*
 * Supplies the bidding layer with ad configuration: the bid list of ad sources, the per-placement
 * strategy maps and bid results. Each is fetched over HTTP through an UploadRequest and a matching
 * response parser, or in test mode read from a JSON file on the first mounted storage volume or in
 * the app assets. Asynchronous methods enqueue an HttpRequestTask and pass parsed results or
 * AdError2 values to the caller's callback. Synchronous ones execute the task and turn non-zero
 * result codes into AdStrategyRequestException. Win notices are posted with NotifyDisplayRequest
 * and retried, and the final outcome of each notice sent is logged as an AdData event through
 * AdEventTracker.
 */
package app.bidding3;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;

import app.adconfig.AdConfig2;
import app.adconfig.AdSlotConfig;
import app.strategy.BidListResponse;
import app.strategy.StrategyMapResponse;
import app.ad.core.AdError2;
import app.ad.core.AdErrorFactory;
import app.adinfo.AdData;
import app.adinfo.AdEventTracker;
import app.admodel.AdSourceCredentials;
import app.admodel.AdSourceInfo;
import app.admodel.AdStrategyRequestException;
import app.bidding2.BatchCallback;
import app.bidding2.BidCallback;
import app.bidding2.BidDataSource;
import app.bidding2.ConfigCallback;
import app.bidding2.DeviceInfoProvider;
import app.bytes.StringUtils;
import app.http.HttpCallback;
import app.http.HttpRequestTask;
import app.http.HttpResult;
import app.initsdk.AdsManager;
import app.settings2.PrefsStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StrategyManager extends BidDataSource {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static StrategyManager instance = null;

    /**
     * The lock is taken only while instance is still null, and the second null check inside it
     * keeps a thread that waited on the lock from replacing an instance another thread just
     * created.
     */
    public static StrategyManager getInstance() {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a File named fileName on the first storage volume whose state is mounted. It returns
     * null when no volume is mounted or when any reflective step throws. The volume list and
     * volume state methods of StorageManager are looked up by reflection.
     */
    public static File getMountedFile(Context ctx, String fileName) {
        StorageManager sm = (StorageManager) ctx.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Method getVolumeState = StorageManager.class
                    .getMethod("getVolumeState", String.class);

            // Only the first volume's class is used to pick the path accessor, which is then
            // reused for every volume. An empty list makes this index throw, and the method
            // returns null.
            Object[] list = ((Object[]) getVolumeList.invoke(sm));
            Object sv0 = list[0];
            boolean isApi30;
            Method getPath;
            // Above API 29 a volume exposes its root as a File through getDirectory; older
            // versions return a String path from getPath.
            if (Build.VERSION.SDK_INT > 29) {
                isApi30 = true;
                getPath =  sv0.getClass().getMethod("getDirectory");
            } else {
                isApi30 = false;
                getPath = sv0.getClass().getMethod("getPath");
            }

            for (int i = 0; i < list.length; i++) {
                Object volume = list[i];

                String path;

                if (isApi30) {
                    File sr = ((File)getPath.invoke(volume));
                    path = sr.getPath();
                } else {
                    path = (String) getPath.invoke(volume);
                }

                // The state string is compared against the constant, so a null state simply fails
                // the test. The file is returned without checking that it exists, so a missing
                // file surfaces later as FileNotFoundException in getStrategyFile.
                if (Environment.MEDIA_MOUNTED.equals(getVolumeState.invoke(sm, path))) {
                    File key_file = new File(path, fileName);
                    return key_file;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Lines are appended with no separator, so line breaks are dropped. The loop stops as soon as
     * the reader reports it is not ready. Both the reader and the stream are closed, and any close
     * failure is ignored.
     */
    public static String readStream(InputStream is) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        while (reader.ready()) {
            builder.append(reader.readLine());
        }
        try {
            reader.close();
        } catch (IOException ignored) {
        }
        try {
            is.close();
        } catch (IOException ignored) {
        }
        return builder.toString();
    }

    /**
     * File names looked up first on a mounted volume and then in the assets, chosen by type code
     * in getStrategyFile.
     */
    public static String testStrategyFile = "test_strategy.json";
    public static String initStrategyFile = "init_strategy.json";
    public static String biddingStrategyFile = "bidding_strategy.json";

    //sync load file
    public final String getStrategyFile(String type) {
        // Type 6 maps to the init file, 5 to the test file and 7 to the bidding file; any other
        // code leaves file null.
        String file = null;
        switch (type) {
            case "6":
                file = initStrategyFile;
                break;
            case "5":
                file = testStrategyFile;
                break;
            case "7":
                file = biddingStrategyFile;
                break;
        }
        InputStream is = null;
        try {
            // The volume file is tried before the asset, so a copy placed on storage takes
            // precedence over the packaged one.
            FileInputStream inputStream = new FileInputStream(getMountedFile(AdsManager.getContext(), file));
            is = inputStream;
        } catch (FileNotFoundException | NullPointerException e) {
            // No mounted volume gives a null file; the asset is read instead.
        }
        // Reached when no volume file could be opened. If the asset is missing too, is stays null
        // and the method returns null.
        if (is == null) {
            try {
                AssetManager am = AdsManager.getContext().getAssets();
                is = am.open(file);
            } catch (IOException e) {
            }
        }
        String result = null;
        try {
            if (is != null) {
                result = readStream(is);
            }
        } catch (IOException ignored) {
        }
        return result;
    }

    //get bid list
    @Override
    public void requestBid(String placementKey, String hbToken, String hbEndpoint, ArrayList<AdSourceCredentials> adSourceInfos, @NonNull BatchCallback callback) {
        // A new request id is generated for each call. The type 7 request carries the
        // header-bidding token, the endpoint and the ad source credentials, and
        // ArrayResponseParser turns the reply into a list of AdSourceInfo.
        String requestId = DeviceInfoProvider.getInstance().generateRequestId();
        UploadRequest getBidListRequest = new UploadRequest(requestId, "7", hbEndpoint, hbToken, adSourceInfos);
        HttpRequestTask httpTask = new HttpRequestTask<>(AdsManager.getContext(), getBidListRequest, new ArrayResponseParser());
        // The token and endpoint are also handed to ListCallback; these overrides only relay the
        // error or the parsed list to the batch callback.
        httpTask.enqueue(new ListCallback(hbToken, hbEndpoint) {
            @Override
            public void onError(AdError2 error) {
                callback.onError(error);
            }

            @Override
            public void onResult(List<AdSourceInfo> stringListMap) {
                callback.onSuccess(stringListMap);
            }
        });
    }

    //get strategy list
    @Override
    public void addListener(ConfigCallback callback) {
        // A stored BidListResponse that is still valid is served without any request. Otherwise test mode
        // reads the local init file synchronously on this thread, and live mode fetches
        // asynchronously with retries.
        BidListResponse itemList = PrefsStore.loadObject(BidListResponse.class);
        if (itemList != null && itemList.isValid()) {
            callback.onSuccess(itemList.getConfigs());
        } else {
            if (DeviceInfoProvider.getInstance().isTest()) {
                try {
                    // The test-mode branch of fetchBidList reads init_strategy.json and ignores
                    // its argument, so the SDK key passed here as request id is not used.
                    List<AdConfig2> strategies = fetchBidList(AdsManager.getInstance().getSdkKey());
                    // A null or empty list is treated as a failure and reported as error 1022.
                    if (strategies != null && strategies.size() > 0) {
                        callback.onSuccess(strategies);
                    } else {
                        callback.onError(AdErrorFactory.create("1022"));
                    }
                } catch (AdStrategyRequestException e) {
                    callback.onError(e.toAdError());
                }
            } else {
                // Starts the retry chain at attempt 0.
                loadBidListWithRetry(0, callback);
            }
        }
    }

    /**
     * Static bridge that the anonymous callback in loadBidListWithRetry uses to start the next
     * attempt on the same manager.
     */
    public static void retryLoadBidList(StrategyManager strategyManager, int retryCount, ConfigCallback callback) {
        strategyManager.loadBidListWithRetry(retryCount, callback);
    }

    //request bid list
    public final void loadBidListWithRetry(int retryCount, @NonNull ConfigCallback callback) {
        String requestId = DeviceInfoProvider.getInstance().generateRequestId();
        // The type 6 request carries only a request id, and each attempt generates a new one.
        UploadRequest getBidListRequest = new UploadRequest(requestId, "6");
        HttpRequestTask httpTask = new HttpRequestTask<>(AdsManager.getContext(), getBidListRequest, new ItemListResponseParser());
        httpTask.enqueue(new ItemListCallback() {
            @Override
            public void onResult(List<AdConfig2> stringListMap) {
                callback.onSuccess(stringListMap);
            }

            @Override
            public void onError(AdError2 error) {
                // Retries while retryCount is below 5. Starting from 0 that allows up to five
                // retries, six requests in all, and only the last error is delivered. Each retry
                // is issued from the failure callback, so attempts run one after another with no
                // delay between them.
                if (5 - retryCount > 0) {
                    retryLoadBidList(StrategyManager.this, retryCount + 1, callback);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    //load bid
    @Override
    public void requestLoad(String bidToken, String placementKey, @NonNull BidCallback callback) {
        // Test mode answers synchronously on the calling thread from test_strategy.json via
        // fetchBids. Live mode sends a type 5 request and answers later from the HTTP callback.
        if (DeviceInfoProvider.getInstance().isTest()) {
            try {
                Map<String, AdSlotConfig> strategies = fetchBids(bidToken, placementKey);
                if (strategies != null && strategies.size() > 0) {
                    callback.onSuccess(strategies);
                } else {
                    // A null or empty map is reported as error 1024.
                    callback.onError(AdErrorFactory.create("1024"));
                }
            } catch (AdStrategyRequestException e) {
                callback.onError(e.toAdError());
            }
        } else {
            // The bid token is passed in the request id position that fetchBatch fills with a
            // generated id.
            UploadRequest getStrategyListRequest = new UploadRequest(bidToken, "5", placementKey);
            ObjectResponseParser responseParser = new ObjectResponseParser(placementKey);
            HttpRequestTask httpTask = new HttpRequestTask<>(AdsManager.getContext(), getStrategyListRequest, responseParser);
            // ObjectCallback's boolean flag is false here and true in fetchBatch.
            httpTask.enqueue(new ObjectCallback(placementKey, false) {
                @Override
                public void onError(AdError2 error) {
                    callback.onError(error);
                }

                @Override
                public void onResult(StrategyMapResponse stringListMap) {
                    callback.onSuccess(stringListMap.getConfigs());
                }
            });
        }
    }

    //sync load bid
    @Override
    public Map<String, AdSlotConfig> fetchBids(String bidToken, String placementKey) throws AdStrategyRequestException {
        // Passes the bid token on as the request id.
        return fetchStrategyMap(bidToken, placementKey);
    }

    //batch load bid, not support test mode
    @Override
    public void fetchBatch(String placementKey, BidCallback callback) {
        String requestId = DeviceInfoProvider.getInstance().generateRequestId();
        UploadRequest request = new UploadRequest(requestId, "5", placementKey);
        ObjectResponseParser responseParser = new ObjectResponseParser(placementKey);
        // Unlike requestLoad's live path, this passes an extra false argument to HttpRequestTask
        // and uses a freshly generated request id.
        HttpRequestTask httpTask = new HttpRequestTask<>(AdsManager.getContext(), request, responseParser, false);
        httpTask.enqueue(new ObjectCallback(placementKey, true) {
            @Override
            public void onError(AdError2 error) {
                callback.onError(error);
            }

            @Override
            public void onResult(StrategyMapResponse stringListMap) {
                callback.onSuccess(stringListMap.getConfigs());
            }
        });
    }

    //sync load bid
    public final Map<String, AdSlotConfig> fetchStrategyMap(String requestId, String placementKey) throws AdStrategyRequestException {
        // Both branches fill code, strategyResponse and error, which the shared checks below then
        // interpret. In live mode execute() returns the result directly, so the caller waits for
        // the request.
        StrategyMapResponse strategyResponse;
        int code;
        Throwable error;
        if (DeviceInfoProvider.getInstance().isTest()) {
            ObjectResponseParser parser = new ObjectResponseParser(placementKey);
            // In test mode the parser receives the placement key split into a list and the
            // contents of test_strategy.json in place of a server reply.
            HttpResult result = parser.parseObject(StringUtils.splitToList(placementKey), getStrategyFile("5"), "-1");
            code = result.code;
            strategyResponse = (StrategyMapResponse) result.data;
            error = result.error;
        } else {
            UploadRequest request = new UploadRequest(requestId, "5", placementKey);
            ObjectResponseParser parser = new ObjectResponseParser(placementKey);
            HttpResult result = new HttpRequestTask<>(AdsManager.getContext(), request, parser).execute();
            code = result.code;
            strategyResponse = (StrategyMapResponse) result.data;
            error = result.error;
        }
        // Code 0 means success. Code -1 throws 304 and -2 throws 404. Any other non-zero code
        // throws the status carried by the parsed response, or 204 when nothing was parsed. For
        // example, code 3 with no parsed response throws 204.
        if (code != 0) {
            if (code == -1) {
                throw new AdStrategyRequestException("304");
            } else if (code == -2) {
                throw new AdStrategyRequestException("404");
            }
            if (strategyResponse != null) {
                throw strategyResponse.getStatus();
            }
            throw new AdStrategyRequestException("204");
        }
        return strategyResponse.getConfigs();
    }

    //sync load bid list
    public List<AdConfig2> fetchBidList(String requestId) throws AdStrategyRequestException {
        int code;
        Throwable error;
        BidListResponse bidStrategyResponse;
        if (DeviceInfoProvider.getInstance().isTest()) {
            ItemListResponseParser parser = new ItemListResponseParser();
            // Test mode reads init_strategy.json in place of the server reply.
            HttpResult result = parser.parseJsonObject(getStrategyFile("6"), "-1");
            code = result.code;
            bidStrategyResponse = (BidListResponse) result.data;
            error = result.error;
        } else {
            UploadRequest request = new UploadRequest(requestId, "6");
            ItemListResponseParser parser = new ItemListResponseParser();
            HttpResult result = new HttpRequestTask<>(AdsManager.getContext(), request, parser).execute();
            code = result.code;
            bidStrategyResponse = (BidListResponse) result.data;
            error = result.error;
        }
        if (code != 0) {
            if (code == -1) {
                throw new AdStrategyRequestException("304");
            } else if (code == -2) {
                throw new AdStrategyRequestException("404");
            }
            if (bidStrategyResponse != null) {
                throw bidStrategyResponse.getStatus();
            }
            throw new AdStrategyRequestException("204");
        }
        // A reply can parse with code 0 and still carry an error of its own. Its numeric code is
        // turned into a string for the exception; for example, 500 becomes "500", and the message
        // is passed along with it.
        if (bidStrategyResponse.hasError()) {
            throw new AdStrategyRequestException("" + bidStrategyResponse.getCode(), bidStrategyResponse.getMessage());
        }
        return bidStrategyResponse.getConfigs();
    }

    //requestNotice
    public void reportNoticeWithRetry(int retryCount, final String endpoint, JSONObject info) {
        NotifyDisplayRequest request = new NotifyDisplayRequest("8", endpoint, info);
        // EmptyResponseParser leaves the reply content unused; success alone triggers the 200 log
        // entry.
        HttpRequestTask httpTask = new HttpRequestTask<>(AdsManager.getContext(), request, new EmptyResponseParser());
        httpTask.enqueue(new HttpCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                saveNoticeLog(endpoint, info, "200", "200");
            }

            @Override
            public void onFailure(Exception e) {
                // Same rule as loadBidListWithRetry: up to five resends after the first failure,
                // then a log entry with code -200 and message 1020. Each resend reuses the same
                // endpoint and JSON object.
                if (5 - retryCount > 0) {
                    reportNoticeWithRetry(retryCount + 1, endpoint, info);
                } else {
                    saveNoticeLog(endpoint, info, "-200", "1020");
                }
            }
        });
    }

    //winNotice
    public void reportWinNotice(AdSourceInfo adBidInfo) {
        // A null bid info sends nothing and logs nothing.
        if (adBidInfo != null) {
            JSONObject jsonObject = new JSONObject();
            String endpoint = "";
            try {
                // The endpoint is read before the JSON is filled, so a later failure is logged
                // against it. A failure while reading it leaves the endpoint empty.
                endpoint = adBidInfo.getBidInfo().getKbsUrl();
                jsonObject.put("auction_id", adBidInfo.getLandingPage());
                jsonObject.put("clearing_price_cents", adBidInfo.getBidPrice());
                jsonObject.put("notification_data", adBidInfo.getTrackingUrl());
                jsonObject.put("name", adBidInfo.getBidInfo().getBidName());
                reportNoticeWithRetry(0, endpoint, jsonObject);
            } catch (JSONException | NullPointerException e) {
                saveNoticeLog(endpoint, jsonObject, "-200", "1023");
                e.printStackTrace();
            }
        }
    }

    //save notice log
    public final void saveNoticeLog(String endpoint, JSONObject jsonObject, String code, String msg) {
        // Packs the notice outcome into AdData fields: auction id into cpm, bidder name into
        // adUrl, endpoint into requestId, result code into adKey and message into adName. Missing
        // keys become empty strings through optString.
        AdData build = new AdData();
        build.setLoadStartTime(System.currentTimeMillis());
        build.setBidToken(AdData.AdConfigType.AD_CONFIG_TYPE_BIDDING_NOTICE.value);
        build.setAdId(AdsManager.getInstance().getSdkKey());
        build.setCpm(jsonObject.optString("auction_id"));
        build.setAdUrl(jsonObject.optString("name"));
        build.setRequestId(endpoint);
        build.setAdKey(code);
        build.setAdName(msg);
        build.setTagId(AdData.AdTriggerType.AD_TRIGGER_TYPE_LOAD.value);
        AdEventTracker.getInstance().track(build);
    }
}
