/*
 * Converts raw PCM audio held in byte arrays and short arrays, all little-endian: packing and
 * unpacking samples, turning unsigned 8-bit samples into signed 16-bit ones, doubling the sample
 * count by duplication or averaging, and halving it by dropping samples. The byte-array transforms
 * grow their output through concat, which copies everything written so far for each sample added.
 */
package app.media;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PcmConverter
{
    /**
     * Concatenates two byte arrays
     */
    public static byte[] concat(final byte[] a, final byte[] b)
    {
        final byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Writes each PCM-16 sample followed by the average of it and the next sample,
     * doubling the number of samples. The last sample is written twice.
     */
    public static byte[] resamplePcm16Average(byte[] bytes)
    {
        byte[] result = new byte[0];
        for (int i = 0; i < bytes.length; i += 2)
        {
            // Reads samples in byte pairs, so the input length must be even or bytes[i + 1]
            // throws.
            byte[] sample1 = new byte[]{bytes[i], bytes[i + 1]};
            result = concat(result, sample1);
            if (i + 2 >= bytes.length)
            {
                // for last sample just duplicate it
                result = concat(result, sample1);
            }
            else
            {
                final short s1 = bytesToShort(sample1);
                byte[] sample2 = new byte[]{bytes[i + 2], bytes[i + 3]};
                final short s2 = bytesToShort(sample2);
                // The sum is taken in int so it cannot overflow a short: 30000 and 20000 average
                // to 25000.
                final int av = (s1 + s2) / 2;
                result = concat(result, shortToBytes((short) (av)));
            }
        }

        return result;
    }

    public static byte[] shortToBytes(short number)
    {
        byte[] bytes = new byte[2];
        // Low byte first: shifting left then arithmetically right isolates bits 0-7, then 8-15, so
        // 0x1234 gives {0x34, 0x12}.
        bytes[0] = (byte) (number << 24 >> 24); // 1st byte
        bytes[1] = (byte) (number << 16 >> 24); // 2nd byte
        return bytes;
    }

    /**
     * Upscales 8-bit pcm stream to pcm-16. Interpolation is used to create neighboring sample between each sample.
     */
    public static byte[] upscale8BitToPcm16(byte[] bb)
    {
        byte[] result = new byte[0];
        for (int i = 0; i < bb.length; i++)
        {
            // Centers unsigned 0..255 at 128 and scales by 32767/256, so 0 maps to -16383 and 255
            // to 16255, about half the 16-bit range.
            int cc = (int) ((((int) bb[i] & 0xff) - 128) * 1D / 256D * 32767);
            result = concat(result, shortToBytes((short) cc));

            // For the last byte nextIndex stays i, so its interpolated sample equals the sample
            // itself.
            int nextIndex = i + 2 > bb.length ? i : i + 1;
            double uu = (((int) bb[nextIndex] & 0xff) - 128) * 1D / 256D * 32767;

            int vv = (int) (uu + cc) / 2;
            result = concat(result, shortToBytes((short) vv));
        }
        return result;
    }

    public static short[] decimateByTwo(final short[] input)
    {
        // Keeps even-indexed samples; 5 inputs give 2 outputs and the odd last sample is dropped.
        final short[] output = new short[input.length / 2];
        for (int i = 0; i < output.length; i++)
        {
            output[i] = input[i * 2];
        }

        return output;
    }

    /**
     * Convert unsigned 8bit pcm stream to pcm signed 16 bit
     */
    public static byte[] unsigned8ToPcm16(byte[] bb)
    {
        byte[] result = new byte[0];
        for (final byte aBb : bb)
        {
            // Adding 128 to the signed byte and shifting left 8 gives (u - 128) × 256 as a short,
            // so unsigned 0, 128 and 255 become -32768, 0 and 32512.
            final int p = aBb + 128;
            result = concat(result, shortToBytes((short) (p << 8)));
        }
        return result;
    }

    public static short bytesToShort(byte[] bytes)
    {
        // Reads the first two bytes; fewer than two throws BufferUnderflowException.
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    public static short[] bytesToShorts(byte[] bytes)
    {
        // An odd trailing byte is ignored.
        short[] shorts = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        return shorts;
    }

    /**
     * Duplicates signed 16-bit pcm sample in the stream
     */
    public static byte[] duplicateSamples(byte[] bb)
    {
        byte[] result = new byte[0];
        // The scratch array is reused safely because concat copies its bytes on each call.
        byte[] sample = new byte[2];
        for (int i = 0; i < bb.length; i = i + 2)
        {
            sample[0] = bb[i];
            sample[1] = bb[i + 1];
            result = concat(result, sample);
            result = concat(result, sample);
        }
        return result;
    }

    public static byte[] shortsToBytes(short[] shorts)
    {
        byte[] bytes = new byte[shorts.length * 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);
        return bytes;
    }
}
