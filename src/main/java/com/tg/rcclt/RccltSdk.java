/*
 * Java side of the native "rcclt" remote-connection library. Static native methods connect, send
 * frames and commands, close, and query status. revAVFrame and revCmdData accept received data and
 * queue it: frames go into one blocking queue per encryption policy, and commands into one shared
 * queue. Readers drain those queues with timed polls. Encryption policies are zero-based here but
 * one-based on the native side, so sends add one and received frames subtract one. close shuts the
 * native connection and then empties every queue.
 */
package com.tg.rcclt;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RccltSdk {
    private static final String TAG = "RccltSdk";
    /**
     * Result codes, with zero for success and negative values for distinct failures.
     */
    public static final int RCONN_E_OK = 0;
    public static final int RCONN_E_NOT_ONLINE = -1;
    public static final int RCONN_E_INVALID_UUID = -2;
    public static final int RCONN_E_ACCESS_DENIED = -3;
    public static final int RCONN_E_FAILED_CONNECT_SERVER = -4;
    public static final int RCONN_E_INVALID_PARAM = -5;
    public static final int RCONN_E_BROKEN_CONNECTION = -6;
    public static final int RCONN_E_PEER_CLOSED = -7;
    public static final int RCONN_E_INVALID_HANDLE = -8;
    public static final int RCONN_E_TIMEOUTED = -9;
    public static final int RCONN_E_UNEXPECTED_DATA = -10;
    public static final int RCONN_E_SYSTEM_ERROR = -98;
    public static final int RCONN_E_CANCELED = -99;
    /**
     * Event codes are positive, which keeps them apart from the error codes above.
     */
    public static final int RCONN_EVT_GET_AUTHINFO = 1;
    public static final int RCONN_EVT_CONNECTED = 2;
    public static final int RCONN_EVT_DISCONNECTED = 3;

    /**
     * Keyed by zero-based encryption policy. The map is guarded by synchronizing on itself, while
     * each queue is thread-safe on its own.
     */
    private static HashMap<Integer ,BlockingQueue<RconnFramePacket>> dataList = new HashMap<>();
    /**
     * Commands share one unbounded queue regardless of encryption policy.
     */
    private static LinkedBlockingQueue<RconnCmdPacket> cmdQueue = new LinkedBlockingQueue<>();

    static {
        // Runs at class initialization, so the library is loaded before any native method can be
        // called.
        System.loadLibrary("rcclt");
    }

    public static native int getSessionId();

    public static native int rcltConnect(String[] servers, int serverCount, String uuid, String authInfo, int options);

    private static native int rcltClose();

    private static native int rconnSendFrame(int sessionId, int encPolicy, int flag, byte[] data, int dataLen, long timestamp, int cam_index);

    private static native int rconnSendCmd(int sessionId, int encPolicy, int cmd, byte[] data, int dataLen);

    public static native int rcltStauts();

    public static int sendCmd(int sessionId, int encPolicy, int cmd, byte[] data, int dataLen) {
        // The policy is shifted to the native numbering, so policy 0 is sent as 1.
        return rconnSendCmd(sessionId, encPolicy + 1, cmd, data, dataLen);
    }

    public static int sendFrame(int sessionId, int encPolicy, int flag, byte[] data, int dataLen, long timestamp, int cam_index) {
        return rconnSendFrame(sessionId, encPolicy + 1, flag, data,dataLen, timestamp, cam_index);
    }

    private static void clear() {
        cmdQueue.clear();

        synchronized (dataList) {
            // Map.forEach needs API 24. Below that, the queues are not emptied one by one, but the
            // map itself is still cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dataList.forEach((integer, blockingQueue) -> blockingQueue.clear());
            }

            // A reader already blocked on a queue taken before this point keeps waiting on it
            // until its timeout, because later frames go into a fresh queue.
            dataList.clear();
        }
    }

    public static void close() {
        Log.d(TAG, "close >>>:");
        rcltClose();

        // Queues are emptied after the native close, so packets received up to that point are
        // discarded rather than read later.
        clear();
    }

    public static RconnCmdPacket readCmd(int millis) {
        RconnCmdPacket result = null;
        try {
            // Returns null on timeout. On interruption it also returns null and restores the
            // thread's interrupt flag.
            result = cmdQueue.poll(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public static RconnFramePacket readFrameData(int encPolicy, int millis) {
        RconnFramePacket ret = null;
        BlockingQueue<RconnFramePacket> list;
        synchronized (dataList) {
            // Only the lookup holds the lock. The timed poll runs outside it, so a long wait does
            // not block revAVFrame from inserting.
            list = dataList.get(encPolicy);
        }
        if (list == null) {
            // No queue exists for a policy until its first frame arrives, so this returns null at
            // once instead of waiting.
            return null;
        }

        try {
            ret = list.poll(millis, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        return ret;
    }

    public static class RconnFramePacket {
        public byte[] data;
        public int dataLen;
        public int flags;
        public short mt;
        public int cam_index;
        /**
         * Stored as int, whereas sendFrame takes a long timestamp.
         */
        public int timestamp;
    }

    public static class RconnCmdPacket {
        public byte[] data;
        public int dataLen;
        public int cmd;
        public int reqno;
        public int is_resp;
    }

    public static void revAVFrame(int encPolicy, short mt, int flags, int cam_index, int timestamp, byte[] data, int dataLen) {
        Log.d(TAG, "revAVFrame >>>  " +(encPolicy-1) + " mt "+mt + " cam_index:" + cam_index +" timestamp: " + timestamp +" frame_len: " + dataLen);

        // Converts to zero-based numbering, e.g. native policy 2 is stored under key 1.
        encPolicy--; // C中的encPolicy从1开始

        int key = (encPolicy);

        BlockingQueue<RconnFramePacket> blockingQueue;
        synchronized (dataList) {
            blockingQueue = dataList.get(key);
            // The queue is created even when data is null, so later reads on that policy wait
            // instead of returning immediately.
            if (blockingQueue == null) {
                blockingQueue = new LinkedBlockingQueue<>();
                dataList.put(key, blockingQueue);
            }
        }

        if (data == null) {
            return;
        }

        // The whole array is copied, so the packet does not share the caller's buffer. dataLen is
        // kept separately and may differ from the array length.
        byte[] tmpData = new byte[data.length];
        System.arraycopy(data, 0, tmpData, 0, data.length);

        RconnFramePacket packet = new RconnFramePacket();
        packet.mt = mt;
        packet.data = tmpData;
        packet.dataLen = dataLen;

        packet.cam_index = cam_index;
        packet.timestamp = timestamp;
        packet.flags = flags;

        // The queue is unbounded, so add never blocks or fails for capacity.
        blockingQueue.add(packet);
    }

    public static void revCmdData(int cmd, byte[] data, int dataLen, int reqno, int is_resp) {
        byte[] tmpData = new byte[data.length];

        // The command data is copied before queuing for the same reason as frame data.
        System.arraycopy(data, 0, tmpData, 0, data.length);

        Log.d(TAG, "revCmdData >>>  cmd: " + cmd+" len: " + dataLen + " seqno: " + reqno + " is_resp: " + is_resp);

        RconnCmdPacket packet = new RconnCmdPacket();
        packet.cmd = cmd;
        packet.data = tmpData;
        packet.dataLen = dataLen;
        packet.reqno = reqno;
        packet.is_resp = is_resp;

        // Readers take this packet from readCmd in arrival order.
        cmdQueue.add(packet);
    }
}
