/*
 * Flow-control packet carrying a frame count, encoded into the shared buffer.
 */
package packet;

import java.nio.ByteBuffer;

public class FlowPacket extends Packet {

    public int count;

    public FlowPacket(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return "FlowPacket{" +
                "frameCount=" + count +
                '}';
    }

    public int getCount() {
        return count;
    }

    @Override
    public String getType() {
        return Packet.TYPE_CTR;
    }

    /**
     * Layout is short 0, byte kind 0, byte 0, short count; parse reads the count back from the
     * high 16 bits of the int at byte 4.
     */
    public byte[] toBytes() {
        ByteBuffer buffer = ByteBuffer.wrap(sharedBuffer);
        buffer.putShort((short) Packet.KIND_NONE); // 控制类
        buffer.put((byte) Packet.KIND_FLOW);
        buffer.put((byte) 0);
        buffer.putShort((short) count);
        return buffer.array();
    }
}
