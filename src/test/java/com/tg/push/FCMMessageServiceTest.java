/*
 * Checks that FCMMessageService turns an incoming FCM message into a push broadcast that a
 * TGCorePushReceiver reports as an arrived notification. The test registers a receiver that
 * records each arrival, then feeds the service a RemoteMessage built from a Bundle. It runs the
 * main looper and compares the recorded title, body and extra map with the message's fields.
 */
package com.tg.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * An FCM message handed to the app's messaging service comes out as the app's own push broadcast,
 * which the push receivers (TGCorePushReceiver) take as an arrived notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FCMMessageServiceTest {

    @Test
    public void fcmMessageReachesThePushReceiverAsArrivedNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String[]> arrived = new ArrayList<>();
        app.registerReceiver(new TGCorePushReceiver() {
            @Override
            public void onNotificationMessageArrived(Context context, String title, String body, String extraMap) {
                // Keeps the three arguments in order, so the asserts below read title, body and
                // extraMap at indexes 0, 1 and 2.
                arrived.add(new String[]{title, body, extraMap});
            }

            // Left empty because the test checks only arrivals.
            @Override
            public void onNotificationMessageOpened(Context context, String title, String summary, String extraMap) {
            }
        }, new IntentFilter(TGCorePushReceiver.ACTION_RECEIVE));

        FCMMessageService service = Robolectric.buildService(FCMMessageService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Doorbell");
        bundle.putString("gcm.n.body", "Someone is at the door");
        // The plain "uuid" and "type" keys, outside the "gcm.n." ones, are the data expected back
        // in the extra map.
        bundle.putString("uuid", "cam-1");
        bundle.putString("type", "doorbell");
        service.onMessageReceived(new RemoteMessage(bundle));
        // Robolectric delivers the broadcast on the main looper, so without this the receiver has
        // not yet run and the list is still empty.
        ShadowLooper.idleMainLooper();

        // Exactly one arrival means the service sent one broadcast for one message.
        assertEquals(1, arrived.size());
        assertEquals("Doorbell", arrived.get(0)[0]);
        assertEquals("Someone is at the door", arrived.get(0)[1]);
        // extraMap arrives as a JSON object string holding the message's data keys.
        JSONObject extra = new JSONObject(arrived.get(0)[2]);
        assertEquals("cam-1", extra.getString("uuid"));
        assertEquals("doorbell", extra.getString("type"));
    }
}
