/*
 * Gives callers one static entry point to an SDK whose implementation is chosen at run time. Each
 * public static method calls getInstance() and forwards its arguments unchanged to the
 * BaseSylaTecSDK object it returns, passing back any result. getInstance() builds that object
 * once, on first use: it reads the SylatecSDK_Name meta-data value from the application's manifest
 * through SdkFacade.getApplication() and instantiates that class by reflection. The object is
 * cached in the static field instance, and every later call reuses it. Because creation is lazy,
 * the first call of any method, not only install, is where a missing or wrong manifest entry
 * surfaces as a RuntimeException.
 */
package com.sylatec.library;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config2.SdkFacade;

import java.util.HashMap;

public class SylaTecSDK {
    
    /**
     * Holds the shared implementation once it has been created. The field is public, so code that
     * assigns it directly replaces the object every wrapper forwards to. Setting it back to null
     * makes the next call rebuild it from the manifest.
     */
    public static BaseSylaTecSDK instance = null;
    
    // Lazily creates the SDK implementation named by the "SylatecSDK_Name" manifest meta-data
    public static BaseSylaTecSDK getInstance () {
        // Only this null check guards creation. After the first success the manifest is not read
        // again, and each wrapper costs one field read plus the delegated call.
        if (instance == null) {
            // The first call relies on SdkFacade.getApplication() returning the running
            // Application, because both the package name and the PackageManager come from it.
            String pkgName = SdkFacade.getApplication().getPackageName();
            ApplicationInfo ai = null;
            try {
                // GET_META_DATA is required here. Without that flag ApplicationInfo.metaData comes
                // back null, and the else branch below would throw even when the key is
                // configured.
                ai = SdkFacade.getApplication().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                // The checked exception is rethrown as an unchecked one, so neither getInstance()
                // nor any wrapper needs a throws clause. Only the message is kept, and the
                // original exception is not attached as the cause.
                throw new RuntimeException(e.getMessage());
            }

            Bundle bundle = ai.metaData;

            // With no meta-data bundle at all, the missing key is reported the same way as a
            // bundle without the SylatecSDK_Name key.
            if (bundle != null) {
                // The cast is outside the try. A meta-data value that is not a string, such as a
                // number written in the manifest, therefore fails with ClassCastException rather
                // than with the configuration message below.
                String sdkName = (String)bundle.get("SylatecSDK_Name");
                // The name is logged before the null check, so logcat shows what was read even
                // when creation then fails.
                Log.i("SylatecSDK", "sdkName="+sdkName);
                
                if (sdkName != null) {                    
                    try {
                        // sdkName must be a fully qualified class name with a public no-argument
                        // constructor, and the class must be BaseSylaTecSDK or a subclass. A
                        // wrong type fails at the cast inside the try, so it is reported the same
                        // way as a missing class.
                        instance = (BaseSylaTecSDK)Class.forName(sdkName).newInstance();
                    } catch (Exception e) {
                        // Only e.getMessage() is carried over. A ClassNotFoundException therefore
                        // shows just the class name, and an exception without a message yields a
                        // RuntimeException whose message is null.
                        throw new RuntimeException(e.getMessage());
                    }
                } else {
                    // A bundle without the SylatecSDK_Name key fails fast instead of leaving
                    // instance null.
                    throw new RuntimeException("SylatecSDK_Name没有在 AndroidManifest.xml中配置");
                }
            } else {
                // Reached when the manifest has no meta-data entries at all. On this and every
                // other failure, instance stays null, so each later call repeats the lookup and
                // throws again.
                throw new RuntimeException("SylatecSDK_Name没有在 AndroidManifest.xml中配置");
            }
        }

        // Non-null on every path that reaches this line, since each failure above throws instead
        // of returning.
        return instance;
    }

    /**
     * Every wrapper from here on can trigger creation. Calling any of them before SdkFacade holds
     * an Application, or with a bad manifest entry, throws the RuntimeException from
     * getInstance().
     */
    public static boolean isPersonalizedAdEnable() {
        return getInstance().isPersonalizedAdEnable();
    }

    public static void setPersonalizedAdAgree(boolean enable) {
        getInstance().setPersonalizedAdAgree(enable);
    }

    public static String getAppId() {
        return getInstance().getAppId();
    }

    public static String getChannelID(){
        return getInstance().getChannelID();
    }

    public static void  applyReadPhoneStatePermission() {
        getInstance().applyReadPhoneStatePermission();
    }

    public static String getCID() {
        return getInstance().getCID();
    }

    /**
     * All seven arguments are forwarded in the same order. install does not create the
     * implementation, so wrappers called before it still reach the object; what they do at that
     * point is up to the implementation.
     */
    public static void install(final Application app, final int appID, final String channel, final boolean debug, final String buildVersion, final int buildCode, final int debugChannel) {
        getInstance().install(app, appID, channel, debug, buildVersion, buildCode, debugChannel);
    }
    
    
    public static boolean isNewUser() {
        return getInstance().isNewUser();
    }

    public static void initUMeng(final Context context) {
        getInstance().initUMeng(context);
    }

    public static void logGdprPageShow () {
        getInstance().logGdprPageShow();
    }

    public static void logRegister(final  String register, final  String namehash, final int serverId, final int zoneId){
        getInstance().logRegister(register, namehash, serverId, zoneId);
    }

    public static void logPaySuccess(final String orderId, final String channelOrderId, final String redirecturl, final double money, final long gold, final String currency, final long playerId) {
        getInstance().logPaySuccess(orderId, channelOrderId, redirecturl, money, gold, currency, playerId);
    }

    /**
     * The four ad wrappers starting here share one eight-argument signature, and each forwards to
     * the implementation method of the same name. Their two-argument overloads further down go to
     * separate implementation methods.
     */
    public static void logAdvOpen(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        getInstance().logAdvOpen(impId, scenario, type, placement, showCount, label, adid, adName);
    }

    public static void logAdvClose(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        getInstance().logAdvClose(impId, scenario, type, placement, showCount, label, adid, adName);
    }

    public static void logAdvContentShow(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        getInstance().logAdvContentShow(impId, scenario, type, placement, showCount, label, adid, adName);
    }

    public static void logAdvContentClick(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        getInstance().logAdvContentClick(impId, scenario, type, placement, showCount, label, adid, adName);
    }

    /**
     * The reward wrapper takes an int amount and a reward name in place of placement, showCount
     * and label, and forwards them in that order.
     */
    public static void logAdvRewarded(String impId, String scenario, String type, int amount, String name, String adid, String adName) {
        getInstance().logAdvRewarded(impId, scenario, type, amount, name, adid, adName);
    }

    public static void logAdvReady(String impId, String scenario, int showCount) {
        getInstance().logAdvReady(impId, scenario, showCount);
    }

    /**
     * The card wrappers pass six strings positionally. Parameter names such as Card_classif are
     * forwarded as they stand, so argument order, not naming, decides what the implementation
     * receives.
     */
    public static void logCardUpgrade(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        getInstance().logCardUpgrade(card_id, card_name, card_type, card_rare, Card_classif, Card_location);
    }

    public static void logCardWield(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        getInstance().logCardWield(card_id, card_name, card_type, card_rare, Card_classif, Card_location);
    }

    public static void logCardUnwield(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        getInstance().logCardUnwield(card_id, card_name, card_type, card_rare, Card_classif, Card_location);
    }

    public static void logCardAcquire(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        getInstance().logCardAcquire(card_id, card_name, card_type, card_rare, Card_classif, Card_location);
    }

    /**
     * The equipment wrappers pass a before/after pair of ids and a before/after pair of quality
     * strings, in that order.
     */
    public static void logEquipAcquire(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        getInstance().logEquipAcquire(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua);
    }

    public static void logEquipUpgrade(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        getInstance().logEquipUpgrade(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua);
    }

    public static void logEquipWield(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        getInstance().logEquipWield(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua);
    }

    public static void logEquipUnwield(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        getInstance().logEquipUnwield(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua);
    }

    public static void logRewardAcquire(String Reward_id, String Reward_name, String Reward_num, String Reward_occ) {
        getInstance().logRewardAcquire(Reward_id, Reward_name, Reward_num, Reward_occ);
    }

    /**
     * The task wrappers share a five-string signature. Only the method name tells begin, completed
     * and failed apart.
     */
    public static void logTaskBegin(String Task_id, String Task_name, String Task_type, String Task_clientd, String Task_serverd) {
        getInstance().logTaskBegin(Task_id, Task_name, Task_type, Task_clientd, Task_serverd);
    }

    public static void logTaskCompleted(String Task_id, String Task_name, String Task_type, String Task_clientd, String Task_serverd) {
        getInstance().logTaskCompleted(Task_id, Task_name, Task_type, Task_clientd, Task_serverd);
    }

    public static void logTaskFailed(String Task_id, String Task_name, String Task_type, String Task_clientd, String Task_serverd) {
        getInstance().logTaskFailed(Task_id, Task_name, Task_type, Task_clientd, Task_serverd);
    }

    public static void logMainPageShow() {
        getInstance().logMainPageShow();
    }

    public static void logCustomEvent(String event, String params) {
        getInstance().logCustomEvent(event, params);
    }

    public static void logDebug(String event, String error, String desc, String msg, String other) {
        getInstance().logDebug(event, error, desc, msg, other);
    }

    public static void logCoreOperation(String key, String value) {
        getInstance().logCoreOperation(key, value);
    }

    public static void logGdprAgree() {
        getInstance().logGdprAgree();
    }

    public static void logGdprDisagree() {
        getInstance().logGdprDisagree();
    }

    public static void logBuy (String eventId) {
        getInstance().logBuy(eventId);
    }

    public static void logSubscribe (String eventid, String registid, String str_currency, double value) {
        getInstance().logSubscribe(eventid, registid, str_currency, value);
    }

    /**
     * The one-line wrappers from here delegate in the same way, each with a single getInstance()
     * call and no local checks.
     */
    public static boolean isEurope () { return getInstance().isEurope(); }

    public static String getMParams () { return getInstance().getMParams(); }
    public static String getCommonDesParams () { return getInstance().getCommonDesParams(); }

    // 打开URL
    public static void openURL (String url) { getInstance().openURL(url); }

    // 主Activity中处理 onStart时调用
    public static void onMainActivityStartUpdate () { getInstance().onMainActivityStartUpdate(); }

    // 手动检查更新
    public static void manualCheckUpdate () { getInstance().manualCheckUpdate(); }

    // 是否可以更新
    public static boolean canUpdate () { return getInstance().canUpdate(); }

    // 云文件更新, 获取属性值
    public static String getCloudAttributeValue (String fileName, String attributeKey) { return getInstance().getCloudAttributeValue(fileName, attributeKey); }

    // 获取云文件
    public static String getCloudFilePath (String fileName) { return getInstance().getCloudFilePath(fileName); }
    /**
     * Shares the fileName argument with getCloudFilePath just above, and both return whatever
     * String the implementation produces.
     */
    public static String getCloudFileContent (String fileName) { return getInstance().getCloudFileContent(fileName); }

    // 注册监听器
    public static void registerCloudUpdateListener(CloudFileUpdateListener l, String fileName) {
        // The listener and file name are handed over as they are. When the listener is called, and
        // for which updates, is decided by the implementation.
        getInstance().registerCloudUpdateListener(l, fileName);
    }

    public static String getAsmParameter (String key) { return getInstance().getAsmParameter(key); }

    // 分享文本
    public static void shareText (@NonNull String text, @Nullable String shareLabel, @Nullable String subject) {
        // The annotations only document intent: text is marked non-null, and shareLabel and
        // subject may be null. No check is made here before forwarding.
        getInstance().shareText(text, shareLabel, subject);
    }

    // 分享图片
    public static void shareImage (byte[] imageData) {
        // imageData is forwarded as the same array reference, with no copy made here.
        getInstance().shareImage(imageData);
    }

    public static void logByAdjust(String key, String money, String currency) {
        getInstance().logByAdjust(key, money, currency);
    }

    public static void logByBranch(String branch) {
        getInstance().logByBranch(branch);
    }

    /**
     * The Bundle is forwarded as the same object, with no copy made here.
     */
    public static void logByFacebook(String facebook, Bundle bundle) {
        getInstance().logByFacebook(facebook, bundle);
    }

    public static void logByFlurry(String eventName) {
        getInstance().logByFlurry(eventName);
    }

    /**
     * logByAdjust has four overloads in this class. Java picks one at compile time from the
     * argument list, for example logByAdjust("t") versus logByAdjust("t", 1.5, "USD"). Each
     * overload forwards to the implementation method with the identical signature.
     */
    public static void logByAdjust(String tokenId) {
        getInstance().logByAdjust(tokenId);
    }

    public static void logLogin() {
        getInstance().logLogin();
    }

    public static void logSell(String productId){
        getInstance().logSell(productId);
    }

    public static void logPageDurationEvent(long time) {
        getInstance().logPageDurationEvent(time);
    }

    public static void logQuestCompleted(int questId) {
        getInstance().logQuestCompleted(questId);
    }

    public static void logQuestBegin(int questId) {
        getInstance().logQuestBegin(questId);
    }

    public static void logQuestFailed(int questId) {
        getInstance().logQuestFailed(questId);
    }

    public static void logRoleUpgrade(String str_id, String str_level, String str_exp) {
        getInstance().logRoleUpgrade(str_id, str_level, str_exp);
    }

    public static boolean isWeixinInstalled() { return getInstance().isWeixinInstalled(); }

    public static void silentUploadThrowable (String type, String msg) {
        getInstance().silentUploadThrowable(type, msg);
    }

    public static void setStatusCollector (UnityStatusCollectorInterface statusCollector) {
        getInstance().setStatusCollector(statusCollector);
    }

    public static void logClick(String click_id) {
        getInstance().logClick(click_id);
    }

    /**
     * The event id is an int, unlike the string event names used by the other log wrappers, and it
     * is forwarded with the Bundle unchanged.
     */
    public static void logEvent(int e_id, Bundle bundle) {
        getInstance().logEvent(e_id, bundle);
    }

    public static void logCoreClick(String str_map) {
        getInstance().logCoreClick(str_map);
    }

    public static void logCoreShow(String str_map) {
        getInstance().logCoreShow(str_map);
    }

    /**
     * Same name as the eight-argument logAdvClose, but Java selects this overload by argument
     * count and it forwards to a distinct two-argument implementation method.
     */
    public static void logAdvClose(String impId, String scenario) {
        getInstance().logAdvClose(impId, scenario);
    }

    public static void logAdvContentClick(String impId, String scenario) {
        getInstance().logAdvContentClick(impId, scenario);
    }

    public static void logAdvContentShow(String impId, String scenario) {
        getInstance().logAdvContentShow(impId, scenario);
    }

    public static void logAdvOpen(String impId, String scenario) {
        getInstance().logAdvOpen(impId, scenario);
    }

    /**
     * The single-argument logAdvRewarded is separate from the seven-argument one and forwards only
     * the impression id.
     */
    public static void logAdvRewarded(String impId) {
        getInstance().logAdvRewarded(impId);
    }

    public static void logBuy(String productId, long count, double price) {
        getInstance().logBuy(productId, count, price);
    }

    public static void logByBranch(String branch, Bundle bundle) {
        getInstance().logByBranch(branch, bundle);
    }

    /**
     * The HashMap is forwarded as the same object, with no copy made here.
     */
    public static void logByFlurry(String eventName, HashMap<String, String> params) {
        getInstance().logByFlurry(eventName, params);
    }

    public static void logClick(String click_id, Bundle bundle) {
        getInstance().logClick(click_id, bundle);
    }

    public static void logCoreClick(String name, String type, String label, String value) {
        getInstance().logCoreClick(name, type, label, value);
    }

    public static void logLogin(String loginType, String userId) {
        getInstance().logLogin(loginType, userId);
    }

    /**
     * This overload and another logQuestBegin further down both take six arguments. They differ in
     * the last two types (String, String here; int, int there), so the call logQuestBegin(1, "a",
     * "b", "c", 2, 3) resolves to the later one.
     */
    public static void logQuestBegin(int questId, String questName, String questType, String clientData, String serverData, String extra) {
        getInstance().logQuestBegin(questId, questName, questType, clientData, serverData, extra);
    }

    /**
     * A two-argument call with a long, such as logQuestCompleted(7, 1200L), lands here rather than
     * on the single-int overload.
     */
    public static void logQuestCompleted(int questId, long duration) {
        getInstance().logQuestCompleted(questId, duration);
    }

    public static void logQuestFailed(int questId, String questName, String questType, String reason, int level, int count) {
        getInstance().logQuestFailed(questId, questName, questType, reason, level, count);
    }

    public static void logSell(String productId, long count, double price) {
        getInstance().logSell(productId, count, price);
    }

    public static void logSubscribe(String eventid, String registid, String str_currency, double value, String orderId, String productId, String extra) {
        getInstance().logSubscribe(eventid, registid, str_currency, value, orderId, productId, extra);
    }

    public static void logBuy(String productId, String orderId, String currency, String price) {
        getInstance().logBuy(productId, orderId, currency, price);
    }

    public static void logByAdjust(String tokenId, double revenue, String currency) {
        getInstance().logByAdjust(tokenId, revenue, currency);
    }

    public static void logLogin(String loginType, String userId, String serverId, String extra) {
        getInstance().logLogin(loginType, userId, serverId, extra);
    }

    /**
     * This overload ends in two ints where the earlier six-argument logQuestBegin ends in two
     * Strings. Passing string literals in those positions does not compile against this one.
     */
    public static void logQuestBegin(int questId, String questName, String questType, String reason, int level, int count) {
        getInstance().logQuestBegin(questId, questName, questType, reason, level, count);
    }

    public static void logQuestCompleted(int questId, String questName, String questType, String clientData, String serverData, String extra) {
        getInstance().logQuestCompleted(questId, questName, questType, clientData, serverData, extra);
    }

    public static void logQuestFailed(int questId, String questName, String questType, String clientData, String serverData, String extra) {
        getInstance().logQuestFailed(questId, questName, questType, clientData, serverData, extra);
    }

    public static void logSell(String productId, String orderId, String currency, String price) {
        getInstance().logSell(productId, orderId, currency, price);
    }

    public static void logByAdjust(String tokenId, double revenue, String currency, String orderId, String extra) {
        getInstance().logByAdjust(tokenId, revenue, currency, orderId, extra);
    }

    /**
     * This logQuestCompleted ends in level and count ints and takes a reason string, whereas the
     * six-argument version above ends in two Strings. The compiler chooses between them from the
     * types of the last two arguments.
     */
    public static void logQuestCompleted(int questId, String questName, String questType, String reason, int level, int count) {
        getInstance().logQuestCompleted(questId, questName, questType, reason, level, count);
    }

    /**
     * Identical to the overload just above except for the trailing long duration, which makes it a
     * seven-argument call that the compiler cannot confuse with the six-argument ones.
     */
    public static void logQuestCompleted(int questId, String questName, String questType, String reason, int level, int count, long duration) {
        getInstance().logQuestCompleted(questId, questName, questType, reason, level, count, duration);
    }
}
