/*
 * Static, process-wide buffers between data-channel callbacks and polling consumers: one main byte
 * queue, one integer result queue, and a map of per-channel byte queues created on first use.
 * Producers enqueue without blocking, and consumers poll with a millisecond timeout. When nothing
 * arrives in time or the wait is interrupted, byte polls return null and result polls return -1.
 * The two send helpers forward to a peer and return -1 when the peer is null.
 */
package com.brirolin.module.camera.webrtc;

import android.os.Build;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketQueues {
    private static LinkedBlockingQueue<byte[]> dataQueue = new LinkedBlockingQueue<>();
    private static LinkedBlockingQueue<Integer> resultQueue = new LinkedBlockingQueue<>();
    private static HashMap<Integer, BlockingQueue<byte[]>> dataQueueHashMap = new HashMap<>();

    public static void clearAll() {
        resultQueue.clear();
        dataQueue.clear();

        // The map is guarded by its own monitor; the individual queues are thread-safe themselves.
        synchronized (dataQueueHashMap) {
            try {
                // Map.forEach needs API level 24, so on older devices the queues are only dropped
                // from the map, not emptied first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    dataQueueHashMap.forEach((key, value) -> value.clear());
                }
            } catch (Exception e) {
                // Ignore
            }
            dataQueueHashMap.clear();
        }
    }

    public static void addResult(int result) {
        resultQueue.add(result);
    }

    public static void enqueueData(byte[] data) {
        if (data != null) {
            dataQueue.add(data);
        }
    }

    public static void enqueueChannelData(int channelId, byte[] data) {
        BlockingQueue<byte[]> blockingQueue;
        synchronized (dataQueueHashMap) {
            blockingQueue = dataQueueHashMap.get(channelId);
            // The queue is registered before the null check below, so even a null payload makes
            // the channel known, and later polls on it wait for the timeout.
            if (blockingQueue == null) {
                blockingQueue = new LinkedBlockingQueue<>();
                dataQueueHashMap.put(channelId, blockingQueue);
            }
        }

        if (data == null) return;
        blockingQueue.add(data);
    }

    public static int sendCommandTo(WebrtcPeer wrapper, byte[] data) {
        if (wrapper != null) {
            return wrapper.sendCommand(data);
        }
        return -1;
    }

    public static int sendStreamTo(WebrtcPeer wrapper, byte[] data) {
        if (wrapper != null) {
            return wrapper.sendStream(data);
        }
        return -1;
    }

    public static int pollResult(long timeout) {
        try {
            Integer result = resultQueue.poll(timeout, TimeUnit.MILLISECONDS);
            // A timeout returns null from poll, which is mapped to -1 here.
            if (result == null) return -1;
            return result;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static byte[] pollData(int timeout) {
        try {
            return dataQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] pollChannelData(int channelId, int timeout) {
        BlockingQueue<byte[]> blockingQueue;
        // Only the lookup holds the lock; the timed wait runs outside it, so polling one channel
        // never blocks enqueues on other channels.
        synchronized (dataQueueHashMap) {
            blockingQueue = dataQueueHashMap.get(channelId);
        }
        // An id with no queue returns null at once instead of waiting.
        if (blockingQueue == null) {
            return null;
        }

        try {
            return blockingQueue.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
