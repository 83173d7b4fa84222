package app.extractor;

import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.i.w;
import com.applovin.exoplayer2.e.l;

/**
 * Stateless singleton. Each createExtractors() call returns whatever w.a() builds.
 */
public final class DefaultExtractorsFactory implements l {
    public static final DefaultExtractorsFactory INSTANCE = new DefaultExtractorsFactory();

    private DefaultExtractorsFactory() {
    }


    @Override
    public final h[] createExtractors() {
        return w.a();
    }
}
