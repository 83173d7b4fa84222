/*
 * Buffers written bytes in memory and XORs each one with a single-byte key as it arrives, so buf
 * always holds the encoded form. Capacity grows by doubling through ensureCapacity and grow,
 * capped near Integer.MAX_VALUE, and toByteArray copies the first count encoded bytes.
 */
package app.bytes;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class XorByteArrayOutputStream extends OutputStream {
    public XorByteArrayOutputStream(int initialSize,byte key){
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: "
                    + initialSize);
        }
        buf = new byte[initialSize];
        this.key=key;
    }
    /**
     * The buffer where data is stored.
     */
    public byte buf[];

    /**
     * The number of valid bytes in the buffer.
     */
    public int count;
    public byte key;
    /**
     * Called only when the doubled size passes MAX_ARRAY_SIZE; a negative minCapacity means count
     * plus len overflowed int.
     */
    public static int hugeCapacity(int minCapacity) {
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        return (minCapacity > MAX_ARRAY_SIZE) ?
                Integer.MAX_VALUE :
                MAX_ARRAY_SIZE;
    }

    public final void ensureCapacity(int minCapacity) {
        // overflow-conscious code
        if (minCapacity - buf.length > 0)
            grow(minCapacity);
    }
    public final void grow(int minCapacity) {
        // overflow-conscious code
        int oldCapacity = buf.length;
        // Doubling from zero stays zero, so newCapacity falls back to minCapacity. For example, an
        // empty buffer that is written one byte grows to length 1.
        int newCapacity = oldCapacity << 1;
        if (newCapacity - minCapacity < 0)
            newCapacity = minCapacity;
        if (newCapacity - MAX_ARRAY_SIZE > 0)
            newCapacity = hugeCapacity(minCapacity);
        buf = Arrays.copyOf(buf, newCapacity);
    }
    public synchronized byte toByteArray()[] {
        return Arrays.copyOf(buf, count);
    }
    public synchronized String toString() {
        // Decodes the still-XORed bytes with the platform default charset; the key is not undone.
        return new String(buf, 0, count);
    }
    public void write(int b){
        ensureCapacity(count+1);
        // XOR with the same key restores the original byte, so reading the data back needs only
        // the key.
        buf[count]= (byte) (b^key);
        count += 1;
    }
    public synchronized void write(final byte[] b,final int off,final int len){
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) - b.length > 0)) {
            throw new IndexOutOfBoundsException();
        }
        ensureCapacity(count + len);
        for(int i=off;i<off+len;i++){
            // The caller's array is XORed in place from off to off+len before the copy, so after
            // this call it holds encoded bytes.
            b[i]^=key;
        }
        System.arraycopy(b, off, buf, count, len);
        count += len;
    }
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    @Override
    public void close() throws IOException {

    }
}
