package app.adinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ad2.BaseAd;
import app.report.Reporter;

@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {

    private final List<String> types = new ArrayList<>();
    private final List<Bundle> bundles = new ArrayList<>();

    /** A banner of the inner stack, as the network plug-ins extend it. */
    static final class TestBanner extends BaseAd {
        @Override public View getView() { return null; }
        @Override public String getNetworkName() { return "net"; }
        @Override public String getProviderName() { return "provider"; }
        @Override public String getSlotId() { return "slot-1"; }
        @Override public void loadAd2(Map<String, Object> launchOptions) { }
        @Override public void release() { }
    }

    @Before
    public void setUp() {
        Reporter.setListener((logType, domain, extra) -> {
            types.add(logType);
            bundles.add(extra);
        });
    }

    @After
    public void tearDown() {
        Reporter.listener = null;
    }

    /** Load result, exposure (show + impression), click and close of one banner reach the listener with its record. */
    @Test
    public void bannerEventSequenceReachesReporterWithRecordFields() {
        TestBanner banner = new TestBanner();
        banner.setAdSlot("placement-9");
        banner.setSource("200");
        AdData record = banner.getAdRecord();
        record.setPrice(1.25);
        AdEventTracker tracker = AdEventTracker.getInstance();

        tracker.trackResult(record);
        banner.reportExposure();
        banner.reportExposure(); // the banner's own guard: no second exposure
        tracker.trackClick(record);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        tracker.trackClose(record);

        assertEquals(List.of("ad_result", "ad_show", "ad_impression", "ad_click", "ad_close"), types);
        for (Bundle b : bundles) {
            assertEquals("slot-1", b.getString("source_name"));
            assertEquals("provider", b.getString("source_id"));
            assertEquals("placement-9", b.getString("ad_id"));
            assertEquals("200", b.getString("ad_key"));
            assertEquals(1.25, b.getDouble("price"), 0);
            assertEquals("USD", b.getString("currency"));
        }
        assertEquals(0L, bundles.get(1).getLong("show_time"));
        assertTrue(bundles.get(2).getLong("show_time") > 0);
        assertEquals(1500L, bundles.get(4).getLong("exposure_ms"));
    }

    /** Only a shown record's first close carries an exposure time; records are told apart by identity. */
    @Test
    public void exposureEndsOnlyWhenBegunAndOnlyOnce() {
        AdEventTracker tracker = AdEventTracker.getInstance();
        AdData shown = new AdData();
        AdData neverShown = new AdData();

        tracker.trackShow(shown);
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        tracker.trackClose(neverShown);
        tracker.trackClose(shown);
        tracker.trackClose(shown);

        assertFalse(bundles.get(1).containsKey("exposure_ms"));
        assertEquals(300L, bundles.get(2).getLong("exposure_ms"));
        assertFalse(bundles.get(3).containsKey("exposure_ms"));
        assertEquals(List.of("ad_show", "ad_close", "ad_close", "ad_close"), types);
    }
}
