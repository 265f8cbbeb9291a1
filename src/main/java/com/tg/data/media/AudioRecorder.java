/*
 * One shared recorder, reached through getInstance, is driven in a fixed order. createDefaultAudio
 * builds a fresh AudioRecord and sets READY. startRecord starts the reading thread and sets START.
 * pauseRecord stops capture, and release frees the record and returns to NO_READY. The volatile
 * status and thread fields are shared with the reading thread, which stops as soon as either one
 * changes.
 */
package com.tg.data.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The microphone for talk and for recording alert sounds: 16-bit PCM at 8 kHz mono, read in
 * 40 ms buffers on a thread and handed to the listener given to startRecord. A two-way talk
 * records from the voice-communication source (echo cancelled by the platform).
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 8000;
    /**
     * 640 bytes is 320 16-bit samples. At 8000 samples a second that is 16000 bytes a second, so
     * each read covers 40 ms.
     */
    private static final int BUFFER_BYTES = 640;
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    public enum Status {
        STATUS_NO_READY, STATUS_READY, STATUS_START, STATUS_PAUSE, STATUS_STOP
    }

    private volatile Status status = Status.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private volatile Thread thread;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public void createDefaultAudio() {
        createDefaultAudio(false);
    }

    public synchronized void createDefaultAudio(boolean twoWay) {
        // Releasing first keeps a second call from leaving the previous AudioRecord open and also
        // resets status.
        release();
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int source = twoWay ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
        // The platform buffer is at least four reads (2560 bytes), or the platform minimum if that
        // is larger.
        audioRecord = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                Math.max(minSize, BUFFER_BYTES * 4));
        status = Status.STATUS_READY;
    }

    public synchronized void startRecord(OnICameraRecordListener listener) {
        // Does nothing before createDefaultAudio, after release, or while already recording. After
        // pauseRecord the status is PAUSE, so the same record can be started again.
        if (audioRecord == null || status == Status.STATUS_START) {
            return;
        }
        // The thread reads from this local copy, not from the field that release sets to null.
        AudioRecord record = audioRecord;
        record.startRecording();
        status = Status.STATUS_START;
        thread = new Thread(() -> {
            byte[] buffer = new byte[BUFFER_BYTES];
            // The loop ends when pauseRecord or release moves status off START, or when a later
            // startRecord replaces the thread field. The same identity check on the next line
            // drops a buffer read after such a replacement.
            while (status == Status.STATUS_START && thread == Thread.currentThread()) {
                int n = record.read(buffer, 0, buffer.length);
                if (n > 0 && listener != null && thread == Thread.currentThread()) {
                    // n can be less than 640. The copy gives the listener its own array because
                    // buffer is reused on the next read.
                    byte[] pcm = new byte[n];
                    System.arraycopy(buffer, 0, pcm, 0, n);
                    listener.onRecordData(pcm);
                }
            }
        }, "AudioRecorder");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void pauseRecord() {
        if (status == Status.STATUS_START) {
            status = Status.STATUS_PAUSE;
            // status changes before stop, so the reading loop exits after its current read.
            audioRecord.stop();
        }
    }

    public synchronized void release() {
        if (audioRecord != null) {
            // stop is called only while recording, since a paused record was already stopped.
            if (status == Status.STATUS_START) {
                audioRecord.stop();
            }
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    public Status getStatus() {
        return status;
    }

    /** Peak level of a PCM buffer, 0 to 32767. */
    public static short calculateVolume(byte[] pcm) {
        // Samples are read little-endian in pairs, and a trailing odd byte is skipped. The bytes
        // 0x00, 0x80 give -32768, whose absolute value 32768 is clamped to 32767. An empty buffer
        // gives 0.
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))));
        }
        return (short) Math.min(peak, Short.MAX_VALUE);
    }
}
