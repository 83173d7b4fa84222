package app.collect;

import com.applovin.exoplayer2.common.a.z;

import java.util.Collection;

public final class MultimapValuesDefaults {
    /**
     * Forwards to self.a(key) and returns the result unchanged.
     */
    public static Collection get(z self, Object key) {
        return self.a(key);
    }
}
