/*
 * Checks that a passive doorbell's page, opened through openPassiveDetail, lists only that bell's
 * events. CameraViewActivityTest.ownedCamera signs in the user and gives them the bell. A second
 * device of the same owner gets a motion event that must not appear. The bell's ring carries a
 * picture stored in the server's objects, which the page must load into its preview. The intent
 * the page would start is captured from a plain Activity and used to build PassiveDeviceActivity.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** A passive doorbell's page, opened from its card, lists the server's events of that bell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PassiveDeviceActivityTest {

    @Test
    public void aPassiveBellsPageListsTheServersEventsOfThatBell() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            ServerState.Device bell = CameraViewActivityTest.ownedCamera(server, "TGBELL-000041", "Back door", "doorbell-passive");
            ServerState.Device other = server.state.addDevice("TGCAM-000042", "Garage", "wifi", "{}");
            // Same owner, so the server lists both devices for this user. The missing motion row
            // then shows the page filters by the bell.
            other.ownerId = bell.ownerId;
            ServerState.Message ring = event(server, bell, "doorbell");
            // The image path points at the server's /oss/ route. The object key in the next lines
            // is that path's tail, "events/<id>.png".
            ring.imagePath = server.baseUrl() + "/oss/events/" + ring.id + ".png";
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            // A 40 by 30 picture, so a preview 40 wide proves this exact image was loaded.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            server.state.objects.put("events/" + ring.id + ".png", picture.toByteArray());
            event(server, other, "motion");
            DeviceItem item = CameraViewActivityTest.listItem(bell);

            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            PassiveDeviceActivity.openPassiveDetail(list, item);
            Intent intent = shadowOf(list).getNextStartedActivity();
            PassiveDeviceActivity activity = Robolectric.buildActivity(PassiveDeviceActivity.class, intent).setup().get();

            // the day's list shows the bell's ring, and not the other device's motion
            ArrayList<View> rings = new ArrayList<>();
            AppLink.waitFor(() -> {
                // findViewsWithText adds to the same list each turn. The wait ends once any row
                // with the tag text is found.
                activity.findViewById(R.id.pull_message_recycler_view).findViewsWithText(rings, "doorbell", View.FIND_VIEWS_WITH_TEXT);
                return !rings.isEmpty();
            }, 15000);
            ArrayList<View> motions = new ArrayList<>();
            activity.findViewById(R.id.pull_message_recycler_view).findViewsWithText(motions, "motion", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(0, motions.size());
            // the ring's time of day, as it happened
            ArrayList<View> times = new ArrayList<>();
            // startTs is in seconds, hence the ×1000. The time is formatted in the default locale
            // and time zone, as a row would show it; one match means one row.
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(ring.startTs * 1000));
            activity.findViewById(R.id.pull_message_recycler_view).findViewsWithText(times, time, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, times.size());
            // the newest event is selected, and its picture fills the preview
            ImageView preview = activity.findViewById(R.id.previewiv);
            AppLink.waitFor(() -> preview.getVisibility() == View.VISIBLE, 15000);
            assertEquals(40, preview.getDrawable().getIntrinsicWidth());
        } finally {
            // Stopped in finally, so a failed wait or assertion still frees the server.
            server.stop();
        }
    }

    private static ServerState.Message event(BackendServer server, ServerState.Device device, String tag) {
        ServerState.Message message = new ServerState.Message();
        message.id = server.state.newId();
        message.uuid = device.uuid;
        message.tag = tag;
        // A minute in the past, in whole seconds, matching the seconds-to-milliseconds conversion
        // used for the time check.
        message.startTs = System.currentTimeMillis() / 1000 - 60;
        server.state.messages.add(message);
        return message;
    }
}
