/*
 * Static slot for the AdInteractionListener that SplashViewModel copies when it is created and
 * clears in onCleared.
 */
package app.splash;

import app.ad.core.AdInteractionListener;

/**
 * 回调持有者
 *
 *  持有AdInteractionListener回调
 */
public final class SplashCallbackHolder {

    public static AdInteractionListener callback;
}
