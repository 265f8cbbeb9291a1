/*
 * Discovers devices over Wi-Fi while the phone may also have other networks. The constructor binds
 * the whole process to a Wi-Fi network, and startSocket binds the UDP socket to the phone's own
 * Wi-Fi address. getBroadcastAddress targets either a saved access point host or the limited
 * broadcast address. The receive thread, heartbeat and reply parsing come from UdpSocket.
 */
package com.tg.network.socket;

import android.text.TextUtils;

import com.brirolin.base.toolkit.SharedPrefsUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tg.appcommon.android.AppLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;

public class UdpWifiSocket extends UdpSocket{

    private static final String TAG = "UDPWifiSocket";

    /** The setting naming the device's access point host, asked instead of the broadcast. */
    public static final String PRE_DEVICE_AP_HOST_KEY = "pre_device_ap_host";

    private final Context context;

    public UdpWifiSocket(Context context) {
        this.context = context;
        AppLogger.debug(TAG, "[UDPWifiSocket] new-instance");
        // The binding completes later in a callback, so startSocket may run before the process is
        // bound.
        bindToWifiNetwork(context);
    }


    /**
     * 数据流走Wifi
     */
    public static void bindToWifiNetwork(Context context) {
        AppLogger.debug(TAG, "[setCameraUseWifiData] ");
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        NetworkRequest request = builder
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
        try {
            // The callback unregisters itself on the first Wi-Fi network offered, so one call
            // binds only once. The binding sets the default network for every socket the process
            // opens afterwards, not only this one.
            connectivityManager.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    AppLogger.debug(TAG, "[setCameraUseWifiData][onAvailable] ");
                    connectivityManager.unregisterNetworkCallback(this);
                    // bindProcessToNetwork exists from API 23; older versions use the static
                    // setProcessDefaultNetwork.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                }
            });
        } catch (SecurityException e) {
            // A refused request is only logged, and traffic keeps using the default network.
            AppLogger.debug(TAG, "[setCameraUseWifiData] error = " + e);
        }
    }

    @Override
    public void startSocket() {
        AppLogger.debug(TAG, "[startUDPSocket] client = " + socket);
        if (socket != null) {
            return;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifi.getDhcpInfo();
            int localUDPIP = dhcpInfo.ipAddress;
            ByteBuffer buffer = ByteBuffer.allocate(4);
            // 把 int 数据放入缓冲区
            buffer.putInt(localUDPIP);
            // 反转字节顺序
            for (int j = 0; j < buffer.capacity() / 2; j++) {
                byte temp = buffer.get(j);
                buffer.put(j, buffer.get(buffer.capacity() - j - 1));
                buffer.put(buffer.capacity() - j - 1, temp);
            }
            InetAddress addr = InetAddress.getByAddress(buffer.array());
            // The socket is bound to this address and port; each receive replaces the address and
            // port given to the packet with the sender's.
            socket = new DatagramSocket(port, addr);
            if(packet == null){
                packet = new DatagramPacket(this.buffer, this.buffer.length, addr, port);
            }
            startThread();
        } catch (SocketException | UnknownHostException e) {
            // Failures are only logged and leave socket null, so a later call tries again; no
            // thread or timer has been started.
            AppLogger.debug(TAG, "[startUDPSocket] error = " + e);
        }
    }

    @Override
    protected InetAddress getBroadcastAddress() throws IOException {
        // A saved device access point host (the setting PRE_DEVICE_AP_HOST_KEY) is asked
        // directly; otherwise this is the limited broadcast address, not the subnet broadcast
        // address used by UdpLanSocket.
        String apHost = SharedPrefsUtils.getStringOrNull(context, PRE_DEVICE_AP_HOST_KEY);
        if (!TextUtils.isEmpty(apHost)) {
            return InetAddress.getByName(apHost);
        }
        return InetAddress.getByName("255.255.255.255");
    }
}
