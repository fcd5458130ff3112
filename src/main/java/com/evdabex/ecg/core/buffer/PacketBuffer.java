/*
 * Fixed-size byte array with one cursor that reads and writes share, storing multi-byte integers
 * low byte first. Each write checks that the whole value fits and otherwise returns without
 * writing or moving the cursor. Reads check no bounds, so the caller must know the data's length.
 * Call reset() between writing and reading back, since both start at the current position.
 */
package com.evdabex.ecg.core.buffer;

public class PacketBuffer {
    private byte[] data;
    private int capacity;
    private int position;

    /**
     * A new object starts with capacity 0, so any positive size allocates the array; a size of 0
     * leaves data null.
     */
    private PacketBuffer(int capacity) {
        if (capacity != this.capacity) {
            if (data != null) {
                data = null;
            }
            data = new byte[capacity];
            this.capacity = capacity;
        }
    }

    /**
     * Returns null only when the stored capacity differs from the request.
     */
    public static PacketBuffer allocate(int capacity) {
        PacketBuffer buffer = new PacketBuffer(capacity);
        return buffer.getCapacity() != capacity ? null : buffer;
    }

    /**
     * Always writes exactly fixedLength bytes, cutting off long strings and padding short ones
     * with zeros. Each char keeps only its low 8 bits, so "AB" with length 4 gives 41 42 00 00.
     */
    public void writeString(String s, int fixedLength) {
        if (s == null || position + fixedLength > capacity) return;
        int length = s.length();
        for (int i = 0; i < fixedLength; i++) {
            data[position++] = (byte) (i < length ? s.charAt(i) : 0);
        }
    }

    public void reset() {
        position = 0;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Stops at the first zero byte but still advances by the full fixedLength, so the padding is
     * consumed.
     */
    public String readString(int fixedLength) {
        StringBuilder sb = new StringBuilder(fixedLength);
        for (int i = position; i < position + fixedLength; i++) {
            if (data[i] == 0) break;
            sb.append((char) data[i]);
        }
        position += fixedLength;
        return sb.toString();
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public long readUint32() {
        // The final 0xFFFFFFFFL mask turns the sign-extended int into an unsigned value: bytes FF
        // FF FF FF give 4294967295, not -1.
        long result = (long) ((data[position] & 0xFF) |
                ((data[position + 1] & 0xFF) << 8) |
                ((data[position + 2] & 0xFF) << 16) |
                ((data[position + 3] & 0xFF) << 24)) & 0xFFFFFFFFL;
        position += 4;
        return result;
    }

    /**
     * Same decoding as readUint32, but at an absolute index and without moving the cursor.
     */
    public long readUint32At(int i) {
        return (long) ((data[i] & 0xFF) |
                ((data[i + 1] & 0xFF) << 8) |
                ((data[i + 2] & 0xFF) << 16) |
                ((data[i + 3] & 0xFF) << 24)) & 0xFFFFFFFFL;
    }

    public void writeByte(int i) {
        if (position + 1 > capacity) return;
        data[position++] = (byte) (i & 0xFF);
    }

    /**
     * 0x1234 is written as 34 12; bits above 16 are dropped.
     */
    public void writeUint16(int i) {
        if (position + 2 > capacity) return;
        data[position++] = (byte) (i & 0xFF);
        data[position++] = (byte) (i >> 8 & 0xFF);
    }

    public void writeShort(int s) {
        if (position + 2 > capacity) return;
        data[position++] = (byte) (s & 0xFF);
        data[position++] = (byte) (s >> 8 & 0xFF);
    }

    public int readUint16() {
        int result = data[position] & 0xFF | (data[position + 1] & 0xFF) << 8;
        position += 2;
        return result;
    }

    /**
     * Returns 0 when there are fewer than 4 bytes, and ignores any bytes after the first four.
     */
    public static long unpackUint32(byte[] b) {
        if (b.length < 4) return 0;
        long value = b[0] & 0xff;
        value |= (b[1] & 0xff) << 8;
        value |= (b[2] & 0xff) << 16;
        // The long cast before the shift keeps the top byte from making the result negative: 0x80
        // here gives 2147483648.
        value |= (long) (b[3] & 0xff) << 24;
        return value;
    }

    /**
     * Only the low 32 bits of the long are written.
     */
    public void writeUint32(long i) {
        if (position + 4 > capacity) return;
        data[position++] = (byte) (i & 0xFF);
        data[position++] = (byte) ((i >> 8) & 0xFF);
        data[position++] = (byte) ((i >> 16) & 0xFF);
        data[position++] = (byte) ((i >> 24) & 0xFF);
    }

    public int getPosition() {
        return position;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Writes either all bytes or none.
     */
    public void writeBytes(byte[] array) {
        int length = array.length;
        if (position + length > capacity) return;
        System.arraycopy(array, 0, this.data, position, length);
        position += length;
    }

    public boolean hasRemaining() {
        return position < capacity;
    }
}
