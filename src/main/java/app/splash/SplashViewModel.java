/*
 * Copies the static splash config and callback when the ViewModel is created. In onCleared it
 * empties both static holders and turns AdRequestTagger off, so the statics do not outlive this
 * ViewModel.
 */
package app.splash;

import androidx.lifecycle.ViewModel;

import app.cache.CacheEntry;
import app.ad.core.AdInteractionListener;

/**
 * 开屏ViewModel
 *
 *  持有广告配置和回调，清理时释放
 */
public class SplashViewModel extends ViewModel {

    // 广告配置
    public final CacheEntry config = AdConfigHolder.config;
    // 交互回调
    public final AdInteractionListener callback = SplashCallbackHolder.callback;

    @Override
    public void onCleared() {
        super.onCleared();
        AdConfigHolder.config = null;
        SplashCallbackHolder.callback = null;
        AdRequestTagger.setEnabled(false);
    }
}
