package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.ad.core.AdErrorFactory;

import org.junit.Test;

public class AdCacheTest {
    /** Surplus ads parked by BiddingLoader: an expired entry is dropped, the fresh one served once. */
    @Test
    public void expiredEntriesAreSkippedAndEachEntryIsServedOnce() {
        AdCache cache = new AdCache();
        CacheEntry expired = new CacheEntry("zone");
        expired.setTtl(1000);
        expired.timestamp = System.currentTimeMillis() - 2000;
        CacheEntry fresh = new CacheEntry("zone");
        cache.add2("zone", expired);
        cache.add2("zone", fresh);
        cache.add2("", fresh);

        assertSame(fresh, cache.get("zone"));
        assertNull(cache.get("zone"));
        assertNull(cache.get(""));
    }

    /** "No strategy for the slot" keeps its own code; a rewarded play error is known. */
    @Test
    public void strategyAndPlayErrorsKeepTheirCodes() {
        assertEquals("1024", AdErrorFactory.create("1024").getCode());
        assertEquals("1052", AdErrorFactory.create("1052").getCode());
        assertEquals("-999", AdErrorFactory.create("9999").getCode());
    }
}
