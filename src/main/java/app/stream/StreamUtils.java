package app.stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.base.Preconditions;

public final class StreamUtils {
    // An output stream that discards what is written; the instance is created but not kept.
    static {
        new OutputStream() {
            public void write(byte[] b) {
                Preconditions.checkNotNull(b);
            }

            public void write(byte[] b, int off, int len) {
                Preconditions.checkNotNull(b);
            }

            public void write(int b) {
            }

            public String toString() {
                return "ByteStreams.nullOutputStream()";
            }
        };
    }

    /**
     * Copies until in reports end of stream and returns the number of bytes copied. Neither stream
     * is closed or flushed here.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        Preconditions.checkNotNull(in);
        Preconditions.checkNotNull(out);
        long total = 0;
        byte[] buf = createBuffer();
        while (true) {
            int read = in.read(buf);
            if (read != -1) {
                out.write(buf, 0, read);
                // The count is a long, so copies past 2 GiB don't overflow. For example, reads of
                // 8192, 8192 and 3616 bytes give 20000.
                total += (long) read;
            } else {
                return total;
            }
        }
    }

    /**
     * Reads in to its end and returns what it held; in is not closed.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static byte[] createBuffer() {
        return new byte[8192];
    }
}
