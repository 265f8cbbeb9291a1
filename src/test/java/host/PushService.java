package host;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.tg.push.XiaoMiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;
import java.util.function.Consumer;

/**
 * The phone's push service, as the start's host plays it: a push the replacement server sends the
 * phone (system property "phone.push") reaches the app's push receiver as an arrived notification
 * message, the way the phone maker's push SDK hands it on, and shows as a notification whose tap
 * hands it to the receiver as clicked.
 */
final class PushService {
    private static int pushes;

    private PushService() {
    }

    static void install(Application app) {
        Handler main = new Handler(Looper.getMainLooper());
        System.getProperties().put("phone.push", (Consumer<Map<String, String>>) push -> main.post(() -> arrive(app, push)));
    }

    private static void arrive(Application app, Map<String, String> push) {
        MiPushMessage message = new MiPushMessage();
        message.setTitle(push.get("title"));
        message.setDescription(push.get("description"));
        message.setContent(push.get("content"));
        new XiaoMiPushReceiver().onNotificationMessageArrived(app, message);

        int id = ++pushes;
        String tapped = "host.push.TAPPED." + id;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.unregisterReceiver(this);
                new XiaoMiPushReceiver().onNotificationMessageClicked(context, message);
            }
        }, new IntentFilter(tapped), Context.RECEIVER_NOT_EXPORTED);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(id, new Notification.Builder(app, "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(app, id, new Intent(tapped).setPackage(app.getPackageName()), PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
