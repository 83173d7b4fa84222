package app.extractor;

import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.l;

/**
 * Stateless singleton. Each createExtractors() call returns whatever c.a() builds.
 */
public final class Mp3ExtractorsFactory implements l {
    public static final Mp3ExtractorsFactory INSTANCE = new Mp3ExtractorsFactory();

    private Mp3ExtractorsFactory() {
    }


    @Override
    public final h[] createExtractors() {
        return com.applovin.exoplayer2.e.i.c.a();
    }
}
