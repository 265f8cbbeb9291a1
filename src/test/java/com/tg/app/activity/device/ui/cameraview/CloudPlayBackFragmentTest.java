package com.tg.app.activity.device.ui.cameraview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.data.bean.DeviceItem;
import com.welveto.custom.base.ServiceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** The cloud tab of the live view lists the day's records and events the server keeps for the device, and plays one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CloudPlayBackFragmentTest {
    private static final String UUID = "TGCAM-000033";
    private BackendServer server;
    private DeviceStandIn device;
    private DeviceItem item;
    private ServerState.Device garden;
    private long midnight;

    @Before
    public void startDevice() throws Exception {
        server = BackendServer.start(0);
        garden = CameraViewActivityTest.ownedCamera(server, UUID, "Garden", "wifi");
        // a minute's record, and after it the motion record (from 3 seconds before now, 10 seconds)
        // as the day's last: within one day, so a run in its first two minutes or its last waits
        Calendar day = Calendar.getInstance();
        int minute = day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
        while (minute < 2 || minute == 23 * 60 + 59) {
            Thread.sleep(1000);
            day = Calendar.getInstance();
            minute = day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
        }
        long now = day.getTimeInMillis() / 1000;
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        midnight = day.getTimeInMillis() / 1000;
        record(garden, now - 90, 60, "");
        item = CameraViewActivityTest.listItem(garden);
        // a bought cloud plan, as the device list carries it
        item.server_data = new ServiceInfo();
        item.server_data.type = "cloud";
        item.server_data.save_days = 7;
        item.server_data.expiration_time = (int) (System.currentTimeMillis() / 1000 + 30 * 86400);
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        // the device's cloud plan keeps its recording of a motion event in the cloud storage
        garden.cloudPlan = java.util.Map.of("type", "cloud", "save_days", 7);
        device.setEventSink(server::deviceEvent);
        device.command("motion");
        Cs2Camera.initIOTC();
    }

    private void record(ServerState.Device owner, long start, long seconds, String tag) {
        ServerState.Record record = new ServerState.Record();
        record.id = server.state.records.size() + 1;
        record.uuid = owner.uuid;
        record.startTs = start;
        record.endTs = start + seconds;
        record.tag = tag;
        server.state.records.add(record);
    }

    @After
    public void stopDevice() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void theDaysCloudRecordsAndEventsAreListedAndOnePlays() throws Exception {
        CameraViewActivity activity = CameraViewActivityTest.open(item).get();
        CameraViewActivityTest.showsPicture(activity);

        activity.findViewById(R.id.btn_camera_view_tab_cloud).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CloudPlayBackFragment playback = (CloudPlayBackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        AppLink.waitFor(() -> playback.timeParts.size() == 2, 15000);
        // the motion record is the day's one event
        assertEquals(1, playback.eventMessages.size());

        // a drag into the motion record fetches its files from the cloud storage, and the player's
        // decoder shows their frames: more than the first 5-second file's 50, so the next file follows
        ServerState.Record motion = server.state.records.get(1);
        playback.playbackView.onTimeChanging((int) (motion.startTs + 4 - midnight));
        playback.playbackView.onTimeChanged((int) (motion.startTs + 4 - midnight));
        AtomicInteger shown = CameraViewActivityTest.framesShown(activity);
        AppLink.waitFor(() -> shown.get() > 50, 15000);
        // the page's current time follows the frames played
        int played = playback.currentSpeed;
        SdCardPlayBackFragmentTest.runClockUntil(() -> playback.currentSpeed > played);
    }

    @Test
    public void anUnpaidDevicesTabOffersTheServiceWhoseButtonOpensThePurchasePage() {
        item.server_data = null;
        garden.cloudPlan = null;
        // the home fetches the server's config, which names the purchase page
        GlobalConfigHelper.getInstance().fetchConfig(null);
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return GlobalConfigHelper.getInstance().getConfig().storage_service_buy != null;
        }, 15000);
        CameraViewActivity activity = CameraViewActivityTest.open(item).get();
        CameraViewActivityTest.showsPicture(activity);

        activity.findViewById(R.id.btn_camera_view_tab_cloud).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View service = activity.findViewById(R.id.playback_service_view);
        AppLink.waitFor(service::isShown, 15000);
        assertEquals(activity.getString(R.string.playback_none_cloud), ((TextView) activity.findViewById(R.id.cloud_service_disable)).getText().toString());
        activity.findViewById(R.id.btn_playback_view_buy).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudServiceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/cloud/buy", page.getStringExtra("key_weburl"));
    }
}
