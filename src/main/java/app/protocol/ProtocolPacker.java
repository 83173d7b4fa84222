/*
 * Builds a packet from raw bytes. The data is raw-deflated at best speed and written through an
 * XorByteArrayOutputStream keyed by one digest byte. The result is then prefixed with a header
 * byte, the 4-byte body length and the 4-byte CRC32 of the masked body. ProtocolRequest.decode
 * reads this same layout back.
 */
package app.protocol;

import app.bytes.IntCodec;
import app.bytes.XorByteArrayOutputStream;
import app.stream.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class ProtocolPacker {


    /**
     * One 8192-byte buffer per thread, so copyStream allocates nothing after its first use on a
     * thread.
     */
    public static final ThreadLocal<byte[]> bufferPool = new ThreadLocal<byte[]>() {
        @Override
        public byte[] initialValue() {
            return new byte[8192];
        }
    };


    /**
     * Copies until read returns -1. Neither stream is closed here.
     */
    public static void copyStream(InputStream from, OutputStream to) throws IOException {
        byte[] buf = bufferPool.get();
        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                break;
            }
            to.write(buf, 0, r);
        }
    }


    public byte[] data;


    public ProtocolPacker(byte[] data) {
        this.data = data;
    }

    public byte[] encode(byte digest) throws IOException {
        InputStream inflaterStream = new ByteArrayInputStream(data);
        // The initial capacity is a third of the input, for example 1000 bytes for a 3000-byte
        // input. decode undoes the masking by XOR-ing each body byte with the same digest before
        // inflating.
        XorByteArrayOutputStream xorStream = new XorByteArrayOutputStream(data.length / 3, digest);
        // nowrap=true writes raw deflate with no zlib header or checksum, so the reader's inflater
        // must use the same mode.
        Deflater deflater = new Deflater(Deflater.BEST_SPEED, true);
        DeflaterOutputStream deflaterStream = new DeflaterOutputStream(xorStream, deflater);
        byte[] cryptData = null;

        try{
            copyStream(inflaterStream, deflaterStream);
            // finish flushes the remaining compressed bytes. Without it, toByteArray would return
            // a truncated body.
            deflaterStream.finish();
            deflaterStream.close();
            cryptData = xorStream.toByteArray();
        }catch (IOException ex){
            // IOExceptions from compression surface as IllegalStateException rather than the
            // declared IOException.
            throw new IllegalStateException(ex);
        }finally {
            IoUtils.closeQuietly(inflaterStream);
            // end releases the Deflater's native memory, which is not freed by closing the stream.
            deflater.end();
        }


        byte[] bodyLengthData = IntCodec.intToBytes(cryptData.length);
        CRC32 code = new CRC32();
        code.update(cryptData);
        // getValue returns the unsigned CRC in a long. The cast keeps the low 32 bits, which is
        // the same int that decode compares against.
        int crc32 = (int) (code.getValue());
        byte[] checkSumData = IntCodec.intToBytes(crc32);

        // The 9-byte header plus the body: a 100-byte body gives a 109-byte packet.
        byte[] packet = new byte[1 + 4 + 4 + cryptData.length];
        int p = 0;
        // decode reads this leading byte and ignores it.
        packet[p++] = 4;
        //body size
        packet[p++] = bodyLengthData[0];
        packet[p++] = bodyLengthData[1];
        packet[p++] = bodyLengthData[2];
        packet[p++] = bodyLengthData[3];
        //check sum
        packet[p++] = checkSumData[0];
        packet[p++] = checkSumData[1];
        packet[p++] = checkSumData[2];
        packet[p++] = checkSumData[3];
        System.arraycopy(cryptData, 0, packet, p, cryptData.length);

        return packet;

    }
}
