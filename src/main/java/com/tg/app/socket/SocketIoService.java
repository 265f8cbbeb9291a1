/*
 * Relays socket events that arrive as in-app broadcasts into app-level broadcasts and local
 * database updates. onCreate creates EventHandler on the main looper and registers
 * SocketEventReceiver for the socket event action. Each incoming broadcast carries an event name
 * and a JSON string parameter. The receiver parses that parameter and then either handles the
 * event in place (firmware upgrade completion, doorbell push) or wraps it in a Message for
 * EventHandler. EventHandler turns each message code into an outgoing broadcast and, for a remote
 * login, also shows the logout dialog; the receiver stays registered from onCreate until
 * onDestroy.
 */
package com.tg.app.socket;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.UpdateStatus;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.helper.LogoutDialogHelper;

import io.objectbox.Box;
import io.objectbox.query.Query;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SocketIoService extends Service {

    public static final String TAG = "SocketIoService";

    /**
     * Message codes passed from SocketEventReceiver to EventHandler; handleMessage has no default
     * branch, so a code it does not switch on produces nothing.
     */
    private static final int MSG_CONNECTED = 1;
    private static final int MSG_SOCKET_CONNECTED_OLD = 2;
    private static final int MSG_THREE = 3;
    private static final int MSG_ADD_DEVICE = 4;
    private static final int MSG_UNBIND = 5;
    private static final int MSG_DEVICE_STATUS = 6;
    private static final int MSG_SEVEN = 7;
    private static final int MSG_DEVICE_SHARE = 8;

    /**
     * Sent only for an account_status event whose type is remote_login, and carries the parsed
     * event object as msg.obj.
     */
    private static final int MSG_USER_OFFLINE = 9;

    /**
     * Created in onCreate before the receiver is registered, so the receiver always finds the
     * handler set when an event arrives.
     */
    private EventHandler eventHandler;
    private SocketEventReceiver receiver;

    /**
     * Reads the event's time field, formats it with DateUtils into a short time string and shows
     * the logout dialog with that text; org.json optString gives an empty string when time is
     * missing, and that empty string is passed on to DateUtils as is.
     */
    private void handleUserOffline(JSONObject jsonObject) {
        String time = jsonObject.optString("time");
        final String data = DateUtils.formatUnixSecondsToShortTime(time);
        // The dialog call goes through ThreadPool.runOnMainThread, which keeps the UI work on the
        // main thread.
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogoutDialogHelper.getInstance().logout(data);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.i(TAG, "SocketIoService create");

        // Bound to the main looper, so handleMessage, and every broadcast and dialog it produces,
        // runs on the UI thread.
        eventHandler = new EventHandler(Looper.getMainLooper());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirolin.socket.io.SOCKET_EVENT_ACTION");
        receiver = new SocketEventReceiver();
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it; older versions lack the flag and use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is assigned in onCreate; the null check covers a destroy where it was never
        // set, since unregisterReceiver needs a registered receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the socket relay works only while the service is
        // started.
        return null;
    }

    /**
     * Maps message codes to broadcasts; for the add-device, device-status and user-offline codes
     * msg.obj is the JSONObject parsed by the receiver.
     */
    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case MSG_CONNECTED:
                    intent = new Intent();
                    intent.setAction("ACTION_SOCKET_CONNCETED");
                    sendBroadcast(intent);
                    break;
                case MSG_ADD_DEVICE:
                    AppLogger.d(TAG, "handler add");
                    // Only the device_id field is forwarded; optLong yields 0 when the field is
                    // missing or not a number.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    intent = new Intent("add_device");
                    intent.putExtra("ext_device_id", jsonObject.optLong("device_id"));
                    sendBroadcast(intent);
                    break;
                case MSG_DEVICE_STATUS:
                    AppLogger.d(TAG, "handler device status");
                    // The whole event object is forwarded as a JSON string under key_data, so
                    // listeners must parse it again.
                    JSONObject data = (JSONObject) msg.obj;
                    intent = new Intent("device_status");
                    intent.putExtra("key_data", data.toString());
                    sendBroadcast(intent);
                    break;
                case MSG_UNBIND:
                    AppLogger.d(TAG, "handler unbind");
                    intent = new Intent("unbind");
                    sendBroadcast(intent);
                    break;
                case MSG_DEVICE_SHARE:
                    intent = new Intent();
                    intent.setAction("INTENT_action_device_share");
                    sendBroadcast(intent);
                    break;
                // The offline broadcast goes out first, then the logout dialog is built from the
                // event's time field.
                case MSG_USER_OFFLINE:
                    intent = new Intent();
                    intent.setAction("ACTION_intent_user_offline");
                    sendBroadcast(intent);
                    handleUserOffline((JSONObject) msg.obj);
                    break;
            }
        }
    }

    /**
     * Dispatches on the event extra and expects the parameter extra to be a JSON object string;
     * any event name not listed in the switch is ignored.
     */
    private class SocketEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String event = intent.getStringExtra("com.brirolin.socket.io.SOCKET_EVENT");
            String param = intent.getStringExtra("com.brirolin.socket.io.SOCKET_PARAM");
            JSONObject jsonObject = null;
            // A parse failure only prints the stack trace and leaves jsonObject null.
            try {
                jsonObject = new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (event) {
                case "add_device":
                    // obtainMessage takes a pooled Message carrying the JSON object as obj;
                    // handleMessage casts it back to JSONObject.
                    Message addMsg = eventHandler.obtainMessage(MSG_ADD_DEVICE, jsonObject);
                    eventHandler.sendMessage(addMsg);
                    break;
                case "device_status":
                    Message statusMsg = eventHandler.obtainMessage(MSG_DEVICE_STATUS, jsonObject);
                    eventHandler.sendMessage(statusMsg);
                    break;
                case "unbind":
                    eventHandler.sendEmptyMessage(MSG_UNBIND);
                    break;
                // Handled here rather than through the handler: fastjson maps the payload onto
                // UpdateStatus, and the result is written to the local ObjectBox store.
                case "device_update_status":
                    AppLogger.i(TAG, "onReceive: NOTIFY_DEVICE_UPDATE_STATUS");
                    UpdateStatus updateStatus = JSON.parseObject(jsonObject.toString(), UpdateStatus.class);
                    Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgradeBox();
                    if (null != updateStatus && null != box) {
                        // Only update_status 10 changes the stored record; any other value leaves
                        // the database untouched.
                        switch (updateStatus.update_status) {
                            case 10:
                                // Looks up the upgrade record by device id; the query is closed in
                                // finally, so its native resources are released even if findFirst
                                // throws.
                                Query<FirmwareUpgrade> query = box.query().equal(FirmwareUpgrade_.deviceId, updateStatus.device_id).build();
                                FirmwareUpgrade firmwareUpgrade;
                                try {
                                    firmwareUpgrade = query.findFirst();
                                } finally {
                                    query.close();
                                }
                                // When a record exists it is set to 100 percent progress with the
                                // received status and finish time and saved back; with no record
                                // nothing is created.
                                if (null != firmwareUpgrade) {
                                    firmwareUpgrade.progress = 100;
                                    firmwareUpgrade.status = updateStatus.update_status;
                                    firmwareUpgrade.updated_at = DateUtils.parseDateTimeToMillis(updateStatus.update_finish_time);
                                    box.put(firmwareUpgrade);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case "account_status":
                    // equalsIgnoreCase accepts remote_login in any letter case; other
                    // account_status types are dropped.
                    if ("remote_login".equalsIgnoreCase(jsonObject.optString("type"))) {
                        Message msg = eventHandler.obtainMessage(MSG_USER_OFFLINE, jsonObject);
                        eventHandler.sendMessage(msg);
                    }
                    break;
                case "device_share":
                    Message msg = eventHandler.obtainMessage(MSG_DEVICE_SHARE, jsonObject);
                    eventHandler.sendMessage(msg);
                    break;
                case "doorbell":
                    // The doorbell payload is re-broadcast as a push receive action, and
                    // setPackage limits delivery to this app's own components.
                    Intent publishIntent = new Intent();
                    publishIntent.setPackage(getApplicationContext().getPackageName());
                    publishIntent.setAction("com.brirolin.push.action.RECEIVE");
                    publishIntent.putExtra("extra", jsonObject.toString());
                    sendBroadcast(publishIntent);
                    break;
            }
        }
    }
}
