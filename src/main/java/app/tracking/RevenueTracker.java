/*
 * Records ad revenue: each impression is forwarded to the configured sink as an event, and its
 * value is added to two totals kept in the "nova_sp" preferences. The first total builds up until
 * it reaches 0.01; it is then reported as Total_Ads_Revenue_001 and reset to zero. The second is a
 * per-day total. Each time this total crosses a threshold, an LTV tier event fires; thresholds
 * come from the sink's sensor values or, failing those, from FirebaseStrategy.
 */
package app.tracking;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.admanager.AdManager;
import app.config.FirebaseStrategy;
import app.util.DateUtil;

import java.math.BigDecimal;

public final class RevenueTracker {

  public volatile static RevenueTracker instance = null;

  public RevenueTracker() {

  }

  public static RevenueTracker getInstance() {
    if (instance == null) {
      synchronized (RevenueTracker.class) {
        if (instance == null) {
          instance = new RevenueTracker();
        }
      }
    }
    return instance;
  }

  /****************************************************
   *************** 上报和统计营收 **********************/

  public final void reportImpressionRevenue(Bundle impressionRevenue) {
    // event : revenue impression
    if (AdManager.getInstance().getConfig().sink != null) {
      // With no sink set, neither the event nor the accumulation happens.
      AdManager.getInstance().getConfig().sink.onEvent("Ad_Impression_Revenue",
                                                            impressionRevenue);
      // Bundle.getDouble returns 0.0 when "value" is missing, which adds nothing to the totals.
      double value = impressionRevenue.getDouble("value");
      String currency = impressionRevenue.getString("currency");
      accumulateRevenue(value, currency);
    }
  }

  /**
   * Fires one event for each threshold t with start < t <= end. Indexes 0 to 3 map to Top50 to
   * Top20, and every later index maps to Top10. With thresholds {0.1, 0.2, 0.3}, start 0.15 and
   * end 0.32, indexes 1 and 2 fire Top40Percent (value 0.2) and Top30Percent (value 0.3).
   */
  public final void reportLtvTiers(float start, float end, String currency) {
    // event : ltv tiers
    float[] thresholds;
    // The sink's sensor values win whenever they are non-empty.
    if (AdManager.getInstance().getConfig().sink.getSensorValues() != null
        && AdManager.getInstance().getConfig().sink.getSensorValues().length > 0) {
      thresholds = AdManager.getInstance().getConfig().sink.getSensorValues();
    } else {
      thresholds = FirebaseStrategy.getInstance(AdManager.getAppContext()).getTopThresholds();
    }
    if (thresholds == null) return;
    for (int i = 0; i < thresholds.length; i++) {
      if (start < thresholds[i] && end >= thresholds[i]) {
        Bundle b = new Bundle();
        b.putDouble("value", thresholds[i]);
        b.putString("currency", currency);
        switch (i) {
          case 0:
            AdManager
                .getInstance()
                .getConfig()
                .sink
                .onEvent("AdLTV_OneDay_Top50Percent", b);
            break;
          case 1:
            AdManager
                .getInstance()
                .getConfig()
                .sink
                .onEvent("AdLTV_OneDay_Top40Percent", b);
            break;
          case 2:
            AdManager
                .getInstance()
                .getConfig()
                .sink
                .onEvent("AdLTV_OneDay_Top30Percent", b);
            break;
          case 3:
            AdManager
                .getInstance()
                .getConfig()
                .sink
                .onEvent("AdLTV_OneDay_Top20Percent", b);
            break;
          default:
            AdManager
                .getInstance()
                .getConfig()
                .sink
                .onEvent("AdLTV_OneDay_Top10Percent", b);
            break;
        }
      }
    }
  }

  public final void reportTotalRevenue(float value, String currency) {
    Bundle b = new Bundle();
    // The float is widened to double, so 0.01f is sent as about 0.0099999998.
    b.putDouble("value", (double) value);
    b.putString("currency", currency);
    AdManager.getInstance().getConfig().sink.onEvent("Total_Ads_Revenue_001", b);
  }

  /**
   * Adds through decimal strings, so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
   */
  public final double addPrecise(double v1, double v2) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.add(b2).doubleValue();
  }

  public final void accumulateRevenue(double dRevenue, String currency) {

    SharedPreferences sharedPreferences =
        AdManager.getAppContext().getSharedPreferences("nova_sp", 0);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    float previousRevenue = sharedPreferences.getFloat("TaichiTroasCache", 0.0f);
    float totalRevenue = (float) addPrecise(previousRevenue, dRevenue);
    // Example: a cached 0.004 plus 0.007 makes 0.011, which is reported and resets the cache. A
    // cached 0.004 plus 0.003 makes 0.007, which is stored.
    if (totalRevenue >= 0.01) {
      reportTotalRevenue(totalRevenue, currency);
      // No commit here; the same editor is committed in both date branches below, and that commit
      // persists this reset.
      editor.putFloat("TaichiTroasCache", 0);
    } else {
      editor.putFloat("TaichiTroasCache", totalRevenue);
      editor.commit();
    }

    String date = sharedPreferences.getString("firebase_date", "");
    // First event of a day, including the very first: tiers run from 0 to this revenue alone, and
    // today's date is stored with this revenue as the day's total.
    if (!DateUtil.today().equals(date)) {
      reportLtvTiers(0, (float) dRevenue, currency);
      editor.putString("firebase_date", DateUtil.today());
      editor.putFloat("TaichitCPAOnedayAdRevenueCache", (float) dRevenue);
      editor.commit();
    } else {
      float previousRevenueOneDay =
          sharedPreferences.getFloat("TaichitCPAOnedayAdRevenueCache", 0.0f);
      // The tiers run from the day's previous total to the new total, so each threshold fires once
      // per day, on the event that crosses it.
      float totalRevenueOneDay = (float) addPrecise(previousRevenueOneDay, dRevenue);
      editor.putFloat("TaichitCPAOnedayAdRevenueCache", totalRevenueOneDay);
      editor.commit();
      reportLtvTiers(previousRevenueOneDay, totalRevenueOneDay, currency);
    }
  }
}
