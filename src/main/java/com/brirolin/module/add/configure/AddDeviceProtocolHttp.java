/*
 * Sends home Wi-Fi credentials to a device over its own hotspot with a single HTTP POST, run as a
 * ThreadPool task. sendWifiConfig first checks that the phone is joined to the device hotspot and
 * calls the scanner's bindWifiNetwork. It then takes the DHCP server address as the device's IP
 * and posts a JSON body with the SSID, password, user id and bind token to port 20202 at path
 * setwifi. An HTTP 200 yields a result message from BindTokenHelper through onSuccess; any other
 * status or thrown error goes to onError.
 */
package com.brirolin.module.add.configure;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.WifiUtil;

import com.brirolin.module.add.configure.BindTokenHelper;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class AddDeviceProtocolHttp {

    private static final String TAG = "AddDeviceProtocolHttp";

    /**
     * Both methods are called from inside the task handed to ThreadPool, not on the caller's
     * thread.
     */
    public interface ProtocolCallback {

        /**
         * @param msg 返回 BindToken
         */
        void onSuccess(String msg);

        void onError(String msg);
    }

    /**
     * 设备 HTTP 配网协议
     *
     * @param wifiSsid
     * @param wifiPas
     * @param bindToken
     * @param callback
     */
    private static void sendWifiConfig(String deviceApSsid, ProtocolCallback callback, Context context, String bindToken, String wifiSsid, String wifiPas, String userId) {

        HttpURLConnection urlConnection = null;
        try {
            // Fails fast without opening a connection when the phone is not on the device hotspot.
            boolean isDeviceApConnected = WifiUtil.isConnectedTo(deviceApSsid);
            AppLogger.log(TAG, "[send] isDeviceApConnected : " + isDeviceApConnected);

            // 检测手机是否是处于连接设备 AP
            if (!isDeviceApConnected) {
                AppLogger.log(TAG, "[send] not connected to device ap : " + deviceApSsid);
                callback.onError("not connected to device ap: " + deviceApSsid);
                return;
            }

            // Called before the connection is opened, so whatever network binding it performs
            // applies to the request below.
            AccessPointScannerHolder.getScanner().bindWifiNetwork(context);

            AppLogger.log(TAG, "[send] already connected to device ap : " + deviceApSsid);

            WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();
            // The hotspot's DHCP server address is used as the device's address, and the request
            // goes there.
            String deviceIp = StringUtil.intToIpAddress(dhcpInfo.serverAddress);

            AppLogger.log(TAG, "[send] device ip : " + deviceIp);

            // A missing or empty token is replaced with a new one from BindTokenHelper, and that
            // same token goes into both the request body and the success message.
            if (TextUtils.isEmpty(bindToken)) {
                bindToken = BindTokenHelper.createBindToken();
            }

            JSONObject param = new JSONObject();
            param.put("ssid", wifiSsid);
            param.put("key", wifiPas);
            param.put("userid", String.valueOf(userId));
            param.put("bind_token", bindToken);

            String paramStr = param.toJSONString();

            // The password is left out of this log line.
            AppLogger.log(TAG, "[send] params ssid : " + wifiSsid + ", userid : " + userId);

            final String urlPath = "http://" + deviceIp + ":" + "20202" + "/" + "setwifi";

            AppLogger.log(TAG, "[send] urlPath = " + urlPath);

            URL url = new URL(urlPath);

            urlConnection = (HttpURLConnection) url.openConnection();
            // Connect and read each time out after 5 seconds, so a silent device fails within
            // about 10 seconds and reaches onError through the catch.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
            String content = paramStr;
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            out.write(content.getBytes());
            out.flush();
            out.close();

            int response = urlConnection.getResponseCode();

            AppLogger.log(TAG, "[send] responseCode = " + response);

            // Only status 200 counts as success; any other code, including other 2xx codes, is
            // passed on as "error = <code>".
            if (response == 200) {
                String msg = BindTokenHelper.buildResultMessage(wifiSsid, wifiPas, userId, bindToken);
                AppLogger.log(TAG, "[send] callback success");
                callback.onSuccess(msg);
            } else {
                AppLogger.log(TAG, "[send] callback error = " + response);
                callback.onError("error = " + response);
            }
        } catch (Throwable e) {
            // Catches every Throwable, including one thrown by callback.onSuccess, in which case
            // onError is also called; the text carries only getMessage, which may be null.
            AppLogger.log(TAG, "[send] catch error = " + Log.getStackTraceString(e));
            callback.onError("error = " + e.getMessage());
        } finally {
            // Runs on every path, including the early return above, and releases the connection if
            // one was opened.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Returns at once; the result comes only through the callback.
     */
    public static void sendAsync(Context context, String deviceApSsid, String wifiSsid, String wifiPas, String userId, String bindToken, ProtocolCallback callback) {
        ThreadPool.executeTask(() -> sendWifiConfig(deviceApSsid, callback, context, bindToken, wifiSsid, wifiPas, userId));
    }

    /**
     * Passes an empty token, so sendWifiConfig creates one.
     */
    public static void sendWithoutBindToken(Context context, String deviceApSsid, String wifiSsid, String wifiPas, String userId, ProtocolCallback callback) {
        sendAsync(context, deviceApSsid, wifiSsid, wifiPas, userId, "", callback);
    }
}
