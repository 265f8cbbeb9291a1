package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.data.bean.DeviceItem;
import com.zaldefen.view.TimeRuleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** The SD-card tab of the live view lists the day's records from the device stand-in and plays one, at the speed picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdCardPlayBackFragmentTest {
    private static final String UUID = "TGCAM-000032";
    private BackendServer server;
    private DeviceStandIn device;
    private DeviceItem item;

    @Before
    public void startDevice() throws Exception {
        server = BackendServer.start(0);
        ServerState.Device yard = CameraViewActivityTest.ownedCamera(server, UUID, "Yard", "wifi");
        item = CameraViewActivityTest.listItem(yard);
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        Cs2Camera.initIOTC();
    }

    @After
    public void stopDevice() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void theDaysRecordsAreListedAndOnePlays() throws Exception {
        CameraViewActivity activity = CameraViewActivityTest.open(item).get();
        CameraViewActivityTest.showsPicture(activity);

        activity.findViewById(R.id.btn_camera_view_tab_sdcard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SdCardPlayBackFragment playback = (SdCardPlayBackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        AppLink.waitFor(() -> device.log.contains("record list") && playback.timeParts.size() == 2, 15000);

        // the user drags the timeline into the first record (what the time rule reports)
        playback.playbackView.onTimeChanging(8 * 3600 + 300);
        playback.playbackView.onTimeChanged(8 * 3600 + 300);
        AppLink.waitFor(() -> device.log.contains("playback 1"), 15000);
        // the record's frames are drawn: the player's decoder shows them
        AtomicInteger shown = CameraViewActivityTest.framesShown(activity);
        AppLink.waitFor(() -> shown.get() > 0, 15000);
        // the toolbar's speed button offers the speeds in a sheet: 2X picked reaches the device
        activity.findViewById(R.id.tv_camera_player_toolbar_speed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "2X", View.FIND_VIEWS_WITH_TEXT);
        CameraViewActivityTest.tapSheetRow(rows.get(0));
        AppLink.waitFor(() -> device.log.contains("playback speed 2"), 15000);
        assertEquals("2X", ((TextView) activity.findViewById(R.id.tv_camera_player_toolbar_speed)).getText().toString());
        // a second drag seeks there, at the speed picked
        playback.playbackView.onTimeChanging(8 * 3600 + 400);
        playback.playbackView.onTimeChanged(8 * 3600 + 400);
        AppLink.waitFor(() -> device.log.stream().filter("playback 1"::equals).count() == 2 && device.log.contains("plays from 08:06:40")
                && device.log.stream().filter("playback speed 2"::equals).count() == 2, 15000);

        // the time rule follows the frames played; the pause control pauses the device's playback
        // and holds the time rule, resume plays on from there
        TimeRuleView rule = playback.playbackView.getTimeRuleView();
        int seeked = 8 * 3600 + 400;
        runClockUntil(() -> rule.getCurrentTime() > seeked && rule.getCurrentTime() < seeked + 60);
        activity.findViewById(R.id.ib_camera_player_playback_control_play_pause).performClick();
        AppLink.waitFor(() -> device.log.stream().anyMatch(line -> line.startsWith("playback paused at")), 15000);
        int paused = rule.getCurrentTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, rule.getCurrentTime());
        activity.findViewById(R.id.ib_camera_player_playback_control_play_resume).performClick();
        AppLink.waitFor(() -> device.log.stream().filter("playback 1"::equals).count() == 3, 15000);
        runClockUntil(() -> rule.getCurrentTime() > paused);

        // back on Live, the player's toolbar is the live one again (no playback speed), and live streams again
        long liveStarts = device.log.stream().filter("stream 0 quality 5"::equals).count();
        activity.findViewById(R.id.btn_camera_view_tab_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.tv_camera_player_toolbar_speed).isShown());
        AppLink.waitFor(() -> device.log.stream().filter("stream 0 quality 5"::equals).count() > liveStarts
                && CameraHub.getInstance().findCamera(UUID).isRunningLiveVideo()
                && activity.getPlayerView().getLoadingVisibility() != View.VISIBLE, 15000);
    }

    /** The playback timer ticks on the main looper's clock: it runs on until the condition holds. */
    static void runClockUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
