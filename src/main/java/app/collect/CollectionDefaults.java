package app.collect;

import com.applovin.exoplayer2.common.a.ap;

import java.util.Collection;

public final class CollectionDefaults {
    /**
     * Forwards to self.a(key) and returns the result unchanged.
     */
    public static Collection get(ap self, Object key) {
        return self.a(key);
    }
}
