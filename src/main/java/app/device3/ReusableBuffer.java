package app.device3;

/**
 * A byte buffer of a fixed capacity, allocated once and handed to callers to reuse.
 */
public class ReusableBuffer {

    public final byte[] buf;

    public ReusableBuffer(int capacity) {
        this.buf = new byte[capacity];
    }
}
