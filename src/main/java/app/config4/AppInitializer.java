/*
 * Copies values from older preference files into ChannelPrefs once, then records install and
 * upgrade version codes on each initialize; both happen only when SdkFacade.isAutoTrack is true.
 * The arf_import_old_data_succ flag gates the migration and is set after it returns.
 * syncInstallInfo compares the stored last version code with the current one to spot a first run
 * or an upgrade. It then rewrites tags, clears the generated client id, fills a missing channel
 * and ends with SdkFacade.onPrefsInitialized.
 */
package app.config4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.config2.SdkFacade;
import app.device3.AppUpgradeHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppInitializer {

  public void initialize() {
    if (SdkFacade.isAutoTrack()) {
      long isImportOldData =
          ChannelPrefs.getLong("arf_import_old_data_succ", 0);
      if (isImportOldData == 0) {
        migrateLegacyPrefs();
        // The flag is set only after migration returns, so an exception there leaves it 0 and the
        // next initialize retries the migration.
        ChannelPrefs.putLong(
            "arf_import_old_data_succ", 1);
      }
      // Runs after migration, so a migrated last-update code is seen as an earlier install rather
      // than a first run.
      syncInstallInfo();
    }
  }

  public final void syncInstallInfo() {
    long lastUpdateInsVc = ChannelPrefs.getLong("sp_last_update_ins_vc", 0);
    long currentVersionCode = SdkFacade.getVersionCode2();
    // A stored code of 0 means first run: all three version keys get the current code, for example
    // 12, and both first-use times get now. An equal code changes no version data.
    if (lastUpdateInsVc == 0) {
      ChannelPrefs.putLong(
          "sp_first_ins_vc", currentVersionCode);
      ChannelPrefs.putLong(
          "sp_last_update_ins_vc", currentVersionCode);
      ChannelPrefs.putLong(
          "sp_last_last_update_ins_vc", currentVersionCode);
      ChannelPrefs.putLong(
          "key_first_use_a_l_time", System.currentTimeMillis());
      ChannelPrefs.putLong(
          "key_u_first_use_a_l_time", System.currentTimeMillis());
    } else if (lastUpdateInsVc != currentVersionCode) {
      // For an upgrade with stored 11 and current 12, last becomes 12 and last-last becomes 11.
      // Only the second first-use time is reset, and the upgrade flag and helper run.
      ChannelPrefs.putLong(
          "sp_last_update_ins_vc", currentVersionCode);
      ChannelPrefs.putLong(
          "sp_last_last_update_ins_vc", lastUpdateInsVc);
      ChannelPrefs.putLong(
          "key_u_first_use_a_l_time", System.currentTimeMillis());
      ChannelPrefs.setVersionUpgraded(true);
      AppUpgradeHelper.onAppUpgraded(
          SdkFacade.getContext2());
    }

    List<String> tagList = ChannelPrefs.getTags();
    if (tagList != null && !tagList.isEmpty()) {
      // Tags are written back as read when non-empty; a null or empty list is left alone.
      ChannelPrefs.setTags(tagList);
    }

    // Runs on every sync, so a generated client id copied by migrateLegacyPrefs is cleared here
    // too.
    ChannelPrefs.setGenClientId("");

    // The channel is read from the app only when no ch entry exists, so a migrated channel is
    // kept.
    if (!ChannelPrefs.contains("ch")) {
      ChannelPrefs.setChannelId(
          AppChannelReader.readChannel(SdkFacade.getContext2()));
    }

    SdkFacade.onPrefsInitialized();
  }

  // Copies values from the legacy preference files into the current store.
  public final void migrateLegacyPrefs() {
    Context context = SdkFacade.getContext2();
    SharedPreferences sp1 = context.getSharedPreferences("interlaken", 0);
    SharedPreferences sp2 = context.getSharedPreferences("neptuneplus_pref", 0);
    SharedPreferences sp3 = context.getSharedPreferences("rg", 0);

    // Returns when all three legacy files are empty, even if the default file, which is read only
    // in the version fallback, holds data.
    if (sp1.getAll().isEmpty() && sp2.getAll().isEmpty() && sp3.getAll().isEmpty()) {
      return;
    }

    Set<String> enabledKeySet = new HashSet<>(10);

    String value = sp1.getString("x1_gen_cl_i", "");
    if (!TextUtils.isEmpty(value)) {
      ChannelPrefs.setGenClientId(value);
      enabledKeySet.add("x1_gen_cl_i");
    }

    value = sp3.getString("cl", "");
    if (!TextUtils.isEmpty(value)) {
      ChannelPrefs.setClientId(value);
      enabledKeySet.add("cl");
    }

    value = sp1.getString("r_cl_i", "");
    if (!TextUtils.isEmpty(value)) {
      ChannelPrefs.setRClientId(value);
      enabledKeySet.add("r_cl_i");
    }

    // rg's ch wins over interlaken's m_s_p; whichever is non-empty becomes the channel id.
    String channel = "";
    value = sp3.getString("ch", "");
    if (!TextUtils.isEmpty(value)) {
      channel = value;
    } else {
      value = sp1.getString("m_s_p", "");
      if (!TextUtils.isEmpty(value)) {
        channel = value;
      }
    }
    if (!TextUtils.isEmpty(channel)) {
      ChannelPrefs.setChannelId(channel);
      enabledKeySet.add("ch");
      enabledKeySet.add("m_s_p");
    }

    // Version codes come from the first source with a set code: neptuneplus_pref, then
    // interlaken's last-update, then interlaken's last-last-update, then default.
    long lastUpdateInstall = sp2.getLong("sp_last_update_ins_vc", 0);
    long firstInstall = 0;
    long lastLastUpdateInstall = 0;
    long firstUserLaunch = 0;
    long firstAppLaunch = 0;
    if (lastUpdateInstall != 0) {
      firstInstall = sp2.getLong("sp_first_ins_vc", 0);
      lastLastUpdateInstall = sp2.getLong("sp_last_last_update_ins_vc", 0);
      firstUserLaunch = sp2.getLong("key_first_use_a_l_time", 0);
      firstAppLaunch = sp2.getLong("key_u_first_use_a_l_time", 0);
    } else {
      lastUpdateInstall = sp1.getLong("sp_last_update_ins_vc", 0);
      if (lastUpdateInstall != 0) {
        // interlaken has no first-install code, so the last-update code is reused for it;
        // firstAppLaunch stays 0.
        firstInstall = lastUpdateInstall;
        lastLastUpdateInstall = sp1.getLong("sp_last_last_update_ins_vc", 0);
        firstUserLaunch = System.currentTimeMillis();
      } else {
        lastUpdateInstall = sp1.getLong("sp_last_last_update_ins_vc", 0);
        // When only a last-last code exists, for example 9, all three version keys become 9. A
        // negative value falls through to default.
        if (lastUpdateInstall > 0) {
          firstInstall = lastUpdateInstall;
          lastLastUpdateInstall = lastUpdateInstall;
          firstUserLaunch = System.currentTimeMillis();
        } else {
          SharedPreferences sp4 = context.getSharedPreferences("default", 0);
          lastUpdateInstall = sp4.getLong("sp_last_update_ins_vc", 0);
          if (lastUpdateInstall != 0) {
            // Missing default entries fall back to the last-update code or to now instead of 0.
            firstInstall = sp4.getLong("sp_first_ins_vc", lastUpdateInstall);
            lastLastUpdateInstall = sp4.getLong("sp_last_last_update_ins_vc", 0);
            firstUserLaunch = sp4.getLong("key_first_use_a_l_time",
                System.currentTimeMillis());
            firstAppLaunch = sp4.getLong("key_u_first_use_a_l_time",
                System.currentTimeMillis());
          }
        }
      }
    }
    // When every source gave 0, no version key is written and syncInstallInfo decides from
    // whatever ChannelPrefs already holds.
    if (lastUpdateInstall != 0) {
      ChannelPrefs.putLong(
          "sp_first_ins_vc", firstInstall);
      ChannelPrefs.putLong(
          "sp_last_update_ins_vc", lastUpdateInstall);
      ChannelPrefs.putLong(
          "sp_last_last_update_ins_vc", lastLastUpdateInstall);
      ChannelPrefs.putLong(
          "key_first_use_a_l_time", firstUserLaunch);
      ChannelPrefs.putLong(
          "key_u_first_use_a_l_time", firstAppLaunch);
      enabledKeySet.add("sp_first_ins_vc");
      enabledKeySet.add("sp_last_update_ins_vc");
      enabledKeySet.add("sp_last_last_update_ins_vc");
      enabledKeySet.add("key_first_use_a_l_time");
      enabledKeySet.add("key_u_first_use_a_l_time");
    }

    // rg's gp wins over interlaken's gp_url, and the result is added as a referrer.
    String googlePlayUrl = "";
    value = sp3.getString("gp", "");
    if (!TextUtils.isEmpty(value)) {
      googlePlayUrl = value;
    } else {
      value = sp1.getString("gp_url", "");
      if (!TextUtils.isEmpty(value)) {
        googlePlayUrl = value;
      }
    }
    if (!TextUtils.isEmpty(googlePlayUrl)) {
      ChannelPrefs.addReferrer(googlePlayUrl);
      enabledKeySet.add("gp");
      enabledKeySet.add("gp_url");
    }

    String referrerList = sp2.getString("sp_key_referrer_list", null);
    if (!TextUtils.isEmpty(referrerList)) {
      // Each comma-separated entry becomes its own referrer, so "a,b" adds a and b.
      String[] ss = referrerList.split(",");
      for (String s : ss) {
        ChannelPrefs.addReferrer(s);
      }
      enabledKeySet.add("sp_key_referrer_list");
    }

    // Both referrer counts are copied even when absent, and 0 is written in that case.
    long lo = sp2.getLong("pref_key_receiver_referrer_count", 0);
    ChannelPrefs.putLong(
        "pref_key_receiver_referrer_count", lo);
    enabledKeySet.add("pref_key_receiver_referrer_count");

    lo = sp2.getLong("sp_key_intall_referrer_count", 0);
    ChannelPrefs.putLong(
        "sp_key_intall_referrer_count", lo);
    enabledKeySet.add("sp_key_intall_referrer_count");

    String referrerApiData = sp2.getString("sp_key_referrer_api_data", "");
    // Click and begin times are copied only alongside non-empty referrer API data.
    if (!TextUtils.isEmpty(referrerApiData)) {
      lo = sp2.getLong("sp_key_referrer_api_click_time", 0);
      long l2 = sp2.getLong("sp_key_referrer_api_begin_time", 0);
      long l3 = sp2.getLong("sp_key_referrer_api_diff_log", 0);
      ChannelPrefs.saveReferrer(referrerApiData, lo, l2);
      ChannelPrefs.putLong(
          "sp_key_referrer_api_diff_log", l3);
      enabledKeySet.add("sp_key_referrer_api_data");
      enabledKeySet.add("sp_key_referrer_api_click_time");
      enabledKeySet.add("sp_key_referrer_api_begin_time");
      enabledKeySet.add("sp_key_referrer_api_diff_log");
    }
    Set<String> tagSet = sp3.getStringSet("tg", null);
    if (tagSet != null && !tagSet.isEmpty()) {
      List<String> tagList = new ArrayList<>();
      tagList.addAll(tagSet);
      ChannelPrefs.setTags(tagList);
      enabledKeySet.add("tg");
    }
    value = sp3.getString("tk", null);
    if (!TextUtils.isEmpty(value)) {
      ChannelPrefs.setToken(value);
      enabledKeySet.add("tk");
    }
    value = sp3.getString("ul", null);
    if (!TextUtils.isEmpty(value)) {
      // sp_rt is read as an int from rg and stored as a long.
      int refCount = sp3.getInt("sp_rt", 0);
      ChannelPrefs.putString("ul", value);
      ChannelPrefs.putLong("sp_rt", refCount);
      enabledKeySet.add("ul");
      enabledKeySet.add("sp_rt");
    }
  }
}
