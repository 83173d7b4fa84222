/*
 * Decompresses raw deflate bytes into a new array. The Inflater is created with nowrap true, so
 * the input has no zlib header or trailer, and the bytes are read through an InflaterInputStream
 * into a growing buffer.
 */
package app.bytes;

import app.stream.IoUtils;
import app.stream.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class InflateUtils {

    public static byte[] inflate(final byte[] data) {
        final Inflater inflater = new Inflater(true);
        final InflaterInputStream inflaterStream = new InflaterInputStream(
                new ByteArrayInputStream(data), inflater);
        final ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
        try {
            StreamUtils.copy(inflaterStream, output);
            return output.toByteArray();
        } catch (final IOException e) {
            // Read failures, including corrupt compressed data, surface as an unchecked
            // IllegalStateException that wraps the IOException.
            throw new IllegalStateException(e);
        } finally {
            IoUtils.closeQuietly(inflaterStream);
            // The stream was given its own Inflater, so closing the stream does not end it; end()
            // frees the Inflater's native memory.
            inflater.end();
        }
    }
}
