package app.bytes;

/**
 * Big-endian int <-> 4 bytes, the order DataInputStream.readInt uses, so ProtocolRequest reads a
 * header the same way from a byte array or from a stream.
 */
public class IntCodec {

    public static byte[] intToBytes(int value) {
        return new byte[]{
                (byte) (value >>> 24),
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value
        };
    }

    /**
     * Reads the first 4 bytes, high byte first; for example 00 00 01 02 gives 258.
     */
    public static int bytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24)
                | ((bytes[1] & 0xFF) << 16)
                | ((bytes[2] & 0xFF) << 8)
                | (bytes[3] & 0xFF);
    }
}
