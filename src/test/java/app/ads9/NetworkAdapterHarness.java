package app.ads9;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ad2.AdListener2;
import app.ad3.InterstitialListener;
import app.adconfig.AdConfig2;
import app.ads.view.AdItemView;
import app.ads.view.BaseAdView2;
import app.ads.view.ViewBinder;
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
    /** The item the last native load handed over. */
    public AdItemView lastItem;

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
            @Override public void onSuccess(AdIdentifier info) {
                if (info instanceof AdItemView) {
                    lastItem = (AdItemView) info;
                }
                events.add(info == null ? "loaded" : "loaded item");
            }
        };
    }

    public InterstitialListener interstitialListener() {
        return new InterstitialListener() {
            @Override public void onAdOpen() { events.add("open"); }
            @Override public void onAdClick() { events.add("click"); }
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

    /** Renders the last native item into a title/body/button/media layout; returns the title view. */
    public TextView renderNative() {
        FrameLayout root = new FrameLayout(activity);
        TextView title = new TextView(activity);
        title.setId(1);
        TextView body = new TextView(activity);
        body.setId(2);
        Button cta = new Button(activity);
        cta.setId(3);
        FrameLayout media = new FrameLayout(activity);
        media.setId(4);
        root.addView(title);
        root.addView(body);
        root.addView(cta);
        root.addView(media);
        lastItem.setListener(new BaseAdView2.AdViewListener() {
            @Override public void onViewReady(View view) { events.add("native click"); }
            @Override public void onReady() { }
            @Override public void onShow() { events.add("native show"); }
            @Override public void onDismiss() { }
        });
        ViewBinder binder = new ViewBinder(new ViewBinder.Builder(root).setMediaView(root).setTitleId(1).setBodyId(2)
                .setCallToActionId(3).setMediaFrameId(4));
        lastItem.createView(binder);
        return title;
    }

    /** Returns the events so far and clears the log. */
    public List<String> take() {
        List<String> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}
