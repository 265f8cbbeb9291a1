package com.tg.data.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.tg.data.http.entity.AVFrames;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays a device's audio: frames queue up through addAudio, one thread decodes them (G.711 A-law,
 * codec 138, or 16-bit PCM) and writes them to an AudioTrack at 8 kHz mono. Muted, paused or
 * behind the shown video (setVideoSyncPts) frames are dropped. The microphone buffers given to
 * addRecord go to the echo listener with the device audio played just before them.
 */
public class AudioDecoder {
    private static final int CODEC_G711A = 138;
    private static final int SAMPLE_RATE = 8000;
    private static final long MAX_BEHIND_VIDEO_MS = 1000;

    /** Each microphone buffer with the device audio played at the same time (for echo removal). */
    public interface OnAudioAecmListener {
        void onAudioAecm(byte[] microphone, byte[] played);
    }

    private final LinkedBlockingQueue<AVFrames> queue = new LinkedBlockingQueue<>();
    private final G711A g711a = new G711A();
    private AudioTrack audioTrack;
    private Thread thread;
    private volatile boolean mute;
    private volatile boolean paused;
    private volatile long videoSyncPts = -1;
    private volatile byte[] lastPlayed = new byte[0];
    private boolean communicationMode;
    private boolean agcDisabled;
    private int speed = 1;
    private OnAudioAecmListener aecmListener;

    public synchronized void initAudioTrack() {
        if (audioTrack != null) {
            return;
        }
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(communicationMode ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .setAudioFormat(new AudioFormat.Builder().setSampleRate(SAMPLE_RATE)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(Math.max(minSize, 3200))
                .build();
        audioTrack.play();
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        initAudioTrack();
        thread = new Thread(this::playLoop, "AudioDecoder");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        queue.clear();
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * Queues the frame's bytes as they are now: a screen recorder that gets the same frame next
     * replaces its data with the decoded samples.
     */
    public void addAudio(AVFrames frame) {
        if (frame != null && frame.getData() != null && !paused) {
            queue.offer(new AVFrames(frame.getMediaCodec(), frame.getFlags(), frame.getData(), frame.getTimestamp(), frame.getSubType(), frame.isPlayback()));
        }
    }

    private void playLoop() {
        while (!Thread.currentThread().isInterrupted()) {
            AVFrames frame;
            try {
                frame = queue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (frame == null || mute || paused || speed != 1) {
                continue;
            }
            if (videoSyncPts >= 0 && frame.getTimestamp() < videoSyncPts - MAX_BEHIND_VIDEO_MS) {
                continue;
            }
            byte[] pcm = decode(frame);
            lastPlayed = pcm;
            AudioTrack track = audioTrack;
            if (track != null) {
                track.write(pcm, 0, pcm.length);
            }
        }
    }

    byte[] decode(AVFrames frame) {
        byte[] data = frame.getData();
        if (frame.getMediaCodec() != CODEC_G711A) {
            return data;
        }
        byte[] pcm = new byte[data.length * 2];
        g711a.decode(data, 0, data.length, pcm);
        return pcm;
    }

    /** A microphone buffer (talk): handed to the echo listener with the audio just played. */
    public void addRecord(byte[] microphone) {
        OnAudioAecmListener listener = aecmListener;
        if (listener != null && microphone != null) {
            listener.onAudioAecm(microphone, lastPlayed);
        }
    }

    public void clear() {
        queue.clear();
        AudioTrack track = audioTrack;
        if (track != null) {
            track.flush();
        }
    }

    public void pause() {
        paused = true;
        queue.clear();
    }

    public void resume() {
        paused = false;
    }

    public void setMuteOn(boolean mute) {
        this.mute = mute;
    }

    /** Audio plays only at normal speed. */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** Timestamp of the video frame on screen; audio further behind is dropped. */
    public void setVideoSyncPts(long pts) {
        this.videoSyncPts = pts;
    }

    /** Plays as a call (earpiece routing, echo handling) instead of media; takes effect on the next track. */
    public void setAudioPlayInCommunicationMode(boolean communicationMode) {
        this.communicationMode = communicationMode;
    }

    public void setAudioAgcDisable(boolean agcDisabled) {
        this.agcDisabled = agcDisabled;
    }

    public void setOnAudioAecmListener(OnAudioAecmListener listener) {
        this.aecmListener = listener;
    }
}
