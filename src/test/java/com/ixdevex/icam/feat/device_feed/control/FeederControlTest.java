package com.ixdevex.icam.feat.device_feed.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.ixdevex.icam.core.widget.picker.NumberPicker;
import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.ixdevex.icam.feat.device_feed.R;
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The feeder on its live page against the device stand-in, under the app's own (Hilt)
 * Application: feed now (the most portions read from the device, the confirmed portions fed and
 * kept as the next default), talk through the page, and a feeding scheduled by time and portions
 * on the timing screen, written to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class FeederControlTest {
    // the device stand-in's P2P id is the device's uuid, as the server hands it out
    private static final String UUID = "TGFEED-000001";

    private BackendServer server;
    private DeviceStandIn device;
    private Cs2Camera camera;
    private DeviceItem item;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        camera = DeviceStandIn.connectCamera(UUID, UUID, "Feeder", "pw123");
        AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
        // the feeder's connection asks the server for the device (its P2P id and password)
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        synchronized (server.state) {
            ServerState.Account owner = server.state.createAccount("owner@example.com", "pw123456");
            ServerState.Device feeder = server.state.addDevice(UUID, "Feeder", "bird-feeder-wifi", "{\"ppcs\":true}");
            feeder.ownerId = owner.id;
            feeder.password = "pw123";
            HttpConfigurations.getInstance().setUserToken(server.state.signIn(owner));
            item = CameraViewActivityTest.listItem(feeder);
        }
        // at most 8 portions a feed, 4 timing tasks
        device.settings.put(1202, ints(8, 4));
    }

    @After
    public void tearDown() {
        CameraHub.getInstance().removeCameraByUuid(UUID);
        camera.disconnect();
        device.stop();
        server.stop();
    }

    @Test
    public void confirmedPortionsAreFedOnTheDevice() throws Exception {
        FeederControlFragment feeder = openFeeder();
        // the picker opens at the most portions read from the device
        feeder.requireView().findViewById(R.id.manualFeedContainer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker picker = (NumberPicker) feeder.getChildFragmentManager().findFragmentByTag(NumberPicker.class.getName());
        assertEquals(8, picker.getMax());
        turn(picker.requireView().findViewById(R.id.numberOptions), 2);
        picker.requireView().findViewById(R.id.confirm).performClick();

        await(() -> device.log.contains("feed 3") && !picker.isAdded());
        assertEquals(3, (int) feeder.getViewModel().getFeedLocalConfig().getOldSelectedAmount());

        // its talk button talks through the live page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        feeder.requireView().findViewById(R.id.microphoneButton).performClick();
        await(() -> device.log.contains("talk start") && device.talkAudio.size() > 0);
    }

    @Test
    public void aFeedingScheduledByTimeAndPortionsIsWrittenToTheDevice() throws Exception {
        FeederControlFragment feeder = openFeeder();
        feeder.requireView().findViewById(R.id.timingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(feeder.requireActivity()).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(FeedTimingTasksActivity.class, intent).setup().get();

        screen.findViewById(R.id.addTask).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View time = screen.getSupportFragmentManager().findFragmentByTag(TimePicker.class.getName()).requireView();
        turn(time.findViewById(R.id.dialog_week_time_hour), 8);
        turn(time.findViewById(R.id.dialog_week_time_minute), 30);
        time.findViewById(R.id.dialog_week_time_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker amount = (NumberPicker) screen.getSupportFragmentManager().findFragmentByTag(NumberPicker.class.getName());
        turn(amount.requireView().findViewById(R.id.numberOptions), 2);
        amount.requireView().findViewById(R.id.confirm).performClick();

        ViewGroup tasks = screen.findViewById(R.id.taskList);
        await(() -> tasks.getChildCount() == 1 && !amount.isAdded());
        assertArrayEquals(ints(1, 8 * 3600 + 30 * 60, 3), Arrays.copyOf(device.settings.get(1206), 12));
        assertEquals("08:30 3 portions", ((TextView) tasks.getChildAt(0)).getText().toString());
    }

    /**
     * The feeder screen once it has read the device's limits: the feeder's live page, opened as
     * the device list opens it, hosts it.
     */
    private FeederControlFragment openFeeder() throws InterruptedException {
        CameraViewActivity host = CameraViewActivityTest.open(item).get();
        FeederControlFragment feeder = (FeederControlFragment) host.getSupportFragmentManager().findFragmentById(R.id.camera_view_container);
        await(() -> feeder.getViewModel().getUiState().getValue().getMaxFeedAmount() == 8);
        return feeder;
    }

    /** Drags a wheel up by the given rows, as a finger turns it to a later item. */
    public static void turn(View wheel, int rows) {
        float row = 44 * wheel.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int i = 1; i <= rows; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, -row * i, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, -row * rows, 0));
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
