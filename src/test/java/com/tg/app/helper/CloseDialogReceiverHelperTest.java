/*
 * Registers CloseDialogReceiverHelper on a live activity and sends the system close-dialogs
 * broadcast twice: once while registered, once after unregistering. Idling the main looper after
 * each send makes delivery happen before the next step. Only the first reason may reach the
 * listener.
 */
package com.tg.app.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The home-key watch: the system's close-dialogs broadcast reaches the listener until unregistered. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloseDialogReceiverHelperTest {

    @Test
    public void homeKeyReachesListenerUntilUnregistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> reasons = new ArrayList<>();
        CloseDialogReceiverHelper helper = new CloseDialogReceiverHelper();
        helper.register(activity, reasons::add);

        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Broadcasts are delivered through the main looper, so it is drained before unregistering
        // to let "homekey" arrive.
        shadowOf(Looper.getMainLooper()).idle();
        helper.unregister(activity);
        // The second unregister must not throw when the receiver is already gone.
        helper.unregister(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("homekey"), reasons);
    }
}
