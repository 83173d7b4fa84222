/*
 * Receives the banner View after a load, or an AdError2 when loading fails.
 */
package app.banner;

import android.view.View;

import app.ad.core.AdError2;

/**
 * <p>Function: 广告请求回调监听</p>
 */
public interface BannerViewListener {

    void onBannerViewReady(View view);

    void onBannerError(AdError2 error);

}
