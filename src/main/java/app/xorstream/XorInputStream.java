package app.xorstream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the underlying stream with every byte XORed with key: the inverse of
 * app.bytes.XorByteArrayOutputStream.
 */
public class XorInputStream extends FilterInputStream {
    public final byte key;

    public XorInputStream(InputStream in, byte key) {
        super(in);
        this.key = key;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        return b == -1 ? -1 : (b ^ key) & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        for (int i = off; i < off + n; i++) {
            b[i] ^= key;
        }
        return n;
    }
}
