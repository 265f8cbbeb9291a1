/*
 * Decodes cloud playback frames while keeping a queue of frame base times beside the inherited
 * dataQueue of buffers. addFrame offers a time and its buffer together under queueLock, so the two
 * queues stay in step. getFirstFramesBeginTime hands the times out in the same order. clearData
 * empties the buffers and trims an equal number of times from the tail.
 */
package com.tg.app.helper;

import com.tg.app.bean.LampAVFrames;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LampDecodeThread extends CloudDecodeThread {
    private final LinkedBlockingQueue<Long> frameTimes = new LinkedBlockingQueue<>();
    private final Object queueLock = new Object();

    @Override
    public void clearData() {
        synchronized (queueLock) {
            int removed = 0;
            while (dataQueue.poll() != null) {
                removed++;
            }
            // Example: times [a, b, c, d, e] with 3 buffers removed keeps [a, b]; if more buffers
            // were removed than times exist, no time is kept.
            List<Long> times = new ArrayList<>();
            frameTimes.drainTo(times);
            // Times of buffers the decoder already took are the oldest ones and stay queued.
            for (int i = 0; i < times.size() - removed; i++) {
                frameTimes.offer(times.get(i));
            }
        }
    }

    @Override
    public AVFrames createAVFrames(int frameRate, byte[] readBuf, long base, long currentTime) {
        AVFrames aVFrames = new LampAVFrames(frameRate, readBuf,
                base);
        // Example: currentTime 1000, base 5000 and the inherited firstAVFramesTimeStamp 4000 give
        // times 2000.
        aVFrames.setTimes(currentTime + base
                - firstAVFramesTimeStamp);

        return aVFrames;
    }

    @Override
    public long getFirstFramesBeginTime() {
        try {
            // Blocks until addFrame queues a time; take() runs outside queueLock, so addFrame is
            // not held up. An interrupt falls back to the superclass value.
            return frameTimes.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return super.getFirstFramesBeginTime();
        }
    }

    public void addFrame(byte[] readBuf, long base) {
        synchronized (queueLock) {
            frameTimes.offer(base);
            dataQueue.offer(readBuf);
        }
    }
}
