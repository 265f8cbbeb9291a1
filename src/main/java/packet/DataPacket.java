/*
 * Data packet whose payload is a slice of a byte array, preceded on the wire by a two-byte
 * sequence number; computeChecksum can split the last two payload bytes off as a checksum.
 */
package packet;

import checksum.ChecksumCalculator;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DataPacket extends Packet {

    public int seq;
    // 总是包含校验码
    public Slice slice;
    /**
     * Null until computeChecksum runs.
     */
    public byte[] checksum;

    public DataPacket(int seq, Slice slice) {
        this.seq = seq;
        this.slice = slice;
    }

    public DataPacket(int seq, byte[] raw, int offset, int size) {
        this(seq, new Slice(raw, offset, size));
    }

    public int getSeq() {
        return seq;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public int getSize() {
        return slice.getSize();
    }

    public String getType() {
        return Packet.TYPE_DATA;
    }

    @Override
    public String toString() {
        return "DataPacket{" +
                "seq=" + seq +
                ", size=" + slice.getSize() +
                '}';
    }

    public void computeChecksum() {
        // Moves the slice end back two bytes, so the last two bytes become the checksum and
        // toBytes no longer sends them; each call trims two more.
        slice.end -= 2; // 总是包含校验码
        checksum = ChecksumCalculator.calculate(slice.bytes, slice.end, 2);
    }

    public byte[] toBytes() {
        // payload plus the 2-byte sequence number
        int size = getSize() + 2;
        ByteBuffer buffer;
        // A full 20-byte packet reuses the zeroed shared buffer, while any other size gets its own
        // array; e.g. an 18-byte slice gives size 20.
        if (size == Packet.PAYLOAD_SIZE) {
            Arrays.fill(sharedBuffer, (byte) 0);
            buffer = ByteBuffer.wrap(sharedBuffer);
        } else {
            buffer = ByteBuffer.allocate(size);
        }
        buffer.putShort((short) seq);
        writePayload(buffer);
        return buffer.array();
    }

    public void writePayload(ByteBuffer buffer) {
        buffer.put(this.slice.bytes, this.slice.offset, getSize());
    }
}
