/*
 * Reads big-endian values from a byte array at a moving position, and skipBytes moves that
 * position under a range check.
 */
package app.ads;

/** Reads big-endian values from a byte array, advancing its position. */
public final class ByteParser {
    public final byte[] data;
    public int position;

    public ByteParser(byte[] data) {
        this.data = data;
    }

    public void skipBytes(int count) {
        if (position + count < 0 || position + count > data.length) {
            throw new IllegalArgumentException("Position out of range: " + (position + count));
        }
        position += count;
    }

    public int readUnsignedInt24() {
        return (int) read(3);
    }

    public long readLong() {
        return read(8);
    }

    private long read(int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            // Bytes 01 02 03 become 0x010203 (66051): each byte is masked to 0..255 and shifted in
            // below the earlier ones.
            value = (value << 8) | (data[position++] & 0xFF);
        }
        return value;
    }
}
