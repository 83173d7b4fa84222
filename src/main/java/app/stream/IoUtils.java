package app.stream;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class IoUtils {

    /**
     * Closes c and ignores a failure; a null c is allowed.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Fills b completely. A stream that ends before b.length bytes throws EOFException.
     */
    public static void readFully(InputStream in, byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int r = in.read(b, off, b.length - off);
            if (r == -1) {
                throw new EOFException("reached end of stream after reading " + off
                        + " bytes; " + b.length + " bytes expected");
            }
            off += r;
        }
    }
}
