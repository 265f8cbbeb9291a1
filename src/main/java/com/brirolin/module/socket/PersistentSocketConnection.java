/*
 * Keeps one socket.io connection alive and turns its events into package-restricted broadcasts and
 * Messenger messages. The constructor registers a destroy receiver and a network callback; connect
 * derives the server URL, opens a websocket-only socket, registers handlers and starts a
 * HeartbeatTimer. Each 30-second tick, and each network change reporting internet, runs
 * onHeartbeat, which retries or rebuilds the socket. Doorbell events also go to MessageCenter,
 * while webrtc payloads and connect or disconnect states go to the Messenger last seen as replyTo;
 * destroy stops this until connect is called again.
 */
package com.brirolin.module.socket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.brirolin.core.trouble.shooting.logging.LogUploader;
import com.tg.app.util.EventTracker;
import com.tg.appcommon.android.AppLogger;

import app.api.ApiUrls;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import message.MessageCenter;
import message.MessageItem;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

class PersistentSocketConnection implements HeartbeatTimer.HeartbeatListener {

    private static final String TAG = "_PersistentConnection_SocketIoConnection";

    private static volatile PersistentSocketConnection instance;

    private Context context;
    /**
     * Receives every heartbeat forwarded after onHeartbeat's own check; destroy sets it to null.
     */
    private HeartbeatTimer.HeartbeatListener listener;
    /**
     * Set true by onConnect and by a heartbeat that finds the socket connected, false by
     * disconnects, failed checks, connect and destroy; isConnected returns it.
     */
    private boolean connected = false;
    /**
     * Counts heartbeat checks that found the socket disconnected; it is reset only when it reaches
     * 5 and the connection is rebuilt.
     */
    private int retryCount = 0;
    private HeartbeatTimer heartbeat;
    /**
     * Volatile because the socket and network callbacks read it on their own threads; while true,
     * onHeartbeat does nothing.
     */
    private volatile boolean destroyed = false;

    /**
     * Replaced by the replyTo of each incoming message, so RTC events go to whichever client wrote
     * last; null until the first message arrives.
     */
    private Messenger remoteMessenger;

    /**
     * Read when connect builds the query string and when reportStatus builds its map, so it must
     * be set before connect to reach the server.
     */
    private int userId;

    private Socket socket;

    /**
     * Its Handler is built at field init with no Looper, so the thread that first calls
     * getInstance must have one.
     */
    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            remoteMessenger = msg.replyTo;
            // The same bundle key is used in both directions: this handler reads it, and
            // sendEventToRtc and sendRtcEvent write it.
            String bundleData = msg.getData().getString("RtcIProcess_bundle_data");

            AppLogger.log(TAG, "[receiveEventFromRTC] is-connected = " + (socket != null && socket.connected()));
            AppLogger.log(TAG, "[receiveEventFromRTC] data = " + bundleData);

            // Payloads arriving while the socket is offline are logged and dropped, not queued.
            if (socket != null && socket.connected()) {
                if (!TextUtils.isEmpty(bundleData)) {
                    socket.send(bundleData);
                    AppLogger.log(TAG, "[receiveEventFromRTC] sent via socket");
                }
            } else {
                AppLogger.log(TAG,  "[receiveEventFromRTC] socket offline");
            }
        }
    });

    private PersistentSocketConnection(Context context) {

        this.context = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brirolin.socket.io.SOCKET_DESTROY_ACTION");
        // Android 13 and later require an export flag for runtime receivers; RECEIVER_NOT_EXPORTED
        // limits the destroy action to this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new SocketIoDestroyReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new SocketIoDestroyReceiver(), filter);
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(@NotNull Network network, @NotNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                handleNetworkChanged(networkCapabilities);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);

                // After a network is lost, the active network decides what happens: with none,
                // nothing is done, otherwise its capabilities may trigger a heartbeat.
                if (connectivityManager != null) {
                    Network active = null;
                    // getActiveNetwork needs API 23, so on older devices active stays null and
                    // onLost returns early.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        active = connectivityManager.getActiveNetwork();
                    }
                    if (active == null) {
                        return;
                    }
                    NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(active);
                    handleNetworkChanged(capabilities);
                }
            }
        };

        // An empty request builder matches any network, so capability changes on every network
        // call handleNetworkChanged.
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        }
    }

    /**
     * Each call adds listeners to the current socket; connect creates a new socket first, so
     * listeners are not stacked on one socket.
     */
    private void registerSocketEvents() {
        if (socket != null) {
            socket.on("connect", this::onConnect);
            socket.on("connect_timeout", this::onConnectTimeout);
            socket.on("connecting", PersistentSocketConnection::onConnecting);
            socket.on("reconnect", PersistentSocketConnection::onReconnect);
            socket.on("disconnect", this::onDisconnect);
            socket.on("error", PersistentSocketConnection::onError);
            socket.on("ping", PersistentSocketConnection::onPing);
            socket.on("pong", PersistentSocketConnection::onPong);
            socket.on("connect_error", this::onConnectError);
            socket.on("connect_timeout", PersistentSocketConnection::logConnectTimeout);

            socket.on("reconnect_error", PersistentSocketConnection::onReconnectError);
            socket.on("reconnect_attempt", PersistentSocketConnection::onReconnectAttempt);

            socket.on("add_device", this::onAddDevice);
            socket.on("unbind", this::onUnbind);
            socket.on("device_status", this::onDeviceStatus);

            socket.on("account_status", this::onAccountStatus);
            socket.on("device_share", this::onDeviceShare);
            socket.on("device_update_status", this::onDeviceUpdateStatus);

            socket.on("doorbell", this::onDoorbell);

            socket.on("webrtc", this::onWebrtc);
            socket.on("app_log_upload", this::onAppLogUpload);
        }
    }

    private void onAppLogUpload(Object... args) {
        notifyUploadLogging();
    }

    private void onWebrtc(Object... args) {
        sendRtcEvent(args);
    }

    /**
     * what = 1 marks a JSON payload; sendEventToRtc uses what = 0 for status strings such as
     * connect and disconnect.
     */
    private void sendRtcEvent(Object... args) {
        // Only a JSONObject first argument is forwarded; other shapes, or no registered client,
        // are skipped silently.
        if (args.length > 0 && args[0] instanceof JSONObject) {
            Message message = new Message();
            message.what = 1;

            AppLogger.log(TAG, "[rtc-event] " + args[0]);
            try {
                if (remoteMessenger != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("RtcIProcess_bundle_data", ((JSONObject) args[0]).toString());
                    message.setData(bundle);
                    remoteMessenger.send(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }


    private void unregisterSocketEvents() {
        if (socket != null) {
            socket.off("connect");
            socket.off("connect_timeout");
            socket.off("connecting");
            socket.off("reconnect");
            socket.off("disconnect");

            socket.off("add_device");
            socket.off("unbind");

            socket.off("device_status");
            socket.off("device_share");
            socket.off("account_status");

            socket.off("doorbell");
        }
    }

    /**
     * Double-checked locking on the volatile field builds a single instance; the application
     * context is kept so the singleton holds no Activity.
     */
    public static PersistentSocketConnection getInstance(Context context) {
        if (instance == null) {
            synchronized (PersistentSocketConnection.class) {
                if (instance == null) {
                    instance = new PersistentSocketConnection(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private void onUnbind(Object... args) {
        dispatchEvent("unbind", args);
    }

    private void onAddDevice(Object... args) {
        dispatchEvent("add_device", args);
    }

    private void onDeviceStatus(Object... args) {
        dispatchEvent("device_status", args);
    }

    private void onDeviceShare(Object... args) {
        dispatchEvent("device_share", args);
    }

    private void onAccountStatus(Object... args) {
        dispatchEvent("account_status", args);
    }

    private void onDeviceUpdateStatus(Object... args) {
        dispatchEvent("device_update_status", args);
    }


    /********************************** push-related events **********************************/

    private void onDoorbell(Object... args) {
        dispatchDoorbell(args);
    }

    /**
     * Each valid doorbell payload goes two ways: a MessageCenter item and a broadcast with the
     * push RECEIVE action, limited to this package.
     */
    private void dispatchDoorbell(Object... args) {
        if (args.length > 0 && args[0] instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) args[0];

            AppLogger.log(TAG, "[ring-event]: " + jsonObject);

            Intent intent = new Intent();
            MessageCenter.INSTANCE.post(new MessageItem("doorbell", jsonObject.toString()));
            intent.setPackage(context.getPackageName());
            intent.setAction("com.brirolin.push.action.RECEIVE");
            intent.putExtra("extra", jsonObject.toString());
            context.sendBroadcast(intent);

        } else {
            AppLogger.log(TAG, "[ring-event]: data error");
        }
    }

    /********************************** push-related events **********************************/


    /********************************** system events **********************************/

    private void onConnect(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_CONNECT");

        // The RTC client is told first, then the flag is set, then the connect timing started in
        // connect or onReconnect is closed.
        sendEventToRtc("connect");

        connected = true;

        reportStatus("socket_connect", "connect");
    }

    private void onDisconnect(Object... args) {
        reportStatus("socket_disconnect", "disconnect");
        sendEventToRtc("disconnect");

        connected = false;
        AppLogger.log(TAG, "[receive-event]: EVENT_DISCONNECT " + Arrays.toString(args));
    }

    private void onConnectError(Object... args) {
        reportStatus("socket_connect", "connect_error");
        if (args.length > 0 && args[0] instanceof Throwable) {
            AppLogger.log(TAG, "[receive-event]: EVENT_CONNECT_ERROR " + Log.getStackTraceString((Throwable) args[0]));
        } else {
            AppLogger.log(TAG, "[receive-event]: EVENT_CONNECT_ERROR " + Arrays.toString(args));
        }
    }

    private void onConnectTimeout(Object... args) {

        reportStatus("socket_connect", "connect_timeout");
        AppLogger.log(TAG, "[receive-event]: EVENT_CONNECT_TIMEOUT" + Arrays.toString(args));
    }

    /**
     * Restarts the socket_connect timing so the next reportStatus for that key measures the
     * reconnect.
     */
    private static void onReconnect(Object... args) {

        EventTracker.startEvent("socket_connect");
        AppLogger.log(TAG, "[receive-event]: EVENT_RECONNECT" + Arrays.toString(args));
    }

    private static void onConnecting(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_CONNECTING ");
    }

    private static void onError(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_ERROR " + Arrays.toString(args));
    }

    private static void onPing(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_PING ...");
    }

    private static void onPong(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_PONG " + Arrays.toString(args));
    }

    private static void onReconnectError(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_RECONNECT_ERROR " + Arrays.toString(args));
    }

    private static void onReconnectAttempt(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_RECONNECT_ATTEMPT " + Arrays.toString(args));
    }

    /********************************** system events **********************************/


    /********************************** log upload events **********************************/

    private void notifyUploadLogging() {
        AppLogger.log(TAG, "[notifyUploadLoggingEvent] ");

        // 上传日志
        LogUploader.INSTANCE.upload((resp) -> {
            AppLogger.log(TAG, "[notifyUploadLoggingEvent] resp = " + resp);
        });
    }

    /********************************** log upload events **********************************/


    private void dispatchEvent(String event, Object... args) {

        if (context == null) {
            AppLogger.log(TAG, "[dispatch-event]: context == null， ignore event");
            return;
        }

        AppLogger.log(TAG, "[dispatch-event]: event = " + event);
        if (args.length > 0 && args[0] instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) args[0];

            AppLogger.log(TAG, "[dispatch-event]: data = " + jsonObject);

            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("com.brirolin.socket.io.SOCKET_EVENT_ACTION");
            intent.putExtra("com.brirolin.socket.io.SOCKET_EVENT", event);
            intent.putExtra("com.brirolin.socket.io.SOCKET_PARAM", jsonObject.toString());
            context.sendBroadcast(intent);


        } else {
            AppLogger.log(TAG, "[dispatch-event]: data error");
        }
    }

    /**
     * With no registered client the message is simply not sent; a send failure is logged with
     * whether the client's binder is still alive.
     */
    private void sendEventToRtc(String event) {
        Message message = new Message();
        message.what = 0;

        try {
            AppLogger.log(TAG, "[sendEventToRTC] " + event);
            if (remoteMessenger != null) {
                Bundle bundle = new Bundle();
                bundle.putString("RtcIProcess_bundle_data", event);
                message.setData(bundle);
                remoteMessenger.send(message);
            }
        } catch (Exception e) {
            if (remoteMessenger != null) {
                AppLogger.log(TAG, "[sendEventToRTC] send to webretc message failed, clientMessenger  " + remoteMessenger.getBinder().isBinderAlive());
            }
        }

    }

    private static void logConnectTimeout(Object... args) {
        AppLogger.log(TAG, "[receive-event]: EVENT_CONNECT_TIMEOUT " + Arrays.toString(args));
    }

    /********************************* heart-beat *********************************/
    private void handleNetworkChanged(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return;
        }

        boolean hasNet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (hasNet) {
            onHeartbeat();
        }
    }

    @Override
    public void onHeartbeat() {
        if (destroyed) {
            return;
        }

        // Example: four disconnected checks in a row each call socket.connect(); the fifth
        // rebuilds through connect() and sets retryCount back to 0.
        if (socket != null && !socket.connected()) {
            connected = false;
            retryCount++;

            if (retryCount >= 5) {
                AppLogger.log(TAG, "[heart-beat]: NOT connected too many times, rebuild connection");
                connect();
                retryCount = 0;
            } else {
                AppLogger.log(TAG, "[heart-beat]: NOT connected, retry");
                socket.connect();
            }
        } else if (socket == null) {
            connected = false;
            if (heartbeat != null) {
                AppLogger.log(TAG, "[heart-beat]: no socket, rebuild connection");
                connect();
            }
        } else {
            connected = true;
            AppLogger.log(TAG, "[heart-beat]: connected");
        }

        if (listener != null) {
            listener.onHeartbeat();
        }
    }
    /********************************* heart-beat *********************************/

    /********************************** report status *********************************/
    private void reportStatus(String key, String status) {
        // The map is built on the calling thread, but EventTracker.endEvent is posted to the main
        // Looper.
        HashMap<String, String> map = new HashMap<>();
        map.put("socket_id", socket.id());
        map.put("user_id", String.valueOf(userId));
        map.put("status", status);
        AppLogger.log(TAG, "[uploadEnd-event] " + key + " stauts：" + status);

        new Handler(Looper.getMainLooper()).post(() -> uploadStatus(key, map));
    }

    private static void uploadStatus(String key, HashMap<String, String> map) {
        EventTracker.endEvent(key, map);
    }
    /********************************** report status **********************************/

    public void connect() {
        AppLogger.log(TAG, "[connect] *************************************** start ...");
        destroyed = false;

        // Clearing destroyed comes first, so even an early return here lets later heartbeats act
        // again.
        if (context == null) {
            AppLogger.log(TAG, "[connect] context == null");
            return;
        }

        if (socket != null) {
            // Removing all listeners before closing keeps the old socket's events out of this
            // object's handlers.
            socket.off();
            socket.close();
        }

        try {
            String defaultUrl = ApiUrls.secondaryUrlOne;
            String localUrl = SharedPrefsUtils.getStringOrNull(context, "pre_websocket_url");
            AppLogger.log(TAG, "[connect] localUrl = " + localUrl);
            String wsUrl = TextUtils.isEmpty(localUrl) ? defaultUrl : localUrl;
            wsUrl = wsUrl.replace("wss://", "https://").replace("ws://", "http://");
            if (EnvironmentConfig.isTestMode()) {
                wsUrl = wsUrl.replace("https://", "http://");
            }

            URL url = new URL(wsUrl);

            int port = url.getPort();
            if (port == -1) {
                port = TextUtils.equals(url.getProtocol(), "https") ? 443 : 80;
            }

            String socketUrl = String.format("%s://%s:%s", url.getProtocol(), url.getHost(), port);
            AppLogger.log(TAG, "[connect] socketUrl = " + socketUrl);
            IO.Options options = new IO.Options();
            options.path = url.getPath();
            options.query = "user_id=" + userId + "&target=app&platform=android&app_version=" + AppInstallUtil.getVersionName(context);
            // Limiting transports to websocket skips the client's polling transport.
            options.transports = new String[]{"websocket"};
            AppLogger.log(TAG, "[connect] options.query = " + options.query);

            socket = IO.socket(socketUrl, options);
            registerSocketEvents();
            AppLogger.log(TAG, "[connect] calling connect ...");

            // Reset before connecting so isConnected reports false until onConnect fires for the
            // new socket.
            connected = false;
            socket.connect();
            EventTracker.startEvent("socket_connect");
        } catch (Throwable throwable) {
            AppLogger.log(TAG, "[connect] error -  " + Log.getStackTraceString(throwable));
        }

        // Runs even if the try block threw, so a fresh 30-second heartbeat keeps retrying after a
        // failed setup.
        if (heartbeat != null) {
            heartbeat.stop();
        }
        heartbeat = new HeartbeatTimer(this);
        heartbeat.start();


        AppLogger.log(TAG, "[connect] start heart beat ...");
        AppLogger.log(TAG, "[connect] *************************************** end ...");
    }

    public void destroy() {
        AppLogger.log(TAG, "[destroy]: destroy connection");
        // Set before closing so a heartbeat or network callback arriving meanwhile does not
        // rebuild the socket.
        destroyed = true;
        if (socket != null) {
            if (socket.connected()) {
                AppLogger.log(TAG, "[destroy]: now socket is connected");
            }

            socket.off();
            socket.close();
            // 报告应用websocket断开连接
            sendEventToRtc("disconnect");
            AppLogger.log(TAG, "[destroy]: call disconnect ...");

            // After 5 seconds, recheckConnection logs whether the closed socket still reports
            // connected.
            new Handler(Looper.getMainLooper()).postDelayed(this::recheckConnection, 5 * 1000);

        } else {
            AppLogger.log(TAG, "[destroy]: socket is null");
        }


        unregisterSocketEvents();

        if (heartbeat != null) {
            heartbeat.stop();
        }

        listener = null;
        connected = false;
    }

    private void recheckConnection() {
        // Treats a null socket as disconnected; this method only logs.
        if (socket != null ? socket.connected() : false) {
            AppLogger.log(TAG, "[destroy]: re-check , socket is still connected");
        } else {
            AppLogger.log(TAG, "[destroy]: re-check , socket is disconnect");
        }
    }


    public void setListener(HeartbeatTimer.HeartbeatListener listener) {
        this.listener = listener;
    }

    public boolean isConnected() {
        return connected;
    }


    public Messenger getMessenger() {
        return messenger;
    }

    public void setUserId(int userId) {
        AppLogger.log(TAG, "[setUserId] " + userId);
        this.userId = userId;
    }
}
