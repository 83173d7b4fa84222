/*
 * Parses a successful HTTP body framed as a magic byte, a 4-byte length, a 4-byte CRC32 and an
 * XOR-encoded payload. parse sends non-2xx responses to a -2 result. parseStream reads the frame,
 * reports transfer stats and checks the CRC, then parseBytes XOR-decodes the payload with the
 * request's key and hands it to the subclass's decode. The class relies on process having set a
 * ParseConfig request first.
 */
package app.parse;

import android.content.Context;

import app.config2.SdkFacade;
import app.request.ParseConfig;
import app.http.HttpResult;
import app.stats.StatsReporter;
import app.stream.StreamUtils;
import app.xorstream.XorInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import okhttp3.Response;
import okio.BufferedSource;

public abstract class BaseResponseParser<T> extends AbstractResponseParser<T> {
    private static final String TAG = "Zeus.FlatBufferParser";
    public Context context;

    public BaseResponseParser(Context context) {
        this.context = context;
    }

    @Override
    public final HttpResult<T> parse(Response request) {
        // In okhttp, isSuccessful means a status code from 200 to 299.
        if (request.isSuccessful()) {
            return parseStream(request);
        } else {
            return new HttpResult<T>(-2, request.code());
        }
    }

    @Override
    public void onHeader(String user_agent) {
        String tag = TAG + "." + user_agent;
    }

    /**
     * Hook for subclasses to consume bytes that come before the magic byte; the default reads
     * nothing.
     */
    public void readHeader(BufferedSource source) throws IOException {

    }

    public abstract T decode(ByteBuffer buffer);

    public final HttpResult<T> parseStream(Response request) {
        // If the magic byte or the CRC does not match, or any step throws, this -3 result with the
        // HTTP code is what gets returned.
        HttpResult<T> result = new HttpResult<T>(-3, request.code());
        BufferedSource source = request.body().source();
        try {
            readHeader(source);
            byte sign = source.readByte();
            final ParseConfig parseRequest = (ParseConfig) getRequest();
            if (sign == parseRequest.getMagic()) {
                int len = source.readInt();
                // readInt is sign-extended into a long, and actualCrc is cast to int and widened
                // the same way, so the two compare equal exactly when their 32 bits match.
                long expectedCrc = source.readInt();
                byte[] bytes = readPayload(source, len);
                // transfer rate of the payload in bytes per millisecond
                int kbps = (int) ((len + 9) * 1.0f / Math.max(System.currentTimeMillis() - request.sentRequestAtMillis(), 1));
                StatsReporter.report(parseRequest.getEventName(), parseRequest.getDetails().toString(), kbps);
                CRC32 crc32 = new CRC32();
                crc32.update(bytes);
                int actualCrc = (int) crc32.getValue();
                if (actualCrc == expectedCrc) {
                    result = parseBytes(bytes);
                    // parseBytes leaves the status code unset, so the real HTTP code is copied in
                    // here.
                    result.statusCode = request.code();
                }
            }
        } catch (Exception e) {

        } finally {
            if (System.currentTimeMillis() - SdkFacade.getSessionTime() > 20000) {
                try {
                    if (source != null) {
                        source.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * A negative length is rejected. Reading in chunks of at most 8192 bytes keeps allocation tied
     * to the bytes actually received, and readFully throws EOFException if the body ends early.
     */
    private static byte[] readPayload(BufferedSource source, int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid payload length: " + len);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        int remaining = len;
        while (remaining > 0) {
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            source.readFully(chunk);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

    public final HttpResult<T> parseBytes(byte[] bytes) {
        byte key = ((ParseConfig) getRequest()).getKey();
        XorInputStream xis = new XorInputStream(new ByteArrayInputStream(bytes), key);
        try {
            T data = decode(ByteBuffer.wrap(StreamUtils.readAllBytes(xis)));
            // A null from decode falls through to the bare -3 result below, while an exception
            // from decode gives -3 with status 200 and the cause.
            if (data != null) {
                return new HttpResult<T>(data);
            }
        } catch (Exception e) {
            return new HttpResult<T>(-3, 200, e);
        } finally {
            try {
                xis.close();
            } catch (IOException e) {
            }
        }
        return new HttpResult<T>(-3);
    }

    public final Context getContext() {
        return context;
    }
}
