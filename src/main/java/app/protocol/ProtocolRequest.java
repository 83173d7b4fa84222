/*
 * Parses packets in ProtocolPacker's layout, from inputStream when it is set and from data when
 * that is set. Since data is handled second, it wins when both are present. The CRC32 is checked
 * over the still-masked body, and a mismatch returns null. Otherwise the body is unmasked with the
 * digest and inflated. It is then returned as a FlatMessage, or as the raw inflated bytes if
 * building the FlatMessage throws.
 */
package app.protocol;

import android.util.Log;

import app.bytes.IntCodec;
import app.bytes.InflateUtils;
import app.message.FlatMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

public class ProtocolRequest {


    /**
     * Assigned by callers after construction. When non-null, decode reads a whole packet from it.
     */
    public InputStream inputStream;
    public byte[] data;


    public ProtocolRequest(byte[] data, Class<?> clazz) {
        this.data = data;
    }


    // Packet layout: 1 header byte, 4-byte body length, 4-byte CRC32, XOR-masked deflated body.
    public Object decode(byte digest) throws IOException {
        int bodyLength = 0;
        int checkSum = 0;
        byte[] body = null;

        if (inputStream != null) {
            DataInputStream reader = new DataInputStream(inputStream);
            // The header byte is consumed and discarded.
            reader.readByte();
            bodyLength = reader.readInt();
            checkSum = reader.readInt();
            // A negative length is rejected before any body bytes are read.
            if (bodyLength < 0) {
                throw new IOException("invalid body length: " + bodyLength);
            }
            body = readBody(reader, bodyLength);
        }
        if (data != null) {
            byte[] data1 = Arrays.copyOfRange(data, 1, 5);
            bodyLength = IntCodec.bytesToInt(data1);

            data1 = Arrays.copyOfRange(data, 5, 9);
            checkSum = IntCodec.bytesToInt(data1);

            // On this path the body is everything from offset 9 to the end, not the number of
            // bytes the length field states.
            body = Arrays.copyOfRange(data, 9, data.length);
        }

        CRC32 code = new CRC32();
        code.update(body);
        int crc32 = (int) (code.getValue());
        if (checkSum != crc32) {
            // A checksum mismatch returns null before any unmasking, so callers must handle a null
            // result.
            return null;
        }

        for (int i = 0; i < body.length; i++) {
            // Unmasks the body in place.
            body[i] = (byte) (body[i] ^ digest);
        }
        byte[] decompressed = InflateUtils.inflate(body);

        try {
            ByteBuffer bb = ByteBuffer.wrap(decompressed);
            FlatMessage root = new FlatMessage();
            FlatMessage.getRootAsFlatMessage(bb, root);
            return root;
        } catch (Exception ex) {
            Log.e("Shield-ProtocolRequest", "parse flatbuffers error" + ex.getLocalizedMessage());
        }


        // Reached only when building the FlatMessage throws, so decode returns either a
        // FlatMessage, a byte[] or null.
        return decompressed;
    }

    /**
     * Reads exactly length bytes and throws EOFException if the stream ends first. The initial
     * capacity is capped at 8192, so a large declared length does not preallocate a large array.
     */
    private static byte[] readBody(DataInputStream reader, int length) throws IOException {
        byte[] buf = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buf.length));
        int remaining = length;
        while (remaining > 0) {
            int r = reader.read(buf, 0, Math.min(buf.length, remaining));
            if (r == -1) {
                throw new EOFException();
            }
            out.write(buf, 0, r);
            remaining -= r;
        }
        return out.toByteArray();
    }
}
