/*
 * Result of parsing a control frame with an unknown kind; it encodes to an empty array.
 */
package packet;

public class InvalidPacket extends Packet {
    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public String getType() {
        return "invalid";
    }

    @Override
    public String toString() {
        return "InvalidPacket{}";
    }
}
