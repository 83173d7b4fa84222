package app.extractor;

import com.applovin.exoplayer2.e.h;
import com.applovin.exoplayer2.e.i.ac;
import com.applovin.exoplayer2.e.l;

/**
 * Stateless singleton. Each createExtractors() call returns whatever ac.d() builds.
 */
public final class Ac3ExtractorsFactory implements l {

    public static final Ac3ExtractorsFactory INSTANCE = new Ac3ExtractorsFactory();

    private Ac3ExtractorsFactory() {
    }


    @Override
    public final h[] createExtractors() {
        return ac.d();
    }
}
