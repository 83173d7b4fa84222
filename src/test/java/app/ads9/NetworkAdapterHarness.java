package app.ads9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import app.ad2.AdListener2;
import app.ad3.InterstitialListener;
import app.adconfig.AdConfig2;
import app.cache.RequestCallback;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdCallback;
import app.settings2.ReflectUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test support for the Shield network adapters: a current activity, the network config the
 * strategy server would send, plugins created by class name as AdRequest2 does, and one event log
 * that every callback kind writes to.
 */
public final class NetworkAdapterHarness {
    public final List<String> events = new ArrayList<>();
    public Activity activity;

    /** Starts a screen and gives AdsManager the network config of initKey (an empty app id fails init). */
    public void start(String initKey, String appId) {
        AdsManager.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.getInstance().setCurrentActivity(activity);
        AdConfig2 config = new AdConfig2();
        config.setKey(initKey);
        config.setType("2");
        config.setConfigId(initKey + "-1");
        config.setAppId(appId);
        AdsManager.networks = new ConcurrentHashMap<>();
        AdsManager.networks.put(initKey, config);
        AdsManager.loadedFlags.remove(initKey);
        AdsManager.shownFlags.remove(initKey);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Creates the plugin by class name and loads unitId with the given options (may be null). */
    @SuppressWarnings("unchecked")
    public <T extends BaseAd> T load(String className, String unitId, Map<String, Object> options) {
        T ad = (T) ReflectUtils.instantiatePlugin(className);
        ad.setAdUnitId2(unitId);
        ad.load(options == null ? new HashMap<String, Object>() : options, requestCallback());
        idle();
        return ad;
    }

    /** Presses the close control of the full-screen placeholder on screen. */
    public void closeFullScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        idle();
    }

    public RequestCallback requestCallback() {
        return new RequestCallback() {
            @Override public void onError(String adapterName, String message) { events.add("load error " + adapterName); }
            @Override public void onSuccess(AdIdentifier info) { events.add(info == null ? "loaded" : "loaded item"); }
        };
    }

    public InterstitialListener interstitialListener() {
        return new InterstitialListener() {
            @Override public void onAdOpen() { events.add("open"); }
            @Override public void onAdClose() { events.add("click"); }
            @Override public void onAdDismiss() { events.add("dismiss"); }
            @Override public void onAdImpression() { events.add("impression"); }
            @Override public void onAdShowError(String code, String msg) { events.add("show error " + code); }
        };
    }

    public AdCallback rewardCallback() {
        return new AdCallback() {
            @Override public void onShow() { events.add("show"); }
            @Override public void onImpression() { events.add("impression"); }
            @Override public void onComplete() { events.add("complete"); }
            @Override public void onReward() { events.add("reward"); }
            @Override public void onShowFailed(String code, String msg) { events.add("show error " + code); }
            @Override public void onRewardedVideoAdClosed() { events.add("closed"); }
        };
    }

    public AdListener2 bannerListener() {
        return new AdListener2() {
            @Override public void onAdOpen() { events.add("banner open"); }
            @Override public void onAdImpression() { events.add("banner impression"); }
            @Override public void onAdMuteChanged(boolean isMute) { }
            @Override public void onAdClick() { events.add("banner click"); }
        };
    }

    /** Returns the events so far and clears the log. */
    public List<String> take() {
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}
