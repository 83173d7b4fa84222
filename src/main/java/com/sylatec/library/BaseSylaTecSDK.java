package com.sylatec.library;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.config2.SdkFacade;
import app.device3.AgreementStore;
import app.report.Reporter;
import app.settings.SettingsFacade;
import app.stream.IoUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The SDK behind the SylaTecSDK facade (a subclass is named by the manifest meta-data
 * "SylatecSDK_Name"). Consent, ids and install go to the stats core (SdkFacade) and the agreement
 * store; cloud values and files to SettingsFacade; every log* event is reported to the SDK's report
 * listener (Reporter) as one event whose Bundle holds the call's arguments; Adjust events go to
 * Adjust; share, open-URL and store intents are started from the current activity
 * (BaseSylaTecProvider tracks it), else from the application as a new task.
 */
public class BaseSylaTecSDK {
    public static final String TAG = "SylatecSDK";
    public static final int REQUEST_READ_PHONE_STATE = 0x5e1a;
    public static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** The cloud attribute holding the version code of the newest published build. */
    public static final String KEY_LATEST_VERSION_CODE = "latest_version_code";
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";
    /** EU, EEA, the United Kingdom and Switzerland: where the GDPR consent rules apply. */
    public static final Set<String> EUROPE = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "UK", "CH"));

    /** The engine's status collector; BaseSylaTecProvider adds its entries to the SDK status. */
    public static UnityStatusCollectorInterface unityStatusCollector;

    public Context getContext() {
        return SdkFacade.getContext2();
    }

    // ---- consent, ids, install

    public boolean isPersonalizedAdEnable() {
        return AgreementStore.hasPersonalContentConsent(getContext());
    }

    /** Records the choice as an event; subclasses store it where their consent lives. */
    public void setPersonalizedAdAgree(boolean agree) {
        report("personalized_ad", bundle("agree", agree ? "1" : "0"));
    }

    public String getAppId() {
        return SdkFacade.getAppId2();
    }

    public String getChannelID() {
        return SdkFacade.getChannel();
    }

    public String getCID() {
        return SdkFacade.getClientId2();
    }

    /** Asks the current activity for READ_PHONE_STATE when it is not granted yet. */
    public void applyReadPhoneStatePermission() {
        Activity activity = BaseSylaTecProvider.currentActivity;
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
    }

    /** The host's ids and debug switch into the stats core (SdkFacade.initWithConfig). */
    public void install(Application app, int appID, String channel, boolean debug, String buildVersion, int buildCode, int debugChannel) {
        SdkFacade.initWithConfig(app, appID, channel, debug, buildVersion, buildCode, debugChannel);
    }

    /** Installed (first launched) less than a day ago. */
    public boolean isNewUser() {
        long installTime = SdkFacade.getInstallTime();
        return installTime > 0 && System.currentTimeMillis() - installTime < DAY_MS;
    }

    /** Turns on the third-party analytics hooks (BaseSylaTecProvider.analyticsEnabled). */
    public void initUMeng(Context context) {
        BaseSylaTecProvider.analyticsEnabled = true;
    }

    /** The SIM's country, else the network's, else the locale's is in EUROPE. */
    public boolean isEurope() {
        String country = null;
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return !TextUtils.isEmpty(country) && EUROPE.contains(country.toUpperCase(Locale.US));
    }

    /** The common parameters (app id, channel, client id, version, region, package). */
    public Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", SdkFacade.getAppId2());
        params.put("channel", SdkFacade.getChannel());
        params.put("cid", SdkFacade.getClientId2());
        params.put("version_name", SdkFacade.getVersionName2());
        params.put("version_code", String.valueOf(SdkFacade.getVersionCode2()));
        params.put("region", SdkFacade.getRegion());
        params.put("package", getContext().getPackageName());
        return params;
    }

    /** The common parameters as a URL query (k=v&amp;…). */
    public String getMParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : commonParams().entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The common parameters as JSON. */
    public String getCommonDesParams() {
        return new JSONObject(commonParams()).toString();
    }

    // ---- intents

    public void openURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The main screen started: an update is offered when the cloud names a newer build. */
    public void onMainActivityStartUpdate() {
        if (canUpdate()) {
            manualCheckUpdate();
        }
    }

    /** Opens the app's store page, where the user can update. */
    public void manualCheckUpdate() {
        String pkg = getContext().getPackageName();
        if (!startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)))) {
            openURL("https://play.google.com/store/apps/details?id=" + pkg);
        }
    }

    /** The cloud attribute latest_version_code is above the installed version code. */
    public boolean canUpdate() {
        return SettingsFacade.getInt(KEY_LATEST_VERSION_CODE, 0) > SdkFacade.getVersionCode2();
    }

    public void shareText(String text, String shareLabel, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        startActivity(Intent.createChooser(intent, shareLabel));
    }

    /** Puts the image in the shared pictures (MediaStore) and shares its content uri. */
    public void shareImage(byte[] imageData) {
        if (imageData == null || imageData.length == 0) {
            return;
        }
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Log.w(TAG, "shareImage: no media store");
            return;
        }
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            out.write(imageData);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "shareImage: " + e);
            return;
        } finally {
            IoUtils.closeQuietly(out);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * From the current activity, else from the application as a new task. False when no app
     * handles the intent.
     */
    public boolean startActivity(Intent intent) {
        Activity activity = BaseSylaTecProvider.currentActivity;
        try {
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent);
            return false;
        }
    }

    public boolean isWeixinInstalled() {
        try {
            getContext().getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---- cloud values and files

    /** A key of a cloud file (the shipped asset while no cloud copy exists); "" when absent. */
    public String getCloudAttributeValue(String fileName, String attributeKey) {
        return SdkFacade.readProperty(fileName, attributeKey, "");
    }

    /** The path of the synced cloud file, or null while there is none. */
    public String getCloudFilePath(String fileName) {
        File file = SettingsFacade.getFile(fileName);
        return file == null ? null : file.getAbsolutePath();
    }

    /** The cloud file (or the shipped asset) as UTF-8 text, or null when there is neither. */
    public String getCloudFileContent(String fileName) {
        InputStream in = SettingsFacade.openFile(fileName);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public void registerCloudUpdateListener(CloudFileUpdateListener l, String fileName) {
        SettingsFacade.addFileListener(l, fileName);
    }

    /** A cloud attribute value; "" when the cloud has none. */
    public String getAsmParameter(String key) {
        return SettingsFacade.getString(key, "");
    }

    // ---- status, errors

    public void setStatusCollector(UnityStatusCollectorInterface statusCollector) {
        unityStatusCollector = statusCollector;
    }

    public void silentUploadThrowable(String type, String msg) {
        Log.e(TAG, type + ": " + msg);
        report("throwable", bundle("type", type, "msg", msg));
    }

    // ---- events

    /** Reports the event to the SDK's report listener. */
    public void report(String event, Bundle params) {
        if (SdkFacade.isLogEnabled()) {
            Log.i(TAG, event + " " + params);
        }
        Reporter.report(event, params);
    }

    /** A Bundle of the key/value pairs given (key, value, key, value …). */
    public static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    public static Bundle with(Bundle extra, Bundle bundle) {
        if (extra != null) {
            bundle.putAll(extra);
        }
        return bundle;
    }

    public void logGdprPageShow() {
        report("gdpr_page_show", new Bundle());
    }

    public void logGdprAgree() {
        report("gdpr_agree", new Bundle());
    }

    public void logGdprDisagree() {
        report("gdpr_disagree", new Bundle());
    }

    public void logMainPageShow() {
        report("main_page_show", new Bundle());
    }

    public void logRegister(String register, String namehash, int serverId, int zoneId) {
        Bundle b = bundle("register", register, "namehash", namehash);
        b.putInt("server_id", serverId);
        b.putInt("zone_id", zoneId);
        report("register", b);
    }

    public void logPaySuccess(String orderId, String channelOrderId, String redirecturl, double money, long gold, String currency, long playerId) {
        Bundle b = bundle("order_id", orderId, "channel_order_id", channelOrderId, "redirect_url", redirecturl, "currency", currency);
        b.putDouble("money", money);
        b.putLong("gold", gold);
        b.putLong("player_id", playerId);
        report("pay_success", b);
    }

    public Bundle adv(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        Bundle b = bundle("imp_id", impId, "scenario", scenario, "type", type, "placement", placement, "label", label, "ad_id", adid, "ad_name", adName);
        b.putInt("show_count", showCount);
        return b;
    }

    public void logAdvOpen(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        report("adv_open", adv(impId, scenario, type, placement, showCount, label, adid, adName));
    }

    public void logAdvClose(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        report("adv_close", adv(impId, scenario, type, placement, showCount, label, adid, adName));
    }

    public void logAdvContentShow(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        report("adv_content_show", adv(impId, scenario, type, placement, showCount, label, adid, adName));
    }

    public void logAdvContentClick(String impId, String scenario, String type, String placement, int showCount, String label, String adid, String adName) {
        report("adv_content_click", adv(impId, scenario, type, placement, showCount, label, adid, adName));
    }

    public void logAdvRewarded(String impId, String scenario, String type, int amount, String name, String adid, String adName) {
        Bundle b = bundle("imp_id", impId, "scenario", scenario, "type", type, "name", name, "ad_id", adid, "ad_name", adName);
        b.putInt("amount", amount);
        report("adv_rewarded", b);
    }

    public void logAdvReady(String impId, String scenario, int showCount) {
        Bundle b = bundle("imp_id", impId, "scenario", scenario);
        b.putInt("show_count", showCount);
        report("adv_ready", b);
    }

    public void logAdvClose(String impId, String scenario) {
        report("adv_close", bundle("imp_id", impId, "scenario", scenario));
    }

    public void logAdvContentClick(String impId, String scenario) {
        report("adv_content_click", bundle("imp_id", impId, "scenario", scenario));
    }

    public void logAdvContentShow(String impId, String scenario) {
        report("adv_content_show", bundle("imp_id", impId, "scenario", scenario));
    }

    public void logAdvOpen(String impId, String scenario) {
        report("adv_open", bundle("imp_id", impId, "scenario", scenario));
    }

    public void logAdvRewarded(String impId) {
        report("adv_rewarded", bundle("imp_id", impId));
    }

    public Bundle card(String cardId, String cardName, String cardType, String cardRare, String cardClassif, String cardLocation) {
        return bundle("card_id", cardId, "card_name", cardName, "card_type", cardType, "card_rare", cardRare, "card_classif", cardClassif, "card_location", cardLocation);
    }

    public void logCardUpgrade(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        report("card_upgrade", card(card_id, card_name, card_type, card_rare, Card_classif, Card_location));
    }

    public void logCardWield(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        report("card_wield", card(card_id, card_name, card_type, card_rare, Card_classif, Card_location));
    }

    public void logCardUnwield(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        report("card_unwield", card(card_id, card_name, card_type, card_rare, Card_classif, Card_location));
    }

    public void logCardAcquire(String card_id, String card_name, String card_type, String card_rare, String Card_classif, String Card_location) {
        report("card_acquire", card(card_id, card_name, card_type, card_rare, Card_classif, Card_location));
    }

    public Bundle equip(String beginId, String afterId, String beginQua, String afterQua) {
        return bundle("begin_equ_id", beginId, "after_equ_id", afterId, "begin_equ_qua", beginQua, "after_equ_qua", afterQua);
    }

    public void logEquipAcquire(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        report("equip_acquire", equip(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua));
    }

    public void logEquipUpgrade(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        report("equip_upgrade", equip(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua));
    }

    public void logEquipWield(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        report("equip_wield", equip(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua));
    }

    public void logEquipUnwield(String Begin_equ_id, String After_equ_id, String Begin_equ_qua, String After_equ_qua) {
        report("equip_unwield", equip(Begin_equ_id, After_equ_id, Begin_equ_qua, After_equ_qua));
    }

    public void logRewardAcquire(String Reward_id, String Reward_name, String Reward_num, String Reward_occ) {
        report("reward_acquire", bundle("reward_id", Reward_id, "reward_name", Reward_name, "reward_num", Reward_num, "reward_occ", Reward_occ));
    }

    public Bundle task(String taskId, String taskName, String taskType, String clientData, String serverData) {
        return bundle("task_id", taskId, "task_name", taskName, "task_type", taskType, "task_clientd", clientData, "task_serverd", serverData);
    }

    public void logTaskBegin(String Task_id, String Task_name, String Task_type, String Task_clientd, String Task_serverd) {
        report("task_begin", task(Task_id, Task_name, Task_type, Task_clientd, Task_serverd));
    }

    public void logTaskCompleted(String Task_id, String Task_name, String Task_type, String Task_clientd, String Task_serverd) {
        report("task_completed", task(Task_id, Task_name, Task_type, Task_clientd, Task_serverd));
    }

    public void logTaskFailed(String Task_id, String Task_name, String Task_type, String Task_clientd, String Task_serverd) {
        report("task_failed", task(Task_id, Task_name, Task_type, Task_clientd, Task_serverd));
    }

    public void logCustomEvent(String event, String params) {
        report(event, bundle("params", params));
    }

    public void logDebug(String event, String error, String desc, String msg, String other) {
        report("debug", bundle("event", event, "error", error, "desc", desc, "msg", msg, "other", other));
    }

    public void logCoreOperation(String key, String value) {
        report("core_operation", bundle("key", key, "value", value));
    }

    public void logBuy(String eventId) {
        report("buy", bundle("event_id", eventId));
    }

    public void logBuy(String productId, long count, double price) {
        Bundle b = bundle("product_id", productId);
        b.putLong("count", count);
        b.putDouble("price", price);
        report("buy", b);
    }

    public void logBuy(String productId, String orderId, String currency, String price) {
        report("buy", bundle("product_id", productId, "order_id", orderId, "currency", currency, "price", price));
    }

    public void logSell(String productId) {
        report("sell", bundle("product_id", productId));
    }

    public void logSell(String productId, long count, double price) {
        Bundle b = bundle("product_id", productId);
        b.putLong("count", count);
        b.putDouble("price", price);
        report("sell", b);
    }

    public void logSell(String productId, String orderId, String currency, String price) {
        report("sell", bundle("product_id", productId, "order_id", orderId, "currency", currency, "price", price));
    }

    public void logSubscribe(String eventid, String registid, String str_currency, double value) {
        Bundle b = bundle("event_id", eventid, "regist_id", registid, "currency", str_currency);
        b.putDouble("value", value);
        report("subscribe", b);
    }

    public void logSubscribe(String eventid, String registid, String str_currency, double value, String orderId, String productId, String extra) {
        Bundle b = bundle("event_id", eventid, "regist_id", registid, "currency", str_currency, "order_id", orderId, "product_id", productId, "extra", extra);
        b.putDouble("value", value);
        report("subscribe", b);
    }

    public void logLogin() {
        report("login", new Bundle());
    }

    public void logLogin(String loginType, String userId) {
        report("login", bundle("login_type", loginType, "user_id", userId));
    }

    public void logLogin(String loginType, String userId, String serverId, String extra) {
        report("login", bundle("login_type", loginType, "user_id", userId, "server_id", serverId, "extra", extra));
    }

    public void logPageDurationEvent(long time) {
        Bundle b = new Bundle();
        b.putLong("time", time);
        report("page_duration", b);
    }

    public static Bundle quest(int questId) {
        Bundle b = new Bundle();
        b.putInt("quest_id", questId);
        return b;
    }

    public static Bundle quest(int questId, String questName, String questType, String a, String b, String c) {
        return with(bundle("quest_name", questName, "quest_type", questType, "client_data", a, "server_data", b, "extra", c), quest(questId));
    }

    public static Bundle quest(int questId, String questName, String questType, String reason, int level, int count) {
        Bundle b = with(bundle("quest_name", questName, "quest_type", questType, "reason", reason), quest(questId));
        b.putInt("level", level);
        b.putInt("count", count);
        return b;
    }

    public void logQuestBegin(int questId) {
        report("quest_begin", quest(questId));
    }

    public void logQuestBegin(int questId, String questName, String questType, String clientData, String serverData, String extra) {
        report("quest_begin", quest(questId, questName, questType, clientData, serverData, extra));
    }

    public void logQuestBegin(int questId, String questName, String questType, String reason, int level, int count) {
        report("quest_begin", quest(questId, questName, questType, reason, level, count));
    }

    public void logQuestCompleted(int questId) {
        report("quest_completed", quest(questId));
    }

    public void logQuestCompleted(int questId, long duration) {
        Bundle b = quest(questId);
        b.putLong("duration", duration);
        report("quest_completed", b);
    }

    public void logQuestCompleted(int questId, String questName, String questType, String clientData, String serverData, String extra) {
        report("quest_completed", quest(questId, questName, questType, clientData, serverData, extra));
    }

    public void logQuestCompleted(int questId, String questName, String questType, String reason, int level, int count) {
        report("quest_completed", quest(questId, questName, questType, reason, level, count));
    }

    public void logQuestCompleted(int questId, String questName, String questType, String reason, int level, int count, long duration) {
        Bundle b = quest(questId, questName, questType, reason, level, count);
        b.putLong("duration", duration);
        report("quest_completed", b);
    }

    public void logQuestFailed(int questId) {
        report("quest_failed", quest(questId));
    }

    public void logQuestFailed(int questId, String questName, String questType, String reason, int level, int count) {
        report("quest_failed", quest(questId, questName, questType, reason, level, count));
    }

    public void logQuestFailed(int questId, String questName, String questType, String clientData, String serverData, String extra) {
        report("quest_failed", quest(questId, questName, questType, clientData, serverData, extra));
    }

    public void logRoleUpgrade(String str_id, String str_level, String str_exp) {
        report("role_upgrade", bundle("role_id", str_id, "level", str_level, "exp", str_exp));
    }

    public void logClick(String click_id) {
        report("click", bundle("click_id", click_id));
    }

    public void logClick(String click_id, Bundle bundle) {
        report("click", with(bundle, bundle("click_id", click_id)));
    }

    public void logEvent(int e_id, Bundle bundle) {
        report(String.valueOf(e_id), with(bundle, new Bundle()));
    }

    public void logCoreClick(String str_map) {
        report("core_click", bundle("map", str_map));
    }

    public void logCoreClick(String name, String type, String label, String value) {
        report("core_click", bundle("name", name, "type", type, "label", label, "value", value));
    }

    public void logCoreShow(String str_map) {
        report("core_show", bundle("map", str_map));
    }

    // ---- channel analytics: reported here too; subclasses add the channel's own SDK

    public void logByFlurry(String eventName) {
        report(eventName, new Bundle());
    }

    public void logByFlurry(String eventName, HashMap<String, String> params) {
        Bundle b = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.putString(e.getKey(), e.getValue());
            }
        }
        report(eventName, b);
    }

    public void logByFacebook(String event, Bundle params) {
        report(event, with(params, new Bundle()));
    }

    public void logByBranch(String branch) {
        report(branch, new Bundle());
    }

    public void logByBranch(String branch, Bundle bundle) {
        report(branch, with(bundle, new Bundle()));
    }

    public void logByAdjust(String tokenId) {
        Adjust.trackEvent(new AdjustEvent(tokenId));
    }

    /** A money that is not a number is tracked without revenue. */
    public void logByAdjust(String key, String money, String currency) {
        AdjustEvent event = new AdjustEvent(key);
        try {
            event.setRevenue(Double.parseDouble(money), currency);
        } catch (NumberFormatException | NullPointerException e) {
            Log.w(TAG, "logByAdjust: money " + money);
        }
        Adjust.trackEvent(event);
    }

    public void logByAdjust(String tokenId, double revenue, String currency) {
        AdjustEvent event = new AdjustEvent(tokenId);
        event.setRevenue(revenue, currency);
        Adjust.trackEvent(event);
    }

    public void logByAdjust(String tokenId, double revenue, String currency, String orderId, String extra) {
        AdjustEvent event = new AdjustEvent(tokenId);
        event.setRevenue(revenue, currency);
        if (!TextUtils.isEmpty(orderId)) {
            event.setOrderId(orderId);
        }
        if (!TextUtils.isEmpty(extra)) {
            event.addCallbackParameter("extra", extra);
        }
        Adjust.trackEvent(event);
    }
}
