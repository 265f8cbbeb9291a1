/*
 * Discovers devices on the Wi-Fi LAN. It binds a broadcast-enabled UDP socket on the configured
 * port and sends searches to the subnet broadcast address worked out from DHCP data. Each CTP
 * reply is turned into a UDPDevice for the listener. startSocket opens the socket, and then the
 * base class starts the receive thread and the heartbeat timer; the base class's send asks
 * getBroadcastAddress for every message. receiveLoop replaces the base loop with the same reply
 * parsing but takes the packet reference before each receive.
 */
package com.tg.network.socket;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.welveto.custom.base.UDPDevice;
import com.tg.appcommon.android.AppLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpLanSocket extends UdpSocket {

    private final WifiManager wifiManager;

    private static final String TAG = "UDPLanSocket";

    /**
     * Only the WifiManager is kept, and it is fetched through the application context.
     */
    public UdpLanSocket(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void startSocket() {
        // A second call while a socket is open does nothing, so the thread and timer are started
        // once per open socket.
        if (socket != null) return;
        try {
            socket = new DatagramSocket(port);
            // Broadcast must be enabled for datagrams to the subnet broadcast address to be sent.
            socket.setBroadcast(true);
            // A packet left from an earlier start is reused unless stop cleared it; it wraps the
            // base class's shared 1024-byte buffer.
            if (packet == null) {
                packet = new DatagramPacket(buffer, buffer.length);
            }
            startThread();
        } catch (SocketException e) {
            e.printStackTrace();
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }

    @Override
    protected InetAddress getBroadcastAddress() throws IOException {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        // A null address makes send drop the datagram.
        if (dhcp == null) {
            Log.d(TAG, "Could not get dhcp info");
            return null;
        }

        // 广播地址 = 网段地址 | 子网掩码取反
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    @Override
    protected void receiveLoop() {
        while (running) {
            // The packet is captured before receive, so if stop clears the field while receive
            // waits, this iteration still reads the same packet.
            DatagramPacket received = packet;
            try {
                DatagramSocket client = socket;
                if (client != null && !client.isClosed()) {
                    client.receive(received);
                }
                // Any completed receive counts as traffic for the heartbeat, even a datagram that
                // is not a reply.
                lastReceiveTime = System.currentTimeMillis();
            } catch (IOException ioException) {
                // A receive failure, including the one caused by stop closing the socket, stops
                // everything and ends this thread.
                AppLogger.error(TAG, "UDP数据包接收失败！线程停止");
                stop();
                ioException.printStackTrace();
                return;
            }
            //接收信息
            if (received != null && received.getLength() != 0) {
                String message = new String(received.getData(), 0, received.getLength());
                AppLogger.info(message);
                if (message.contains("REPLY * CTP/1.0")) {
                    message = message.replace("REPLY * CTP/1.0\r\n", "");
                    String[] param = message.split("\r\n");
                    Log.d(TAG, message);
                    UDPDevice device = new UDPDevice();
                    for (String s : param) {
                        if (s.contains("-sn")) {
                            s = s.replace("-sn", "").trim();
                            if (!TextUtils.isEmpty(s) && s.length() == 12) {
                                device.sn = s;
                            } else {
                                // An sn that is not exactly 12 characters after trimming ends
                                // parsing of this reply, so no later line is read; for example -sn
                                // ABCDEF123456 is kept.
                                break;
                            }
                        } else if (s.contains("-state")) {
                            s = s.replace("-state", "").replace("0x", "").trim();
                            if (!TextUtils.isEmpty(s)) {
                                try {
                                    // A line -state 0x1A becomes 1A and parses as 26; an
                                    // unparsable value is only logged and state is left as it was.
                                    device.state = Integer.parseInt(s, 16);
                                } catch (NumberFormatException e) {
                                    Log.d(TAG, "invalid state = " + s);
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
                                    // -p2pid ABC123,extra keeps ABC123; a comma at index 0 leaves
                                    // the whole string.
                                    s = s.substring(0, index);
                                }
                                device.p2pid = s;
                            }
                        }
                    }

                    // A device is reported only if an sn line set a non-empty serial and a
                    // listener is registered.
                    if (!TextUtils.isEmpty(device.sn) && deviceListener != null) {
                        deviceListener.onDeviceFound(device);
                    }
                }
                if (received != null) {
                    // receive shrinks the packet length to the last datagram, so it is reset to
                    // the full buffer; otherwise later, longer replies would be cut off.
                    received.setLength(BUFFER_SIZE);
                }
            }
        }
        AppLogger.error(TAG, "UDP数据包接收失败！线程停止");
    }
}
