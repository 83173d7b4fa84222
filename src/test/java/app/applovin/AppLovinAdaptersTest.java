package app.applovin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import app.ads9.AdIdentifier;
import app.ads9.AdLoader2;
import app.ads9.BaseAd;
import app.cache.RequestCallback;
import app.config2.SdkFacade;
import app.initsdk.AdsManager;
import app.rewardedvideo.AdCallback;

import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** AppLovin: SDK init once for queued callers; banner, interstitial and rewarded through the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    Activity activity;
    final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkFacade.init(activity.getApplication());
        AdsManager.instance = null;
        AdsManager.loadedFlags.clear();
        AdsManager.shownFlags.clear();
        AdsManager.getInstance().initialize(activity, null);
        AppLovinSdkAdapter.instance = null;
        AppLovinSdk.reset();
        AppLovinSdk.answerDelayMs = 50;
    }

    /** Runs the background pool and the main looper until the condition holds. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    AdLoader2.LoadCallback initCallback(String name) {
        return new AdLoader2.LoadCallback() {
            public void onSuccess() { seen.add(name); }
            public void onError(String error) { seen.add(name + " " + error); }
        };
    }

    RequestCallback loadCallback(String name) {
        return new RequestCallback() {
            public void onSuccess(AdIdentifier info) { seen.add(name + " loaded"); }
            public void onError(String code, String msg) { seen.add(name + " " + code); }
        };
    }

    static BaseAd load(BaseAd ad, String unit, RequestCallback callback) {
        ad.setAdUnitId2(unit);
        ad.load(new HashMap<>(), callback);
        return ad;
    }

    @Test
    public void sdkInitsOnceForQueuedCallersAndEachFormatLoadsAndShows() throws Exception {
        AppLovinSdkAdapter sdk = AppLovinSdkAdapter.getInstance();
        sdk.load(initCallback("first"));
        sdk.load(initCallback("second"));
        assertTrue(seen.isEmpty());
        await(() -> seen.size() == 2);
        sdk.load(initCallback("third"));
        assertEquals("[first, second, third]", seen.toString());
        seen.clear();

        AppLovinBannerAdapter banner = (AppLovinBannerAdapter) load(new AppLovinBannerAdapter(), "zone_banner", loadCallback("banner"));
        AppLovinInterstitialAdapter inter = (AppLovinInterstitialAdapter) load(new AppLovinInterstitialAdapter(), "zone_inter", loadCallback("inter"));
        AppLovinRewardAdapter reward = (AppLovinRewardAdapter) load(new AppLovinRewardAdapter(), "zone_reward", loadCallback("reward"));
        await(() -> seen.size() == 3);
        assertTrue(seen.containsAll(java.util.Arrays.asList("banner loaded", "inter loaded", "reward loaded")));
        assertTrue(banner.isAvailable() && inter.isAvailable() && reward.isAvailable());
        seen.clear();

        // the banner view shows the placeholder; its exposure is reported once it is on screen, a tap
        // is a click (sent as onAdImpression) and closing it is none
        banner.setListener(new app.ad2.AdListener2() {
            public void onAdOpen() { seen.add("banner open"); }
            public void onAdImpression() { seen.add("banner click"); }
            public void onAdMuteChanged(boolean isMute) { }
            public void onAdClick() { seen.add("banner click"); }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(banner.getView());
        ((ViewGroup) banner.getView()).getChildAt(0).performClick();
        findClose(banner.getView()).performClick();
        assertEquals("[banner open, banner click]", seen.toString());
        seen.clear();

        // the rewarded ad: shown, impression, then on close completed, rewarded and closed
        reward.show(activity, new AdCallback() {
            public void onShow() { seen.add("show"); }
            public void onImpression() { seen.add("impression"); }
            public void onComplete() { seen.add("complete"); }
            public void onReward() { seen.add("reward"); }
            public void onShowFailed(String code, String msg) { seen.add("failed " + code); }
            public void onRewardedVideoAdClosed() { seen.add("closed"); }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View close = findClose(dialog.getWindow().getDecorView());
        close.performClick();
        assertEquals("[show, impression, complete, reward, closed]", seen.toString());
        reward.release();
        assertFalse(reward.isAvailable());
    }

    static View findClose(View view) {
        if ("close".contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClose(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noFillEmptyUnitsAndAMissingAdFail() throws Exception {
        AppLovinAdService.noFillZones.add("zone_dry");
        load(new AppLovinInterstitialAdapter(), "zone_dry", loadCallback("inter"));
        load(new AppLovinBannerAdapter(), "zone_dry", loadCallback("banner"));
        load(new AppLovinRewardAdapter(), "", loadCallback("reward"));
        await(() -> seen.size() == 3);
        assertTrue(seen.containsAll(java.util.Arrays.asList("inter 204", "banner 204", "reward 1004")));

        seen.clear();
        AppLovinRewardAdapter unloaded = new AppLovinRewardAdapter();
        unloaded.show(activity, new AdCallback() {
            public void onShow() { }
            public void onImpression() { }
            public void onComplete() { }
            public void onReward() { }
            public void onShowFailed(String code, String msg) { seen.add("failed " + code); }
            public void onRewardedVideoAdClosed() { }
        });
        assertEquals("[failed 1051]", seen.toString());
    }
}
