package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.view.DetectionAreaView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AppLink;

/**
 * Settings screens that command the device itself, opened with the extras the settings home
 * gives: a reboot drops the device and the screen sees it back, a format empties the SD card,
 * the rotation switch reaches the device, a detection area read from the device is dragged and
 * saved back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCommandScreensTest {
    private static final String DID = "TGCAM-000041";
    private DeviceStandIn device;
    private Cs2Camera camera;

    @Before
    public void connectCamera() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi: these screens send device commands only then.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        camera = DeviceStandIn.connectCamera(DID, DID, "Yard", "pw123");
    }

    @After
    public void stopDevice() {
        CameraHub.getInstance().setLanSearchEnabled(false);
        CameraHub.getInstance().removeCameraByUuid(DID);
        device.stop();
    }

    @Test
    public void aRebootCountsDownAndSucceedsOnceTheDeviceIsBack() {
        // Local (LAN) mode: the countdown reconnects the camera itself.
        CameraHub.getInstance().setLanSearchEnabled(true);
        RebootActivity screen = open(RebootActivity.class, settings());
        screen.findViewById(R.id.reboot_layout).performClick();
        await(() -> device.log.contains("reboot") && device.log.lastIndexOf("online") > device.log.indexOf("reboot")
                && !camera.isConnected());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.reboot_progress).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TextView status = screen.findViewById(R.id.tv_reboot_status_text);
        await(() -> screen.getString(R.string.device_reboot_success).equals(status.getText().toString()));
        assertTrue(camera.isConnected());
    }

    @Test
    public void formattingTheSdCardEmptiesIt() {
        DeviceSettingsInfo info = settings();
        info.total = 32768;
        info.free = 16384;
        SDCardStateActivity screen = open(SDCardStateActivity.class, info);
        TextView used = screen.findViewById(R.id.usetv);
        assertEquals("50%", used.getText().toString());

        screen.findViewById(R.id.formatbt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await(() -> "0%".equals(used.getText().toString()));
        assertTrue(device.log.contains("format"));
        assertTrue(device.records.isEmpty());
    }

    @Test
    public void theRotationSwitchReachesTheDevice() {
        RotateActivity screen = open(RotateActivity.class, settings());
        Switch rotate = screen.findViewById(R.id.roate_switch);
        rotate.performClick();
        await(() -> lastSettings() != null && lastSettings().videoMode == 3);
        assertEquals(3, ByteConverter.readIntLE(device.settings.get(880), 4));
        assertTrue(rotate.isChecked());
    }

    @Test
    public void aDraggedDetectionAreaCornerIsSavedOnTheDevice() {
        // area mode with zones: one rectangle from (1000, 1000) to (5000, 5000)
        device.settings.put(806, ByteBuffer.allocate(52).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort((short) 1)
                .putShort((short) 1).putInt(2).put((byte) 1).put((byte) 0).putShort((short) 1).putInt(4)
                .putInt(1000).putInt(1000).putInt(5000).putInt(1000).putInt(5000).putInt(5000).putInt(1000).putInt(5000).array());
        DetectionAreaActivity screen = open(DetectionAreaActivity.class, settings());
        DetectionAreaView area = screen.findViewById(R.id.detection_area_view);
        await(() -> {
            area.getViewTreeObserver().dispatchOnGlobalLayout();
            return area.getAreaCount() == 1;
        });

        float width = area.getWidth();
        float height = area.getHeight();
        long now = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width / 10, height / 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width / 5, height * 3 / 10, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width / 5, height * 3 / 10, 0));
        screen.findViewById(R.id.detection_area_submit).performClick();

        await(screen::isFinishing);
        byte[] saved = device.settings.get(806);
        assertEquals(1, ByteConverter.readShortLE(saved, 14));
        assertEquals(2000, ByteConverter.readIntLE(saved, 20), 2);
        assertEquals(3000, ByteConverter.readIntLE(saved, 24), 2);
        assertEquals(5000, ByteConverter.readIntLE(saved, 28));
    }

    private static DeviceSettingsInfo settings() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = DID;
        return info;
    }

    private static <T extends android.app.Activity> T open(Class<T> screen, DeviceSettingsInfo info) {
        Intent intent = DeviceSettingsHelper.putSettingsExtras(new Intent(RuntimeEnvironment.getApplication(), screen), info, null);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The settings the latest settings broadcast carried, or null. */
    private static DeviceSettingsInfo lastSettings() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (DeviceSettingsHelper.ACTION_DEVICE_SETTINGS.equals(sent.get(i).getAction())) {
                return sent.get(i).getParcelableExtra(DeviceSettingsHelper.EXT_SETTINGS_INFO);
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) {
        AppLink.waitFor(condition, 10000);
    }
}
