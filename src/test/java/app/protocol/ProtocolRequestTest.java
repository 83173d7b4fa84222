package app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.bytes.IntCodec;
import app.message.FlatMessage;
import app.schema.JsonPayload;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class ProtocolRequestTest {

    private static byte[] packedMessage() throws IOException {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int payload = JsonPayload.createJsonPayload(fbb, fbb.createString("[{\"id\":\"a\"}]"));
        int root = FlatMessage.createFlatMessage(fbb, 0, fbb.createString("ok"), fbb.createString("log-7"), payload);
        fbb.finish(root);
        return new ProtocolPacker(fbb.sizedByteArray()).encode((byte) 80);
    }

    @Test
    public void packedFlatMessageRoundTrips() throws IOException {
        byte[] packet = packedMessage();

        // Header: type 4, body length, CRC32 of the masked body.
        assertEquals(4, packet[0]);
        assertEquals(packet.length - 9, IntCodec.bytesToInt(Arrays.copyOfRange(packet, 1, 5)));
        CRC32 crc = new CRC32();
        crc.update(packet, 9, packet.length - 9);
        assertEquals((int) crc.getValue(), IntCodec.bytesToInt(Arrays.copyOfRange(packet, 5, 9)));

        FlatMessage message = (FlatMessage) new ProtocolRequest(packet, FlatMessage.class).decode((byte) 80);
        assertEquals(0, message.getCode());
        assertEquals("ok", message.getMessage());
        assertEquals("log-7", message.getLogId());
        assertEquals("[{\"id\":\"a\"}]", message.getPayload().getText());
    }

    @Test
    public void corruptOrShortFramesAreRejected() throws IOException {
        byte[] packet = packedMessage();

        // A changed body byte breaks the CRC: null, from bytes and from a stream alike.
        byte[] corrupt = packet.clone();
        corrupt[corrupt.length - 1] ^= 0x20;
        assertNull(new ProtocolRequest(corrupt, FlatMessage.class).decode((byte) 80));
        ProtocolRequest fromStream = new ProtocolRequest(null, FlatMessage.class);
        fromStream.inputStream = new ByteArrayInputStream(corrupt);
        assertNull(fromStream.decode((byte) 80));

        // A stream that ends before the announced body length.
        ProtocolRequest shortStream = new ProtocolRequest(null, FlatMessage.class);
        shortStream.inputStream = new ByteArrayInputStream(Arrays.copyOf(packet, packet.length - 2));
        try {
            shortStream.decode((byte) 80);
            fail("short body accepted");
        } catch (EOFException expected) {
        }

        // A negative length is refused before any body is read.
        byte[] negative = packet.clone();
        System.arraycopy(IntCodec.intToBytes(-1), 0, negative, 1, 4);
        ProtocolRequest negativeStream = new ProtocolRequest(null, FlatMessage.class);
        negativeStream.inputStream = new ByteArrayInputStream(negative);
        try {
            negativeStream.decode((byte) 80);
            fail("negative length accepted");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("invalid body length"));
        }
    }
}
