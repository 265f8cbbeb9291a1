/*
 * Control packet acknowledging a status and a sequence number, encoded into the shared 20-byte
 * buffer; for toString, statusName maps the status back to a constant name by reflection.
 */
package packet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;

public class AckPacket extends Packet {

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;

    public int status;
    public int seq;

    /**
     * The sequence number defaults to zero.
     */
    public AckPacket(int status) {
        this(status, 0);
    }

    public AckPacket(int status, int seq) {
        this.status = status;
        this.seq = seq;
    }

    public int getStatus() {
        return status;
    }

    public int getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "ACKPacket{" +
                "status=" + statusName(status) +
                ", seq=" + seq +
                '}';
    }

    @Override
    public String getType() {
        return Packet.TYPE_ACK;
    }

    public final String statusName(int status) {
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            // Accepts fields that are static or final (either bit); the instance fields status and
            // seq are neither, so in this class only the STATUS constants pass.
            if ((modifiers & (Modifier.STATIC | Modifier.FINAL)) > 0) {
                try {
                    Object value = field.get(null);
                    // Compares boxed references; Integer.valueOf caches small values, so codes 0
                    // to 5 match their autoboxed constants.
                    if (value == Integer.valueOf(status)) return field.getName();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Unmatched codes fall back to the decimal number, e.g. 9 gives "9".
        return "" + status;
    }

    @Override
    public byte[] toBytes() {
        // Returns the shared buffer itself, so the next encode overwrites it. The layout is short
        // 0, byte kind 1, byte 0, short status, short seq; parse reads bytes 4 to 7 as status <<
        // 16 | seq.
        ByteBuffer buffer = ByteBuffer.wrap(sharedBuffer);
        buffer.putShort((short) Packet.KIND_NONE); // 控制类
        buffer.put((byte) Packet.KIND_ACK);
        buffer.put((byte) 0);
        buffer.putShort((short) status);
        buffer.putShort((short) seq);
        return buffer.array();
    }
}
