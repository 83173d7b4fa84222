package app.extractor;

import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.l;

/**
 * Stateless singleton. Each createExtractors() call returns whatever e.a() builds.
 */
public final class AdtsExtractorsFactory implements l {

    public static final AdtsExtractorsFactory INSTANCE = new AdtsExtractorsFactory();

    private AdtsExtractorsFactory() {
    }


    @Override
    public final h[] createExtractors() {
        return com.applovin.exoplayer2.e.i.e.a();
    }
}
