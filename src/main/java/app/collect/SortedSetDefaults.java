package app.collect;

import com.applovin.exoplayer2.common.a.at;

import java.util.Set;
import java.util.SortedSet;

public final class SortedSetDefaults {
    public static Set asSet(at self) {
        return self.b();
    }

    /**
     * Both methods return self.b(); this return type only compiles if b() yields a SortedSet.
     */
    public static SortedSet asSortedSet(at self) {
        return self.b();
    }
}
