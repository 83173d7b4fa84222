package app.ads10;

/**
 * Details of a show, handed to InterstitialListener.onAdError and RewardedAdListener.onAdShowed.
 * The units pass null: no detail is collected yet.
 */
public final class ShowInfo {
}
