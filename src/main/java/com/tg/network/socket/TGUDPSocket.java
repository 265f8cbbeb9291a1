/*
 * Finds devices on the local network over UDP broadcast. startSocketThread starts a thread that
 * loops in receiveMessage. That loop parses each REPLY packet into a UDPDevice and hands it to the
 * listener. The same call starts a HeartbeatTimer that notifies the listener while replies keep
 * arriving within TIME_OUT. sendMessage broadcasts text from a pool thread to getBroadcastAddress
 * at clientPort. This class uses client and receivePacket and clears them in stopUDPSocket, but
 * never creates them. stopUDPSocket also stops the loop and the timer.
 */
package com.tg.network.socket;

import android.text.TextUtils;
import android.util.Log;

import com.welveto.custom.base.UDPDevice;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.TGLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public abstract class TGUDPSocket {
    // 本地超时时间，默认2分钟
    public static final long TIME_OUT = 2 * 60 * 1000;
    /**
     * Updated after every receive attempt that does not throw. The timer compares it with the
     * current time against TIME_OUT, and starting it at construction gives a full window before
     * any reply.
     */
    public long lastReceiveTime;
    public static final int DEFAULT_CLIENT_PORT = 7998;

    public static final int AP_CLIENT_PORT = 7997;
    public static final int BUFFER_LENGTH = 1024;
    /**
     * Discovery request sent by startSearchDevice; replies are recognised by their REPLY * CTP/1.0
     * header line.
     */
    public static final String search = "SEARCH * CTP/1.0\r\n\r\n";
    public final byte[] receiveByte = new byte[BUFFER_LENGTH];

    public DatagramSocket client;
    public int clientPort = DEFAULT_CLIENT_PORT;

    public DatagramPacket receivePacket;
    public OnReceiveUDPSocketLister onReceiveUDPSocketLister;
    /**
     * Keeps receiveMessage looping. stopUDPSocket clears it and also closes client, so a receive
     * that is blocked ends with an IOException.
     */
    public boolean isThreadRunning = false;
    public Thread clientThread;

    //心跳间隔为10s
    public static final long HEARTBEAT_MESSAGE_DURATION = 10000; // 10s

    public HeartbeatTimer timer;

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }

    public void setOnReceiveUDPSocketLister(OnReceiveUDPSocketLister onReceiveUDPSocketLister) {
        this.onReceiveUDPSocketLister = onReceiveUDPSocketLister;
    }

    public TGUDPSocket() {
        this.lastReceiveTime = System.currentTimeMillis();
    }

    public void receiveMessage() {
        while (isThreadRunning) {
            try {
                if (client != null && !client.isClosed()) {
                    client.receive(receivePacket);
                }
                this.lastReceiveTime = System.currentTimeMillis();
            } catch (IOException e) {
                TGLog.e("TGUDPSocket", "UDP数据包接收失败！线程停止 " + e);
                // Any receive failure ends the loop for good, including the one raised when
                // stopUDPSocket closes the socket. Calling stopUDPSocket here also closes the
                // socket and stops the timer.
                stopUDPSocket();
                e.printStackTrace();
                return;
            }

            // A zero-length packet is skipped without parsing.
            DatagramPacket packet = receivePacket;
            if (packet != null && packet.getLength() != 0) {
                String strReceive = new String(packet.getData(), 0, packet.getLength());
                TGLog.i("TGUDPSocket", "receiveMessage  = " + strReceive);
                if (strReceive.contains("REPLY * CTP/1.0")) {
                    String sn, ip, p2pId;
                    int state;
                    strReceive = strReceive.replace("REPLY * CTP/1.0\r\n", "");
                    String[] device_info = strReceive.split("\r\n");
                    UDPDevice udpDevice = new UDPDevice();
                    Log.d("TGUDPSocket", strReceive);
                    for (String temp : device_info) {
                        if (temp.contains("-sn")) {
                            sn = temp.replace("-sn", "").trim();
                            // Only 12-character serial numbers are accepted. Any other value
                            // breaks out of the loop, drops the remaining lines and leaves sn
                            // unset, so the device is not reported.
                            if (TextUtils.isEmpty(sn) || sn.length() != 12)
                                break;
                            udpDevice.sn = sn;
                        } else if (temp.contains("-state")) {
                            String s = temp.replace("-state", "").replace("0x", "").trim();
                            if (!TextUtils.isEmpty(s)) {
                                // The state is hex with an optional 0x prefix, so "-state 0x1A"
                                // becomes 26. A value that is not hex leaves state unset.
                                try {
                                    state = Integer.parseInt(s, 16);
                                    udpDevice.state = state;
                                } catch (NumberFormatException e) {
                                    TGLog.e("TGUDPSocket", "invalid state " + s);
                                }
                            }
                        } else if (temp.contains("-ip")) {
                            ip = temp.replace("-ip", "").trim();
                            if (!TextUtils.isEmpty(ip))
                                udpDevice.ip = ip;
                        } else if (temp.contains("-p2pid")) {
                            p2pId = temp.replace("-p2pid", "").trim();
                            if (!TextUtils.isEmpty(p2pId)) {
                                // Keeps only the text before the first comma, so "ABC-123,xyz"
                                // gives "ABC-123". A comma at index 0 leaves the value whole.
                                int commaIndex = p2pId.indexOf(",");
                                if (commaIndex > 0)
                                    p2pId = p2pId.substring(0, commaIndex);
                                udpDevice.p2pid = p2pId;
                            }
                        }
                    }
                    TGLog.i("TGUDPSocket", "[receiveMessage] device = " + udpDevice);
                    // Replies without an accepted sn are logged but never passed to the listener.
                    if (!TextUtils.isEmpty(udpDevice.sn))
                        if (onReceiveUDPSocketLister != null) {
                            onReceiveUDPSocketLister.onReceive(udpDevice);
                        }
                }
                if (packet != null) {
                    // receive shrinks the packet length to the datagram it just read. Resetting it
                    // to the full buffer keeps later, longer datagrams from being cut short.
                    packet.setLength(BUFFER_LENGTH);
                }
            }
        }
        TGLog.e("TGUDPSocket", "UDP数据包接收失败！线程停止");
    }

    public void sendMessage(String strSend) {
        // Sending runs on a pool thread so callers on the main thread do no network work. The task
        // does nothing when client is null.
        TGThreadPool.execute(new SendMessageTask(this, strSend));
    }

    public void startSearchDevice() {
        sendMessage(search);
    }

    public void startSocketThread() {
        TGLog.i("TGUDPSocket", "[startSocketThread] ");
        // The flag is set before start, so the new thread's first loop check sees it as true.
        clientThread = new Thread(new UdpReceiveTask(this));
        isThreadRunning = true;
        clientThread.start();

        timer = new HeartbeatTimer();
        
        timer.setTickListener(new SearchTimerListener(this));
        timer.schedule(1000, 1000);
    }

    public void stopUDPSocket() {
        TGLog.i("TGUDPSocket", "[stopUDPSocket] ");
        this.isThreadRunning = false;
        // Cleared before the socket closes, so a pass that has not yet read it finds no packet to parse.
        this.receivePacket = null;
        if (clientThread != null) {
            clientThread.interrupt();
        }

        TGLog.i("TGUDPSocket", "[closeClient] ");
        if (client != null) {
            client.close();
            client = null;
        }
        TGLog.i("TGUDPSocket", "[exitTimer] ");
        if (timer != null) {
            timer.cancel();
        }
    }

    public abstract void startUDPSocket();

    public abstract InetAddress getBroadcastAddress() throws IOException;

    public interface OnReceiveUDPSocketLister {
        void onReceive(UDPDevice udpDevice);
    }

    static class UdpReceiveTask implements Runnable {
        private TGUDPSocket socket;

        UdpReceiveTask(TGUDPSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            if (socket != null) {
                socket.receiveMessage();
            }
        }
    }

    static class SendMessageTask implements Runnable {
        private String strSend;
        private TGUDPSocket socket;

        SendMessageTask(TGUDPSocket socket, String search) {
            this.socket = socket;
            this.strSend = search;
        }

        @Override
        public void run() {
            DatagramSocket client = socket != null ? socket.client : null;
            if (client != null) {
                try {
                    InetAddress broadcastAddress = socket.getBroadcastAddress();
                    byte[] data = strSend.getBytes();
                    client.send(new DatagramPacket(
                            data,
                            data.length,
                            broadcastAddress,
                            socket.clientPort
                    ));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    static class SearchTimerListener implements HeartbeatTimer.OnTickListener {

        private TGUDPSocket tgGateway;

        SearchTimerListener(TGUDPSocket tgGateway) {
            this.tgGateway = tgGateway;
        }

        @Override
        public void onTick() {
            // While some reply has arrived within the last TIME_OUT (two minutes), every tick
            // passes an empty UDPDevice to the listener. After that, ticks pass silently until
            // lastReceiveTime moves again.
            if (System.currentTimeMillis() - tgGateway.lastReceiveTime <= TIME_OUT) {
                UDPDevice udpDevice = new UDPDevice();
                tgGateway.onReceiveUDPSocketLister.onReceive(udpDevice);
            }
        }
    }

}
