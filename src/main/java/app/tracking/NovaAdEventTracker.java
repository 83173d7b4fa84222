/*
 * Turns ad lifecycle callbacks into Bundles of flat keys and hands them to Reporter under the
 * "NovaSDK" tag. A remote switch and three per-device sampling flags gate the Bundles. loadConfig
 * reads the network rule JSON from AppStrategy, and if it fails to parse, a built-in default is
 * used. applyConfig sets remoteEnabled from "r_e" and asks Sampler whether this device falls
 * within the "m_s", "a_s" and "t_s" percentages. Every handler checks isEnabled first, then one
 * flag: mainSampled, adSampled or tSampled. The revenue handler alone goes through
 * sendCustomEvent; all others use sendAnalytics.
 */
package app.tracking;

import android.content.Context;
import android.os.Bundle;

import app.report.AdEvent;
import app.adevent.AdEventListener;
import app.admanager.AdManager;
import app.config.AppStrategy;
import app.device3.Sampler;
import app.report.Reporter;

import org.json.JSONException;
import org.json.JSONObject;

public final class NovaAdEventTracker implements AdEventListener {
  /**
   * These four initial values are overwritten almost at once, because the constructor calls
   * loadConfig.
   */
  public boolean remoteEnabled = true;

  public boolean mainSampled = true;

  /**
   * Gates the request, response, call-show, disable, close, reward and initialization real/success
   * events.
   */
  public boolean adSampled = false;

  /**
   * Gates only onInitialization; the fallback config gives it a zero percentage.
   */
  public boolean tSampled = false;

  public NovaAdEventTracker() { loadConfig(); }

  /****************************************************
   *************** 远程下达的采样和开关 **********************/
  @Override
  public final void loadConfig() {
    // The whole rule config arrives as one JSON string; a JSONException from it falls back to the
    // default below.
    String strategyConfig = AppStrategy.getInstance().getNetworkRuleConfig();
    try {
      JSONObject json = new JSONObject(strategyConfig);
      applyConfig(json);
    } catch (JSONException e) {
      try {
        // Fallback: switch on, main percentage 100, ad percentage 10, "t_s" percentage 0.
        JSONObject json = new JSONObject("{\"r_e\":true,\"m_s\":100,\"a_s\":10,\"t_s\":0}");
        applyConfig(json);
      } catch (JSONException fatal) {
        fatal.printStackTrace();
      }
    }
  }

  @Override
  public final void onAdCallShow(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_call_show");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("from_position_s", adEvent.fromPosition);
    bundle.putString("container_s", adEvent.container);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putString("action_s", adEvent.action);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdDisabled(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_disable");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("from_position_s", adEvent.fromPosition);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("action_s", adEvent.disableAction);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    sendAnalytics(bundle);
  }

  @Override
  public final void onInitializationReal(String callerClz, String byNetwork, long costTime, long scopeNum) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "initialization_real");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", callerClz);
    bundle.putString("to_position_s", byNetwork);
    bundle.putLong("from_position_x_l", costTime);
    bundle.putLong("from_position_y_l", scopeNum);
    sendAnalytics(bundle);
  }

  @Override
  public final void onRevenueEvent(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!mainSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("user_id_s", adEvent.trigger);
    bundle.putString("impression_id_s", adEvent.action);
    bundle.putLong("timestamp_l", adEvent.timestamp);
    bundle.putString("mediation_name_s", adEvent.toPosition);
    bundle.putString("network_name_s", adEvent.moduleName);
    bundle.putString("ad_type_s", adEvent.type);
    bundle.putString("placement_name_s", adEvent.placementName);
    bundle.putString("placement_id_s", adEvent.packageName);
    bundle.putString("unit_id_s", adEvent.fromPosition);
    bundle.putDouble("ad_revenue_d", adEvent.adRevenue);
    bundle.putString("currency_code_s", adEvent.currency);
    bundle.putInt("precision_type_l", adEvent.moduleId);
    bundle.putString("mediation_placement_id_s", adEvent.mediationPlacementId);
    bundle.putString("mediation_placement_name_s", adEvent.mediationPlacementName);
    sendCustomEvent(bundle);
  }

  @Override
  public final void onAdRequest(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_request");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("container_s", adEvent.fromPosition);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("to_position_s", adEvent.toPosition);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdImpression(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!mainSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_impression");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("from_position_s", adEvent.fromPosition);
    bundle.putString("container_s", adEvent.container);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putInt("to_position_y_l", adEvent.toPositionY);
    bundle.putString("url_s", adEvent.url);
    bundle.putString("action_s", adEvent.action);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    bundle.putDouble("ad_revenue_d", adEvent.adRevenue);
    bundle.putString("flag_s", adEvent.currency);
    bundle.putInt("module_id_l", adEvent.moduleId);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdResponse(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_response");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("container_s", adEvent.fromPosition);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putInt("to_position_x_l", adEvent.toPositionX);
    bundle.putString("result_code_s", adEvent.responseCode);
    bundle.putInt("to_position_y_l", adEvent.toPositionY);
    bundle.putString("url_s", adEvent.url);
    sendAnalytics(bundle);
  }

  @Override
  public final void onInitialization(String callerClz) {
    if (!isEnabled()) return;
    if (!tSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "initialization");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", callerClz);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdClose(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_close");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("from_position_s", adEvent.fromPosition);
    bundle.putString("container_s", adEvent.container);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putString("action_s", adEvent.action);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    sendAnalytics(bundle);
  }

  @Override
  public final void onInitializationSuccess(String trigger, String byNetwork, long costTime, long scopeNum) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "initialization_success");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", trigger);
    bundle.putString("to_position_s", byNetwork);
    bundle.putLong("from_position_x_l", costTime);
    bundle.putLong("from_position_y_l", scopeNum);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdReward(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!adSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_reward");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("from_position_s", adEvent.fromPosition);
    bundle.putString("container_s", adEvent.container);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putString("action_s", adEvent.action);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    bundle.putDouble("ad_revenue_d", adEvent.adRevenue);
    bundle.putString("flag_s", adEvent.currency);
    bundle.putInt("module_id_l", adEvent.moduleId);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdClick(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!mainSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_click");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("from_position_s", adEvent.fromPosition);
    bundle.putString("container_s", adEvent.container);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putString("action_s", adEvent.action);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    bundle.putDouble("ad_revenue_d", adEvent.adRevenue);
    bundle.putString("flag_s", adEvent.currency);
    bundle.putInt("module_id_l", adEvent.moduleId);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdInventory(AdEvent adEvent) {
    // Gated by mainSampled, so it goes out at the main percentage.
    if (!isEnabled()) return;
    if (!mainSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_inventory");
    bundle.putString("category_s", "Trade_Ad");
    // Inventory sends no trigger: the unit goes under container_s, the network's unit id under package_s.
    bundle.putString("container_s", adEvent.fromPosition);
    bundle.putString("package_s", adEvent.mediationPlacementId);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("to_position_s", adEvent.toPosition);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdResponseReal(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!mainSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_response_real");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("container_s", adEvent.fromPosition);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("to_position_s", adEvent.toPosition);
    bundle.putLong("from_position_x_l", adEvent.timestamp);
    bundle.putInt("to_position_y_l", adEvent.toPositionY);
    bundle.putString("module_name_s", adEvent.moduleName);
    bundle.putString("result_code_s", adEvent.resultCode);
    bundle.putDouble("ad_revenue_d", adEvent.adRevenue);
    bundle.putString("flag_s", adEvent.currency);
    bundle.putInt("module_id_l", adEvent.moduleId);
    sendAnalytics(bundle);
  }

  @Override
  public final void onAdRequestReal(AdEvent adEvent) {
    if (!isEnabled()) return;
    if (!mainSampled) return;
    Bundle bundle = new Bundle();
    bundle.putString("name_s", "ad_request_real");
    bundle.putString("category_s", "Trade_Ad");
    bundle.putString("trigger_s", adEvent.trigger);
    bundle.putString("container_s", adEvent.fromPosition);
    bundle.putString("package_s", adEvent.packageName);
    bundle.putString("type_s", adEvent.type);
    bundle.putString("to_position_s", adEvent.toPosition);
    sendAnalytics(bundle);
  }

  /**
   * Covers only the remote switch; each handler checks its own sampling flag separately.
   */
  public final boolean isEnabled() {
    return remoteEnabled;
  }

  /**
   * All named Trade_Ad events go through Reporter.report under the "NovaSDK" tag.
   */
  public final void sendAnalytics(Bundle bundle) {
    Reporter.report("NovaSDK", bundle);
  }

  /**
   * Bypasses Reporter.report and calls its listener directly with a fixed numeric event id.
   */
  public final void sendCustomEvent(Bundle bundle) {
    Reporter.getListener().onReport("NovaSDK", 84067445, bundle);
  }

  /**
   * optBoolean and optInt return false and 0 for missing keys, so a config without "r_e" turns
   * every event off. A missing percentage counts as 0. Each percentage is clamped to 0 to 100 (150
   * becomes 100, -5 becomes 0). Sampler is then asked whether the device falls within 0 to that
   * value out of 100.
   */
  public final void applyConfig(JSONObject json) {
    boolean enabled = json.optBoolean("r_e");
    remoteEnabled = enabled;
    {
      int sample = json.optInt("m_s");
      Context appContext = AdManager.getAppContext();
      if (sample > 100) sample = 100;
      else if (sample < 0) sample = 0;
      boolean check = Sampler.isInSampleRange(appContext, 0, sample, 100);
      mainSampled = check;
    }
    {
      int sample = json.optInt("a_s");
      Context appContext = AdManager.getAppContext();
      if (sample > 100) sample = 100;
      else if (sample < 0) sample = 0;
      boolean check = Sampler.isInSampleRange(appContext, 0, sample, 100);
      adSampled = check;
    }
    {
      int sample = json.optInt("t_s");
      Context appContext = AdManager.getAppContext();
      if (sample > 100) sample = 100;
      else if (sample < 0) sample = 0;
      boolean check = Sampler.isInSampleRange(appContext, 0, sample, 100);
      tSampled = check;
    }
  }
}
