package app.config4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config2.SdkFacade;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activation SDK's store (prefs file "chl_prefs"): counters and flags kept as longs under
 * the callers' keys, the channels (package, activated, synced, initial), client ids, token, tags,
 * and the install referrer with its candidates. Keys copied from the legacy files by
 * AppInitializer keep their legacy names here.
 */
public final class ChannelPrefs {

    public static final String PREFS_NAME = "chl_prefs";

    public static final String KEY_CHANNEL_ID = "ch";
    public static final String KEY_CLIENT_ID = "cl";
    public static final String KEY_R_CLIENT_ID = "r_cl_i";
    public static final String KEY_GEN_CLIENT_ID = "x1_gen_cl_i";
    public static final String KEY_TOKEN = "tk";
    public static final String KEY_TAGS = "tg";
    public static final String KEY_REFERRER_LIST = "sp_key_referrer_list";
    public static final String KEY_REFERRER = "sp_key_referrer_api_data";
    public static final String KEY_REFERRER_CLICK = "sp_key_referrer_api_click_time";
    public static final String KEY_REFERRER_BEGIN = "sp_key_referrer_api_begin_time";
    public static final String KEY_FIRST_LAUNCH = "key_first_use_a_l_time";
    public static final String KEY_VERSION_CODE = "sp_last_update_ins_vc";
    public static final String KEY_VERSION_UPGRADED = "sp_version_upgraded";
    public static final String KEY_ACT_CHANNEL = "sp_key_act_channel";
    public static final String KEY_SYNCED_CHANNEL = "sp_key_synced_channel";
    public static final String KEY_INITIAL_CHANNEL = "sp_key_initial_channel";
    public static final String KEY_FIRST_TIME = "sp_key_act_first_time";
    public static final String KEY_TYPE = "sp_key_act_type";
    public static final String KEY_STATUS = "sp_key_status";
    public static final String KEY_COLLECT_ENABLED = "sp_key_collect_enabled";
    public static final String KEY_ENABLED = "sp_key_enabled";

    /**
     * The stored install referrer and its click and install-begin times (seconds).
     */
    public static class Entry {
        public final String value;
        public final long clickTime;
        public final long beginTime;

        public Entry(String value, long clickTime, long beginTime) {
            this.value = value;
            this.clickTime = clickTime;
            this.beginTime = beginTime;
        }
    }

    public static SharedPreferences getPrefs() {
        return SdkFacade.getContext2().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long def) {
        return getPrefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * A flag kept as a long (putLong(key, 1)): true once it is positive.
     */
    public static boolean getBoolean(String key) {
        return getLong(key, 0L) > 0L;
    }

    public static boolean hasReferrer() {
        return !TextUtils.isEmpty(getString(KEY_REFERRER));
    }

    /**
     * Null while no referrer was saved.
     */
    public static Entry getReferrer() {
        SharedPreferences prefs = getPrefs();
        String value = prefs.getString(KEY_REFERRER, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Entry(value, prefs.getLong(KEY_REFERRER_CLICK, 0L), prefs.getLong(KEY_REFERRER_BEGIN, 0L));
    }

    public static void saveReferrer(String referrer, long clickTime, long beginTime) {
        getPrefs().edit()
                .putString(KEY_REFERRER, referrer)
                .putLong(KEY_REFERRER_CLICK, clickTime)
                .putLong(KEY_REFERRER_BEGIN, beginTime)
                .apply();
    }

    /**
     * Referrers received before the install-referrer API, oldest first; empty when none.
     */
    public static String[] getReferrerCandidates() {
        String list = getString(KEY_REFERRER_LIST);
        return TextUtils.isEmpty(list) ? new String[0] : list.split(",");
    }

    /**
     * Appends a referrer to the candidates; an empty one or one already listed is skipped.
     */
    public static synchronized void addReferrer(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        List<String> list = new ArrayList<>(Arrays.asList(getReferrerCandidates()));
        if (!list.contains(referrer)) {
            list.add(referrer);
            putString(KEY_REFERRER_LIST, TextUtils.join(",", list));
        }
    }

    /** The channel the activation server last gave; "" before one was given. */
    public static String getChannel() {
        return getString(KEY_ACT_CHANNEL);
    }

    public static void setChannel(String channel) {
        putString(KEY_ACT_CHANNEL, channel);
    }

    public static boolean hasSyncedChannel() {
        return !TextUtils.isEmpty(getString(KEY_SYNCED_CHANNEL));
    }

    public static void setSyncedChannel(String channel) {
        putString(KEY_SYNCED_CHANNEL, channel);
    }

    /** The initial channel is written once: true while none is stored. */
    public static boolean canSetInitialChannel() {
        return TextUtils.isEmpty(getString(KEY_INITIAL_CHANNEL));
    }

    public static void setInitialChannel(String channel) {
        putString(KEY_INITIAL_CHANNEL, channel);
    }

    public static String getChannelId() {
        return getString(KEY_CHANNEL_ID);
    }

    public static void setChannelId(String channel) {
        putString(KEY_CHANNEL_ID, channel);
    }

    public static String getClientId() {
        return getString(KEY_CLIENT_ID);
    }

    public static void setClientId(String id) {
        putString(KEY_CLIENT_ID, id);
    }

    public static void setRClientId(String id) {
        putString(KEY_R_CLIENT_ID, id);
    }

    public static void setGenClientId(String id) {
        putString(KEY_GEN_CLIENT_ID, id);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    public static void setToken(String token) {
        putString(KEY_TOKEN, token);
    }

    /**
     * The tags in the order they were set; empty when none (or the stored value is unreadable).
     */
    public static List<String> getTags() {
        List<String> tags = new ArrayList<>();
        String json = getString(KEY_TAGS);
        if (TextUtils.isEmpty(json)) {
            return tags;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                tags.add(array.getString(i));
            }
        } catch (JSONException e) {
            tags.clear();
        }
        return tags;
    }

    public static void setTags(List<String> tags) {
        putString(KEY_TAGS, new JSONArray(tags).toString());
    }

    public static void setVersionUpgraded(boolean upgraded) {
        putLong(KEY_VERSION_UPGRADED, upgraded ? 1L : 0L);
    }

    public static long getSavedVersionCode() {
        return getLong(KEY_VERSION_CODE, 0L);
    }

    public static long getFirstLaunchTime() {
        return getLong(KEY_FIRST_LAUNCH, 0L);
    }

    /** The first activation time the server gave; 0 before one was given. */
    public static long getFirstTime() {
        return getLong(KEY_FIRST_TIME, 0L);
    }

    public static void setFirstTime(long time) {
        putLong(KEY_FIRST_TIME, time);
    }

    /** The device type (1 or 0) the activation server answered. */
    public static void setType(int type) {
        putLong(KEY_TYPE, type);
    }

    /** The stored status: 1 or 0 once known, -1 before. */
    public static int getStatus() {
        return (int) getLong(KEY_STATUS, -1L);
    }

    /** Collection is on unless switched off. */
    public static boolean isCollectEnabled() {
        return getLong(KEY_COLLECT_ENABLED, 1L) != 0L;
    }

    public static boolean isEnabled() {
        return getLong(KEY_ENABLED, 1L) != 0L;
    }
}
