package app.collect;

import com.applovin.exoplayer2.common.a.av;

import java.util.Collection;
import java.util.Set;

public final class MultimapDefaults {
    public static Set getSet(av self, Object key) {
        return self.c(key);
    }

    /**
     * Both methods return self.c(key); the Set result widens to Collection here.
     */
    public static Collection getCollection(av self, Object key) {
        return self.c(key);
    }
}
