package com.tg.data.media;

/**
 * G.711 A-law: 16-bit little-endian PCM to one byte a sample and back, the codec of the devices'
 * audio (codec id 138) and of talk audio.
 */
public class G711A {

    /** Encodes length bytes of PCM from offset into out (one byte per sample). */
    public void encode(byte[] pcm, int offset, int length, byte[] out) {
        int samples = Math.min(length / 2, out.length);
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((pcm[offset + 2 * i] & 0xFF) | (pcm[offset + 2 * i + 1] << 8));
            out[i] = linearToAlaw(sample);
        }
    }

    /** Decodes length A-law bytes from offset into out (two bytes per sample). */
    public void decode(byte[] alaw, int offset, int length, byte[] out) {
        int samples = Math.min(length, out.length / 2);
        for (int i = 0; i < samples; i++) {
            short sample = alawToLinear(alaw[offset + i]);
            out[2 * i] = (byte) sample;
            out[2 * i + 1] = (byte) (sample >> 8);
        }
    }

    static byte linearToAlaw(short pcm) {
        int sign = pcm >= 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs((int) pcm), 32635);
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (magnitude >> (exponent == 0 ? 4 : exponent + 3)) & 0x0F;
        return (byte) ((sign | (exponent << 4) | mantissa) ^ 0x55);
    }

    static short alawToLinear(byte alaw) {
        int value = (alaw ^ 0x55) & 0xFF;
        int exponent = (value & 0x70) >> 4;
        int mantissa = value & 0x0F;
        int magnitude = exponent == 0 ? (mantissa << 4) + 8 : ((mantissa << 4) + 0x108) << (exponent - 1);
        return (short) ((value & 0x80) != 0 ? magnitude : -magnitude);
    }
}
