package com.tg.data.media;

/** One buffer of 16-bit PCM (8 kHz mono) from the microphone. */
public interface OnICameraRecordListener {
    void onRecordData(byte[] pcm);
}
