package app.extractor;

import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.l;

/**
 * Stateless singleton. Each createExtractors() call returns whatever a.a() builds.
 */
public final class AacExtractorsFactory implements l {
    public static final AacExtractorsFactory INSTANCE = new AacExtractorsFactory();

    private AacExtractorsFactory() {
    }


    @Override
    public final h[] createExtractors() {
        return com.applovin.exoplayer2.e.i.a.a();
    }
}
