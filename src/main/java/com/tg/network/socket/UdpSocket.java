/*
 * Base for UDP device discovery with SEARCH and REPLY text datagrams. Subclasses open the socket
 * in startSocket and choose the destination in getBroadcastAddress, while this class runs the
 * receive thread, the heartbeat and sending. startThread sets running, starts a thread in
 * receiveLoop and starts a HeartbeatTimer that resends SEARCH when nothing has arrived for a
 * while. stop undoes all of this. The socket, packet, running flag and lastReceiveTime are shared
 * by the receive thread, the timer thread and the pool threads used by send.
 */
package com.tg.network.socket;

import android.text.TextUtils;
import android.util.Log;

import com.welveto.custom.base.UDPDevice;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.appcommon.android.AppLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class UdpSocket {

    protected DatagramSocket socket;

    /**
     * Serves as both the local bind port in subclasses and the destination port of every send.
     * Defaults to CLIENT_PORT (7998); setPort must come before startSocket to affect the bind.
     */
    protected int port = CLIENT_PORT;

    protected static final String SEARCH_MESSAGE = "SEARCH * CTP/1.0\r\n\r\n";

    protected Thread receiveThread;

    protected DatagramPacket packet;

    public static final int SERVER_PORT = 7997;

    public static final int CLIENT_PORT = 7998;

    protected static final int BUFFER_SIZE = 1024;

    /**
     * One buffer serves every receive through the reused packet, so each datagram overwrites the
     * previous one's data.
     */
    protected final byte[] buffer = new byte[BUFFER_SIZE];

    protected boolean running = false;

    /**
     * Starts at construction time, so without traffic the first automatic search goes out once the
     * idle threshold has passed since the object was made.
     */
    protected long lastReceiveTime = System.currentTimeMillis();

    protected static final long IDLE_THRESHOLD_MS = 10 * 1000;

    protected static final long TIMEOUT_MS = 120 * 1000;

    protected HeartbeatTimer heartbeatTimer;

    protected OnDeviceFoundListener deviceListener;

    private void closeSocket() {
        AppLogger.debug("TGUDPSocket", "[closeClient] ");
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
    private void startTimer() {
        heartbeatTimer = new HeartbeatTimer();
        heartbeatTimer.setTickListener(new HeartbeatTimer.OnTickListener() {
            @Override
            public void onTick() {
                AppLogger.verbose("TGUDPSocket", "timer is onSchedule...");
                long now = System.currentTimeMillis();
                long duration = now - lastReceiveTime;
                AppLogger.verbose("TGUDPSocket", "duration:" + duration);
                // With one-second ticks and a last datagram at t=0, ticks from about t=11 s send a
                // search each second until something arrives. Past t=120 s the time is reset to
                // now instead, so searches pause for about another 10 s and then resume.
                if (duration > TIMEOUT_MS) {//超时，对方已经下线
                    AppLogger.verbose("TGUDPSocket", "超时，对方已经下线");
                    lastReceiveTime = System.currentTimeMillis();
                } else if (duration > IDLE_THRESHOLD_MS) {//空闲，发起ping
                    send(SEARCH_MESSAGE);
                }
            }
        });
        // First tick after 1 s, then one every 1 s on the timer thread.
        heartbeatTimer.schedule(1000, 1000);
    }

    private void stopTimer() {
        AppLogger.debug("TGUDPSocket", "[exitTimer] ");
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
    }

    public abstract void startSocket();

    public void stop() {
        AppLogger.debug("TGUDPSocket", "[stopUDPSocket] ");
        // running is cleared first so the loop exits. Closing the socket makes a waiting receive
        // throw, so the loop calls stop a second time. The null checks in closeSocket and
        // HeartbeatTimer.cancel mean that second call changes nothing further.
        running = false;
        packet = null;
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        closeSocket();
        stopTimer();
    }

    public void sendSearch() {
        // Sends the same text as SEARCH_MESSAGE.
        send("SEARCH * CTP/1.0" + "\r\n" + "\r\n");
    }

    protected abstract InetAddress getBroadcastAddress() throws IOException;

    protected void receiveLoop() {
        while (running) {
            try {
                DatagramSocket client = socket;
                if (client != null && !client.isClosed()) {
                    client.receive(packet);
                }
                // Any completed receive counts as traffic for the heartbeat, whether or not it is
                // a reply.
                lastReceiveTime = System.currentTimeMillis();
            } catch (IOException ioException) {
                AppLogger.error("TGUDPSocket", "UDP数据包接收失败！线程停止 " + ioException);
                stop();
                ioException.printStackTrace();
                return;
            }
            //接收信息
            DatagramPacket received = packet;
            if (received != null && received.getLength() != 0) {
                String message = new String(received.getData(), 0, received.getLength());
                AppLogger.debug("TGUDPSocket", "receiveMessage  = " + message);
                if (message.contains("REPLY * CTP/1.0")) {
                    message = message.replace("REPLY * CTP/1.0\r\n", "");
                    String[] param = message.split("\r\n");
                    Log.d("TGUDPSocket", message);
                    UDPDevice device = new UDPDevice();
                    for (String s : param) {
                        if (s.contains("-sn")) {
                            s = s.replace("-sn", "").trim();
                            if (!TextUtils.isEmpty(s) && s.length() == 12) {
                                device.sn = s;
                            } else {
                                // A serial that is empty or not 12 characters long stops reading
                                // the rest of the reply.
                                break;
                            }
                        } else if (s.contains("-state")) {
                            s = s.replace("-state", "").replace("0x", "").trim();
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    device.state = Integer.parseInt(s, 16);
                                } catch (NumberFormatException e) {
                                    AppLogger.debug("TGUDPSocket", "[receiveMessage] invalid state = " + s);
                                }
                            }
                        } else if (s.contains("-ip")) {
                            s = s.replace("-ip", "").trim();
                            if (!TextUtils.isEmpty(s)) {
                                device.ip = s;
                            }
                        } else if (s.contains("-p2pid")) {
                            s = s.replace("-p2pid", "").trim();
                            if (!TextUtils.isEmpty(s)) {
                                int index = s.indexOf(",");
                                if (index > 0) {
                                    s = s.substring(0, index);
                                }
                                device.p2pid = s;
                            }
                        }
                    }
                    AppLogger.debug("TGUDPSocket", "[receiveMessage] device = " + device);
                    if (!TextUtils.isEmpty(device.sn) && deviceListener != null) {
                        deviceListener.onDeviceFound(device);
                    }
                }
                // Restores the full buffer length, which receive had shrunk to the last datagram's
                // size.
                if (received != null) {
                    received.setLength(BUFFER_SIZE);
                }
            }
        }
        AppLogger.error("TGUDPSocket", "UDP数据包接收失败！线程停止");
    }


    protected void startThread() {
        AppLogger.debug("TGUDPSocket", "[startSocketThread] ");
        // running is set before start so the new thread's loop does not exit at once; the timer
        // starts after the thread.
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("TGUDPSocket", "[startSocketThread] clientThread is running...");
                receiveLoop();
                AppLogger.debug("TGUDPSocket", "[startSocketThread] clientThread is stop");
            }
        });
        running = true;
        receiveThread.start();
        startTimer();
    }

    public void setPort(int port) {
        this.port = port;
    }

    public interface OnDeviceFoundListener {
        void onDeviceFound(UDPDevice device);
    }

    public void setDeviceListener(OnDeviceFoundListener l) {
        deviceListener = l;
    }

    public void send(String message) {
        // Runs on a ThreadPool task so the caller does not wait on networking. The destination is
        // looked up for every message and the datagram goes to that address at the current port. A
        // null address sends nothing. A null socket also sends nothing, yet the send is still
        // logged. The text is encoded with the platform default charset.
        ThreadPool.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress address = getBroadcastAddress();
                    if (address == null) {
                        AppLogger.debug("TGUDPSocket", "发送请求 broadcast address is null");
                        return;
                    }
                    byte[] data = message.getBytes();
                    DatagramPacket packet = new DatagramPacket(data, data.length, address, port);
                    DatagramSocket client = socket;
                    if (client != null) {
                        client.send(packet);
                    }
                    AppLogger.debug("TGUDPSocket", "发送请求 message = " + message);
                    AppLogger.debug("TGUDPSocket", "发送请求 clientPort = "+port);
                } catch (IOException e) {
                    AppLogger.debug("TGUDPSocket", "发送请求 e = " + e);
                    e.printStackTrace();
                }
            }
        });
    }
}
