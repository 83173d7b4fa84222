package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.http.HttpRequestTask;
import app.http.HttpResult;
import app.request.ParseConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A framed, XOR-masked, CRC-checked body served over HTTP and read by BaseResponseParser. */
@RunWith(RobolectricTestRunner.class)
public class BaseResponseParserTest {
    private static final byte TYPE = 6;
    private static final byte KEY = 101;
    private MockWebServer server;
    private Context context;

    /** Frame as ParseConfig writes it and BaseResponseParser reads it: header short, magic, length, CRC, masked payload. */
    private static Buffer frame(byte magic, byte[] payload, int crcDelta, int cut) {
        byte[] masked = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            masked[i] = (byte) (payload[i] ^ KEY);
        }
        CRC32 crc = new CRC32();
        crc.update(masked);
        Buffer b = new Buffer().writeShort(8216).writeByte(magic).writeInt(masked.length)
                .writeInt((int) crc.getValue() + crcDelta).write(masked, 0, masked.length - cut);
        return b;
    }

    private class TextRequest extends ParseConfig {
        TextRequest() {
            super(RuntimeEnvironment.getApplication(), "uTest");
        }

        @Override public void writeHeader(BufferedSink sink) throws IOException { sink.writeShort(8216); }
        @Override public byte[] buildPayload() { return "ping".getBytes(StandardCharsets.UTF_8); }
        @Override public byte getMessageType() { return TYPE; }
        @Override public byte getRequestCode() { return KEY; }
        @Override public String getServerUrl() { return server.url("/tag").toString(); }
    }

    private class TextParser extends BaseResponseParser<String> {
        TextParser() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void readHeader(BufferedSource source) throws IOException { source.readShort(); }
        @Override public String decode(ByteBuffer buffer) {
            return StandardCharsets.UTF_8.decode(buffer).toString();
        }
    }

    private HttpResult<String> fetch(MockResponse response) {
        server.enqueue(response);
        return new HttpRequestTask<>(context, new TextRequest(), new TextParser()).execute();
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(java.net.InetAddress.getByName("localhost"), 0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void parsesFramedBodyAndSendsFramedRequest() throws Exception {
        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        HttpResult<String> result = fetch(new MockResponse().setBody(frame(TYPE, hello, 0, 0)));
        assertEquals(0, result.code);
        assertEquals(200, result.statusCode);
        assertEquals("hello", result.data);
        // the request went out in the same frame
        Buffer sent = server.takeRequest().getBody();
        assertEquals(frame(TYPE, "ping".getBytes(StandardCharsets.UTF_8), 0, 0).readByteString(), sent.readByteString());
    }

    @Test
    public void badFramesAndHttpErrors() {
        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        HttpResult<String> badMagic = fetch(new MockResponse().setBody(frame((byte) 7, hello, 0, 0)));
        assertEquals(-3, badMagic.code);
        assertNull(badMagic.data);
        assertEquals(-3, fetch(new MockResponse().setBody(frame(TYPE, hello, 1, 0))).code);
        assertEquals(-3, fetch(new MockResponse().setBody(frame(TYPE, hello, 0, 2))).code);
        HttpResult<String> serverError = fetch(new MockResponse().setResponseCode(500).setBody(frame(TYPE, hello, 0, 0)));
        assertEquals(-2, serverError.code);
        assertEquals(500, serverError.statusCode);
    }
}
