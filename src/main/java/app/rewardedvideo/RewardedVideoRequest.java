/*
 * The request type loadAd requires, adding a volatile rewarded listener field.
 */
package app.rewardedvideo;

import app.ad.core.AdBase;
import app.rewardad2.RewardedAdListener;

public final class RewardedVideoRequest extends AdBase {

  public volatile RewardedAdListener listener;
}
