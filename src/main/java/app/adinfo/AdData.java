/*
 * Mutable record of one ad instance as it moves through loading and display: identifiers, price,
 * source, cache mode, tracking URLs and timestamps, each reachable both as a public field and
 * through final getters and setters. Nested enums hold the codes for ad type, cache mode, request
 * kind, init state, config kind, success kind and trigger, but the fields store those codes as raw
 * strings or ints rather than enum references. Nothing validates or links the fields, and
 * getCurrency is the only accessor that substitutes a default.
 */
package app.adinfo;

import android.text.TextUtils;

/**
 * Final and with no declared constructor, so every instance starts from the field defaults and is
 * filled by setters or direct assignment.
 */
public final class AdData {
    public String tagId;//小电位id

    /**
     * Numeric price kept apart from the cpm string; no code here converts one into the other or
     * keeps them in step.
     */
    public double price;
    public String adKey, currency, adName;//广告的唯一标志
    public String network;//网络
    public String cpm, cacheKey;
    public String sign, platform, adId;
    public String pageUrl, adUrl;
    public String sourceName, sourceId, bidToken;
    /**
     * Holds CacheType's string code, not the enum, and starts as the real-time code; setCacheType
     * stores whatever string it gets, so pass CacheType.X.value.
     */
    public String cacheType = CacheType.CACHE_TYPE_REAL.value;
    /**
     * Zero until setLoadStartTime is called; loadEndTime and showTime likewise stay zero until
     * set.
     */
    public long loadStartTime = 0l;

    public String scene, extra;

    public String showUrl, clickUrl, loadUrl, title;
    public long loadEndTime = 0;
    public long showTime = 0l;
    /**
     * Holds AdSuccessType's int code and starts at DEFAULT (-1), so -1 means no success kind has
     * been recorded yet; setSuccessType accepts any int.
     */
    public int successType = AdSuccessType.DEFAULT.value;
    /**
     * Zero until setExpireTime; this class never compares it with a clock.
     */
    public long expireTime = 0;
    public String requestId;//请求包对应的id
    /**
     * No initializer, so level is 0 until setLevel, just as price starts at 0.0.
     */
    public int level;
    public String placementId;//广告源id
    public String appId;
    /**
     * 广告类型
     */
    public enum AdType {
        AD_TYPE_NATIVE("0"),//原生
        AD_TYPE_INTERSTITIAL("1"),//全屏插页
        AD_TYPE_NATIVE_INTERSTITIAL("7"),//全屏插页
        AD_TYPE_BANNER250("2"),//250横幅
        AD_TYPE_BANNER50("3"),//50横幅
        AD_TYPE_SPLASH("4"),//开屏广告,
        AD_TYPE_REWARD("5"),//激励
        AD_TYPE_REWARDINTER("6")//插屏激励
        ;

        public String value;

        AdType(String value) {
            this.value = value;
        }
    }

    public enum CacheType {//0:实时; 1:缓存
        CACHE_TYPE_REAL("0"),
        CACHE_TYPE_CACHE("1");

        public String value;

        CacheType(String value) {
            this.value = value;
        }
    }

    /**
     * These int codes happen to equal declaration order, unlike AdType, but value is still the
     * field to read.
     */
    public enum AdRequestType {//0:瀑布流请求实例; 1:竞价请求; 2:兜底实例
        AD_REQUEST_TYPE_WATERFALL(0),
        AD_REQUEST_TYPE_BIDDING(1),
        AD_REQUEST_TYPE_UNDERTAKE(2);

        public int value;

        AdRequestType(int value) {
            this.value = value;
        }
    }


    /**
     * AdManager tracks its init progress in its own int field using 1 and -1, not through this
     * enum.
     */
    public enum InitState {                           //初始化状态
        INIT_STATE_DOING("0"),
        INIT_STATE_SUC("1"),
        INIT_STATE_FAIL("-1");

        public String value;

        InitState(String value) {
            this.value = value;
        }
    }

    public enum AdConfigType {                           //配置种类
        AD_CONFIG_TYPE_INIT("0"),                       //sdk初始化配置
        AD_CONFIG_TYPE_STRATEGY("1"),                  // 瀑布流配置
        AD_CONFIG_TYPE_BIDDING("2"),                   //竞价配置
        AD_CONFIG_TYPE_BIDDING_NOTICE("3");                   //竞价通知

        public String value;

        AdConfigType(String value) {
            this.value = value;
        }
    }

    public enum AdSuccessType {
        AD_SUC_TYPE_AT_TIME(0),                    //瀑布流内成功
        AD_SUC_TYPE_OUT_TIME(1),                   //瀑布流外成功
        DEFAULT(-1);                                //默认值

        public int value;

        AdSuccessType(int value) {
            this.value = value;
        }
    }


    public enum AdTriggerType {                    //触发器
        AD_TRIGGER_TYPE_PRELOD("0"),               //预加载
        AD_TRIGGER_TYPE_LOAD("1");          //请求

        public String value;

        AdTriggerType(String value) {
            this.value = value;
        }
    }

    public final String getTagId() {
        return tagId;
    }

    public final long getLoadStartTime() {
        return loadStartTime;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final String getAppId() {
        return appId;
    }

    public final double getPrice() {
        return price;
    }

    public final int getLevel() {
        return level;
    }

    public final int getSuccessType() {
        return successType;
    }

    public final String getScene() {
        return scene;
    }

    public final String getExtra() {
        return extra;
    }

    public final String getCpm() {
        return cpm;
    }

    public final String getAdUrl() {
        return adUrl;
    }

    public final String getAdName() {
        return adName;
    }

    public final String getBidToken() {
        return bidToken;
    }

    /**
     * Null or empty falls back to "USD": after setCurrency("") the field stays empty while
     * getCurrency() returns "USD", so read the field directly only when the raw value is needed.
     */
    public final String getCurrency() {
        return TextUtils.isEmpty(currency) ? "USD" : currency;
    }

    public final String getPlatform() {
        return platform;
    }

    public final String getCacheType() {
        return cacheType;
    }

    public final long getExpireTime() {
        return expireTime;
    }

    public final String getShowUrl() {
        return showUrl;
    }

    /**
     * There is no setClickUrl; clickUrl is written only through the public field.
     */
    public final String getClickUrl() {
        return clickUrl;
    }

    public final String getLoadUrl() {
        return loadUrl;
    }

    /**
     * Like clickUrl, sign has no setter and is assigned through the field.
     */
    public final String getSign() {
        return sign;
    }

    public final long getLoadEndTime() {
        return loadEndTime;
    }

    public final long getShowTime() {
        return showTime;
    }

    public final String getPlacementId() {
        return placementId;
    }

    public final String getNetwork() {
        return network;
    }

    public final String getAdKey() {
        return adKey;
    }

    public final String getAdId() {
        return adId;
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final String getSourceId() {
        return sourceId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setSuccessType(int successType) {
        this.successType = successType;
    }

    public final void setScene(String scene) {
        this.scene = scene;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public final void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public final void setAdName(String adName) {
        this.adName = adName;
    }

    public final void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setPlatform(String platform) {
        this.platform = platform;
    }

    public final void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public final void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public final void setLoadEndTime(long loadEndTime) {
        this.loadEndTime = loadEndTime;
    }

    public final void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public final void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPageUrl() {
        return pageUrl;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public final String getCacheKey() {
        return cacheKey;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public final void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }
}
