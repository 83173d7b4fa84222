package app.collect;

import com.applovin.exoplayer2.common.a.h;

import java.util.Collection;

public final class ValuesDefaults {
    /**
     * Forwards to self.a() and returns the result unchanged.
     */
    public static Collection values(h self) {
        return self.a();
    }
}
