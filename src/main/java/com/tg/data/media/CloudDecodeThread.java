package com.tg.data.media;

import android.text.TextUtils;

import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.http.entity.AVFrames;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays cloud record files, run on a thread of the caller's: each file given to addData is the
 * device's stream as recorded, frame after frame a 16-byte frame header (codec, frame type 0
 * video / 1 sub video / 2 audio, flags, size at 5-7, timestamp at 8) and the payload. With a
 * device key set, each payload is encrypted (AES/ECB/PKCS5, key = the first 16 bytes of the key
 * text). Frames are handed to the listener paced by their timestamps; the frame times are the
 * file's begin time plus the time since its first frame.
 */
public class CloudDecodeThread implements Runnable {
    private static final String TAG = "CloudDecodeThread";
    private static final int HEADER = 16;

    protected final LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();
    protected long firstAVFramesTimeStamp;
    private volatile boolean running = true;
    private volatile boolean paused;
    private volatile OnCloudDecodeListener listener;
    private volatile OnCloudDecodeEmptyListener emptyListener;
    private Cipher cipher;
    private boolean wifiDevice;

    @Override
    public void run() {
        while (running) {
            byte[] file;
            try {
                file = dataQueue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (file == null) {
                continue;
            }
            playFile(file);
            if (dataQueue.isEmpty() && emptyListener != null) {
                emptyListener.onCloudDecodeEmpty();
            }
        }
    }

    private void playFile(byte[] file) {
        OnCloudDecodeListener l = listener;
        if (l != null) {
            l.onCloudDecodeFileStart();
        }
        long base = getFirstFramesBeginTime();
        long startedAt = System.currentTimeMillis();
        boolean first = true;
        int offset = 0;
        while (offset + HEADER <= file.length && running) {
            long pausedAt = System.currentTimeMillis();
            while (paused && running) {
                sleep(50);
            }
            startedAt += System.currentTimeMillis() - pausedAt;
            int codec = file[offset] & 0xFF;
            int kind = file[offset + 1] & 0xFF;
            int flags = file[offset + 2] & 0xFF;
            int size = (file[offset + 5] & 0xFF) | ((file[offset + 6] & 0xFF) << 8) | ((file[offset + 7] & 0xFF) << 16);
            long timestamp = ByteConverter.readIntLE(file, offset + 8) & 0xFFFFFFFFL;
            if (offset + HEADER + size > file.length) {
                break;
            }
            byte[] payload = new byte[size];
            System.arraycopy(file, offset + HEADER, payload, 0, size);
            offset += HEADER + size;
            try {
                payload = decrypt(payload);
            } catch (GeneralSecurityException e) {
                AppLogger.e(TAG, "decrypt failed: " + e);
                if (l != null) {
                    l.onCloudDecodeFileError();
                }
                return;
            }
            if (first) {
                firstAVFramesTimeStamp = timestamp;
                first = false;
            }
            long due = startedAt + (timestamp - firstAVFramesTimeStamp);
            long wait = due - System.currentTimeMillis();
            if (wait > 0) {
                sleep(Math.min(wait, 1000));
            }
            AVFrames frame = createAVFrames(0, payload, base, timestamp);
            frame.mediaCodec = codec;
            frame.flags = flags;
            frame.subType = kind == 1 ? 1 : 0;
            frame.playback = true;
            l = listener;
            if (l == null) {
                continue;
            }
            if (kind == 2) {
                l.onCloudDecodeAudioData(frame);
            } else {
                l.onCloudDecodeVideoData(frame);
            }
        }
        if (offset != file.length && l != null) {
            l.onCloudDecodeFileError();
        }
    }

    private byte[] decrypt(byte[] payload) throws GeneralSecurityException {
        return cipher == null ? payload : cipher.doFinal(payload);
    }

    /** One frame; its time is base plus the time since the file's first frame. */
    public AVFrames createAVFrames(int frameRate, byte[] readBuf, long base, long currentTime) {
        AVFrames frames = new AVFrames(0, readBuf, currentTime);
        frames.setTimes(currentTime + base - firstAVFramesTimeStamp);
        return frames;
    }

    /** Begin time of the file about to play (ms); the plain decoder has none. */
    public long getFirstFramesBeginTime() {
        return 0;
    }

    public void setDesKey(String desKey) {
        if (TextUtils.isEmpty(desKey)) {
            cipher = null;
            return;
        }
        try {
            byte[] key = new byte[16];
            byte[] text = desKey.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(text, 0, key, 0, Math.min(16, text.length));
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setListener(OnCloudDecodeListener listener) {
        this.listener = listener;
    }

    public void setEmptyListener(OnCloudDecodeEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /** Wi-Fi or cellular device (kept for the playback statistics). */
    public void setWifiDevice(boolean wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public void addData(byte[] file) {
        if (file != null) {
            dataQueue.offer(file);
        }
    }

    public void clearData() {
        dataQueue.clear();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        running = false;
        dataQueue.clear();
    }

    private void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            running = false;
        }
    }
}
