/*
 * Base for the packet types, plus the parser that turns raw frames into them. A frame whose first
 * short is zero is a control packet, read as kind, sub-kind and a 32-bit value. Any other first
 * short is taken as a data packet's sequence number. Encoders share one static 20-byte buffer.
 */
package packet;

import java.nio.ByteBuffer;

public abstract class Packet {

    public static final String TYPE_DATA = "data";
    public static final String TYPE_CTR = "ctr";
    public static final String TYPE_ACK = "ack";


    public static final int KIND_FLOW = 0;
    public static final int KIND_ACK = 1;
    public static final int KIND_NONE = 0;

    public static final int PAYLOAD_SIZE = 20;

    /**
     * Shared by all encoders, so callers must finish with a returned array before encoding again.
     */
    public static final byte[] sharedBuffer = new byte[PAYLOAD_SIZE];

    public abstract byte[] toBytes();

    public abstract String getType();

    public static Header parseHeader(byte[] raw) {
        Header header = new Header();
        ByteBuffer buffer = ByteBuffer.wrap(raw);
        header.typeCode = buffer.getShort();
        header.raw = raw;
        // Only control frames are read further; they need at least 8 bytes, or getInt throws
        // BufferUnderflowException.
        if (header.typeCode == Packet.KIND_NONE) {
            header.kind = buffer.get();
            header.subKind = buffer.get();
            header.value = buffer.getInt();
        }
        return header;
    }

    /**
     * 将二进制字节数组解析为包对象。原始数组发生变更时，解析结果也会发生变化
     */
    public static Packet parse(byte[] raw) {
        Header header = parseHeader(raw);
        // A sequence number of zero is therefore read as control, not data.
        if (header.typeCode != KIND_NONE) {
            return createData(header);
        }
        return createControl(header);
    }

    public static Packet createControl(Header header) {
        Packet packet;
        // The arithmetic shift keeps the sign; e.g. 0x00030007 gives hi16 3 and low16 7.
        int hi16 = header.value >> 0x10;
        int low16 = header.value & 0xFFFF;
        switch (header.kind) {
            case Packet.KIND_FLOW:
                packet = new FlowPacket(hi16);
                break;
            case Packet.KIND_ACK:
                packet = new AckPacket(hi16, low16);
                break;

            default:
                packet = new InvalidPacket();
                break;
        }
        return packet;
    }

    public static Packet createData(Header header) {
        Packet packet;
        // The slice starts after the two-byte sequence number and runs to the end of the array
        // without copying, so later changes to raw show through.
        Slice slice = new Slice(header.raw, 2, header.raw.length);
        packet = new DataPacket(header.typeCode, slice);
        return packet;
    }

    public static class Header {
        public byte[] raw;
        public int typeCode;
        public int kind;
        public int subKind;
        public int value;
    }

    public static class Slice {
        public byte[] bytes;
        public int offset;
        public int end;
        public Slice(byte[] bytes, int offset) {
            this(bytes, offset, bytes.length);
        }
        public Slice(byte[] bytes, int offset, int end) {
            this.bytes = bytes;
            this.offset = offset;
            this.end = end;
        }
        public int getSize() {
            return end - offset;
        }
    }

}
