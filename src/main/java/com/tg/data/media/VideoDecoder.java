/*
 * Frames from addVideo go into an unbounded queue, and one daemon thread started by start() takes
 * them in order. It drops frames while paused, waits for a key frame after a reset, skips stale
 * frames, sleeps to pace by timestamp gaps, and hands each frame to the subclass's videoSync. The
 * key-frame and timestamp state belongs to that thread, but clear() from another thread resets it.
 * start() must run initThread before startVideo, and stop() interrupts the thread and clears the
 * queue. recordStart, recordFile and recordEnd drive the shared VideoFileRecorder singleton while
 * frames are shown.
 */
package com.tg.data.media;

import android.content.Context;
import android.view.TextureView;

import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Base of the video decoders: frames queue up through addVideo and one thread hands them, in
 * order and paced by their timestamps (faster at a higher playback speed), to videoSync, which a
 * decoder implements to decode and draw one frame on the TextureView given to initMediaSync.
 * Decoding starts at a key frame.
 */
public abstract class VideoDecoder {
    /**
     * addVideo is the producer and decodeLoop the only consumer; offer never fails because the
     * queue has no bound.
     */
    protected final LinkedBlockingQueue<AVFrames> videoQueue = new LinkedBlockingQueue<>();
    protected volatile boolean isInit;
    /**
     * The decode loop runs only while this is true; start() sets it before the thread starts, so
     * the loop's first check passes.
     */
    protected volatile boolean isStart;
    protected volatile boolean isPause;
    protected int alignWidth;
    protected int alignHight;
    protected int codecId;
    protected int playType;
    protected int speed = 1;
    protected TextureView textureView;
    protected OnMediaPlayListener playListener;
    protected OnMediaFormatChangedListener formatChangedListener;
    protected OnMediaPlayerResetListener resetListener;
    protected OnScreencapListener screencapListener;
    protected OnMediaScaleChangedListener mediaScaleChangedListener;
    private Thread thread;
    private volatile boolean recording;
    private long recordStartedAt;
    private long recordedSeconds;
    /**
     * True at first and again after clear(), a pause or a failed videoSync; frames are skipped
     * until isIFrame accepts one.
     */
    private boolean waitingKeyFrame = true;
    /**
     * -1 means no frame has been shown yet; this gates the frameBufferMin wait and the one-time
     * first-timestamp callback.
     */
    private long firstTimestamp = -1;
    /**
     * -1 means no frame paced yet; pace and isPassTimestampThreshold both read it.
     */
    private long lastTimestamp = -1;
    /**
     * Wall-clock millis when the last frame was handed to videoSync, so decode time already spent
     * is taken off the next wait.
     */
    private long lastShownAt;
    /** Frames held back before the first one is shown; 0 shows each frame as it comes. */
    private volatile int frameBufferMin;

    protected abstract String getTag();

    /** Decodes and shows one frame. */
    protected abstract void videoSync(AVFrames avFrames);

    protected abstract boolean isIFrame(AVFrames avFrames);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public synchronized void initMediaSync(TextureView textureView, int codecId) {
        this.textureView = textureView;
        this.codecId = codecId;
    }

    public void setDispWidth(int width) {
    }

    public void setDispHeight(int height) {
    }

    /**
     * Clears the lowest bit, rounding down to an even number: 1281 becomes 1280 and 7 becomes 6.
     */
    protected static int toEvenNumber(int value) {
        return value & ~1;
    }

    /**
     * A new thread is made only when there is none or the old one has ended; a daemon thread does
     * not keep the process alive.
     */
    protected synchronized void initThread() {
        if (thread == null || !thread.isAlive()) {
            thread = new Thread(this::decodeLoop, getTag());
            thread.setDaemon(true);
        }
    }

    /**
     * Only a thread still in the NEW state is started, so a second start() neither restarts it nor
     * reports playing twice.
     */
    protected synchronized void startVideo() {
        if (thread != null && thread.getState() == Thread.State.NEW) {
            thread.start();
            if (playListener != null) {
                playListener.onMediaPlayChanged(true);
            }
        }
    }

    public void start() {
        isStart = true;
        initThread();
        startVideo();
    }

    /**
     * The interrupt wakes the thread from poll or sleep. Dropping the reference makes the next
     * start() build a fresh thread.
     */
    public synchronized void stop() {
        isStart = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        clear();
        if (playListener != null) {
            playListener.onMediaPlayChanged(false);
        }
    }

    /**
     * Everything is reset, so the next shown frame must be a key frame and counts as the first
     * again, with the buffer wait and first-timestamp callback repeated.
     */
    public void clear() {
        videoQueue.clear();
        waitingKeyFrame = true;
        firstTimestamp = -1;
        lastTimestamp = -1;
    }

    public void setFrameBufferMin(int frameBufferMin) {
        this.frameBufferMin = frameBufferMin;
    }

    /**
     * Null frames and frames without data are dropped here.
     */
    public void addVideo(AVFrames avFrames) {
        if (avFrames != null && avFrames.getData() != null) {
            videoQueue.offer(avFrames);
        }
    }

    private void decodeLoop() {
        while (isStart && !Thread.currentThread().isInterrupted()) {
            AVFrames frame;
            try {
                // Before the first frame is shown, this waits in 20 ms steps until frameBufferMin
                // frames are queued; with 5 set and 3 queued it sleeps, and with 0 it never waits.
                if (firstTimestamp < 0 && videoQueue.size() < frameBufferMin) {
                    Thread.sleep(20);
                    continue;
                }
                // The 200 ms timeout lets the loop recheck isStart and the interrupt flag even
                // when no frames arrive.
                frame = videoQueue.poll(200, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // The interrupt from stop() ends the thread here.
                return;
            }
            if (frame == null) {
                continue;
            }
            if (isPause) {
                // Frames that come while paused are dropped, so decoding starts again at a key frame.
                waitingKeyFrame = true;
                continue;
            }
            if (waitingKeyFrame && !isIFrame(frame)) {
                continue;
            }
            // A key frame that ends a wait always passes this check, because the check needs
            // waitingKeyFrame to be false.
            if (isPassTimestampThreshold(frame.getTimestamp())) {
                continue;
            }
            waitingKeyFrame = false;
            // Pacing comes before decoding, so the sleep uses the gap between this frame and the
            // previous one.
            pace(frame.getTimestamp());
            try {
                videoSync(frame);
            } catch (RuntimeException e) {
                AppLogger.e(getTag(), "decode failed: " + e);
                waitingKeyFrame = true;
                if (resetListener != null) {
                    resetListener.onMediaPlayerReset();
                }
                continue;
            }
            if (firstTimestamp < 0) {
                firstTimestamp = frame.getTimestamp();
                if (playListener != null) {
                    playListener.onMediaPlayFirstTimestamp(firstTimestamp);
                }
            }
            if (playListener != null) {
                playListener.onMediaPlayUpdated(frame.getTimestamp());
            }
        }
    }

    /** A frame older than the one shown last is stale and skipped (after a seek, say). */
    protected boolean isPassTimestampThreshold(long currentTimestamp) {
        // A frame counts as stale only when one was paced before, it is older, and no key frame is
        // awaited: last 5000 and current 4960 means it is skipped.
        return lastTimestamp >= 0 && currentTimestamp < lastTimestamp && !waitingKeyFrame;
    }

    /** Waits out the gap to the previous frame's timestamp, divided by the speed, at most 1 s. */
    private void pace(long timestamp) {
        long now = System.currentTimeMillis();
        // No wait for the first frame, for a timestamp that does not increase, or when 10 or more
        // frames are queued, so a backlog drains as fast as frames decode.
        if (lastTimestamp >= 0 && timestamp > lastTimestamp && videoQueue.size() < 10) {
            // The gap is divided by speed (values below 1 count as 1) and capped at 1000 ms before
            // the elapsed time is taken off. An 80 ms gap at speed 2 with 15 ms already gone
            // sleeps 25 ms.
            long wait = Math.min(1000, (timestamp - lastTimestamp) / Math.max(1, speed)) - (now - lastShownAt);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, so this frame is still shown and the loop
                    // condition then ends the thread.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Updated even when no sleep happened, so the next gap is measured from this frame.
        lastTimestamp = timestamp;
        lastShownAt = System.currentTimeMillis();
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    public boolean isVideoPause() {
        return isPause;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public int getPlayType() {
        return playType;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVideoBufferSize() {
        return videoQueue.size();
    }

    public int getAlignWidth() {
        return alignWidth;
    }

    public int getAlignHight() {
        return alignHight;
    }

    /**
     * The recorder is started with the codec id from initMediaSync, and the start is always
     * reported as successful.
     */
    public void recordStart() {
        VideoFileRecorder.getInstance().start(codecId);
        recording = true;
        recordStartedAt = System.currentTimeMillis();
        recordedSeconds = 0;
        if (screencapListener != null) {
            screencapListener.recordStart(true);
        }
    }

    /** Writes a shown frame to the running recording. */
    protected void recordFile(AVFrames avFrames) {
        // Frames are written only between recordStart and recordEnd. The update fires once per new
        // whole second: started at 1000 ms and now 3500 ms gives 2 seconds, reported as 2000.
        if (recording) {
            VideoFileRecorder.getInstance().write(avFrames);
            long seconds = (System.currentTimeMillis() - recordStartedAt) / 1000;
            if (seconds != recordedSeconds && screencapListener != null) {
                recordedSeconds = seconds;
                screencapListener.recordingUpdate(seconds * 1000);
            }
        }
    }

    public void recordEnd(Context context) {
        // The flag is cleared before the recorder stops, so no frame is written while the file is
        // being saved.
        recording = false;
        boolean saved = VideoFileRecorder.getInstance().stop(context);
        if (screencapListener != null) {
            screencapListener.recordEnd(saved);
        }
    }

    public void setPlayListener(OnMediaPlayListener playListener) {
        this.playListener = playListener;
    }

    public void setFormatChangedListener(OnMediaFormatChangedListener formatChangedListener) {
        this.formatChangedListener = formatChangedListener;
    }

    public void setResetListener(OnMediaPlayerResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public void setOnScreencapListener(OnScreencapListener screencapListener) {
        this.screencapListener = screencapListener;
    }

    public void setOnMediaScaleChangedListener(OnMediaScaleChangedListener listener) {
        this.mediaScaleChangedListener = listener;
    }
}
