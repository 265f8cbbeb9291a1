package com.tg.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives what the push channels hand on, as the app broadcasts
 * {@link #ACTION_RECEIVE} (a push arrived) and {@link #ACTION_NOTIFICATION_OPENED} (its
 * notification was tapped), each with the extras "title", "description" and "extra" (the
 * payload, JSON).
 */
public abstract class TGCorePushReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.brirolin.push.action.RECEIVE";
    public static final String ACTION_NOTIFICATION_OPENED = "com.brirolin.push.action.NOTIFICATION_OPENED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String description = intent.getStringExtra("description");
        String extra = intent.getStringExtra("extra");
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onNotificationMessageArrived(context, title, description, extra);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            onNotificationMessageOpened(context, title, description, extra);
        }
    }

    public abstract void onNotificationMessageArrived(Context context, String title, String body, String extraMap);

    public abstract void onNotificationMessageOpened(Context context, String title, String summary, String extraMap);
}
