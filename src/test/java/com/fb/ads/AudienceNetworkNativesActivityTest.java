package com.fb.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.adbase.NativeAdBase;
import app.config2.SdkFacade;
import app.report.AdEvent;
import app.adcache.AdCache;
import app.ads11.AdContainer;
import app.ads11.AdError2;
import app.nativead4.NativeMediaView;

import java.util.ArrayList;
import java.util.List;

/** The full-screen native ad screen hosts NativeAdActivityDelegate. */
@RunWith(RobolectricTestRunner.class)
public class AudienceNetworkNativesActivityTest {
    final List<String> events = new ArrayList<>();

    AdContainer.Listener recorder() {
        return new AdContainer.Listener() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdClosed() { events.add("closed"); }
            @Override public void onAdClicked() { events.add("clicked"); }
            @Override public void onAdRendered(View adView) { events.add("rendered"); }
            @Override public void onAdFailed(AdError2 error) { events.add("failed " + error.getCode()); }
        };
    }

    /**
     * A pooled native ad is rendered into the delegate's layout (title view found by the binder's id), once even when the
     * screen resumes again and when a second callback replaced the first; destroy drops the entry.
     */
    @Test
    public void rendersThePooledNativeAdAndDropsItOnClose() {
        SdkFacade.init(RuntimeEnvironment.getApplication());
        final List<Object> binderViews = new ArrayList<>();
        NativeAdBase ad = new NativeAdBase() {
            @Override
            public View createView(app.nativead4.AdContainer binder) {
                binderViews.add(binder.view.findViewById(binder.mediaId));
                TextView title = binder.view.findViewById(binder.titleId);
                title.setText("Pooled ad");
                return binder.view;
            }
        };
        ad.setEvent(new AdEvent());
        AdCache.getInstance().cacheAd("n1", null, ad);
        AdCache.getInstance().cacheCallback("n1", recorder());
        AdCache.getInstance().cacheCallback("n1", recorder());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceNetworkNativesActivity.class)
                .putExtra("native_cache_id", "n1");
        ActivityController<AudienceNetworkNativesActivity> controller =
                Robolectric.buildActivity(AudienceNetworkNativesActivity.class, intent).setup();

        assertEquals("[shown]", events.toString());
        assertTrue(binderViews.get(0) instanceof NativeMediaView);
        assertTrue(ad.renderedView.isAttachedToWindow());
        controller.pause().resume();
        assertEquals("[shown]", events.toString());
        controller.pause().stop().destroy();
        assertNull(AdCache.getInstance().getAd("n1"));
    }

    /** Without a cache id the screen finishes at once; with an id the cache holds no ad for, it fails and finishes. */
    @Test
    public void finishesWithoutACacheId() {
        AudienceNetworkNativesActivity screen =
                Robolectric.buildActivity(AudienceNetworkNativesActivity.class).create().get();
        assertTrue(screen.isFinishing());

        SdkFacade.init(RuntimeEnvironment.getApplication());
        AdCache.getInstance().cacheCallback("n2", recorder());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceNetworkNativesActivity.class)
                .putExtra("native_cache_id", "n2");
        screen = Robolectric.buildActivity(AudienceNetworkNativesActivity.class, intent).setup().get();
        assertEquals("[failed -9999]", events.toString());
        assertTrue(screen.isFinishing());
    }
}
