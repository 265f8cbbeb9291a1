/*
 * Relays incoming Firebase Cloud Messaging messages to the rest of the app in two hops.
 * onMessageReceived turns the message into a local broadcast carrying the data map as a JSON
 * string, plus the notification title and body when present. The inner receiver, registered on the
 * local bus for the same action while the service lives, re-sends those three extras as an
 * ordinary broadcast limited to this app's package under a second action.
 */
package com.tg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class FCMMessageService extends FirebaseMessagingService {
    //包名的消息接收类
    private FCMReceiver receiver;
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        super.onCreate();
        // The receiver listens for the same action that onMessageReceived sends, so every local
        // message comes back through FCMReceiver.
        receiver = new FCMReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brirolin.push.fcm.action.RECEIVE");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance created in onCreate, so the receiver lives only as long as
        // the service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        Log.d("FCMMessageService","onMessageReceived");
        Intent i = new Intent();
        i.setAction("com.brirolin.push.fcm.action.RECEIVE");
        // The data map becomes one JSON object string, for example {"k":"v"}; an empty map gives
        // "{}".
        i.putExtra("extra", new JSONObject(message.getData()).toString());
        // Data-only messages carry no notification part
        RemoteMessage.Notification notification = message.getNotification();
        // When there is no notification, the title and description extras are never set, so the
        // receiver reads null for both and forwards null.
        if (notification != null) {
            i.putExtra("title", notification.getTitle());
            i.putExtra("description", notification.getBody());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
    }

    private class FCMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.brirolin.push.fcm.action.RECEIVE".equals(intent.getAction())){
                Intent i = new Intent();
                Log.d("FCMMessageService","onMessageReceived2");
                //设置Action
                i.setPackage(context.getPackageName());
                i.setAction("com.brirolin.push.action.RECEIVE");
                //携带参数
                i.putExtra("extra", intent.getStringExtra("extra"));
                i.putExtra("title", intent.getStringExtra("title"));
                i.putExtra("description", intent.getStringExtra("description"));
                // This uses the service's own sendBroadcast rather than LocalBroadcastManager, so
                // it reaches receivers registered through the normal system broadcast path.
                FCMMessageService.this.sendBroadcast(i);
            }
        }
    }

}
