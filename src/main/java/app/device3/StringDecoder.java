package app.device3;

import java.nio.charset.StandardCharsets;

/**
 * Turns the byte arrays that stand for hidden strings into text. No decoding scheme is applied:
 * the bytes are read as UTF-8, so an empty array gives "".
 */
public class StringDecoder {

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
