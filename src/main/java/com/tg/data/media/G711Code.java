package com.tg.data.media;

/**
 * G.711 A-law to 16-bit samples, the static form the recorders call.
 */
public class G711Code extends G711A {

    /** Decodes size A-law bytes into size samples of pcm. */
    public static void G711aDecoder(short[] pcm, byte[] alaw, int size) {
        for (int i = 0; i < size; i++) {
            pcm[i] = alawToLinear(alaw[i]);
        }
    }
}
