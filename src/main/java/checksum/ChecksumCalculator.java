package checksum;

import java.util.Arrays;

public class ChecksumCalculator {

    /**
     * The checksum a packet carries: the length bytes at offset (a data packet's last two).
     */
    public static byte[] calculate(byte[] bytes, int offset, int length) {
        return Arrays.copyOfRange(bytes, offset, offset + length);
    }
}
