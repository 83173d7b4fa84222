/*
 * Opt-in extension: BannerAdManager sends visibility changes only to listeners implementing this.
 */
package app.banner;

public interface BannerVisibilityListener extends BannerEventListener {

    void onVisibilityChanged(boolean visible);

}
