/*
 * Static slot for the CacheEntry that SplashViewModel copies when it is created and clears in
 * onCleared.
 */
package app.splash;

import app.cache.CacheEntry;

/**
 * 广告配置持有者
 *
 *  持有CacheEntry配置数据
 */
public final class AdConfigHolder {

    public static CacheEntry config;
}
