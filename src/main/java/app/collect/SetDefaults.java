package app.collect;

import com.applovin.exoplayer2.common.a.au;

import java.util.Set;

public final class SetDefaults {
    /**
     * Forwards to self.c() and returns the result unchanged.
     */
    public static Set asSet(au self) {
        return self.c();
    }
}
