package com.ixdevex.icam.feat.device_setting.batterymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.deviceconfig.detection.DefaultDeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.detection.source.DefaultDeviceDetectionConfigInstructDataSource;
import com.ixdevex.icam.data.deviceconfig.working.DefaultDeviceBatteryWorkRepository;
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode;
import com.ixdevex.icam.data.deviceconfig.working.source.DefaultDeviceBatteryWorkInstructDataSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Battery management against the device stand-in: the work mode, record duration, its schedule
 * and person detection are read from the device, and a chosen mode is written back to it with the
 * duration and schedule it had.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatteryManageTest {
    private static final String DID = "TGCAM-000009";
    private static final String UUID = "uuid-battery";
    private DeviceStandIn device;
    private Cs2Camera camera;

    @Before
    public void connectCamera() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        Cs2Camera.initIOTC();
        camera = new Cs2Camera(UUID, DID, "Garden", "pw123");
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        camera.registerICameraListenerAndConnect(new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
            }

            @Override
            public void receiveUpdateConnectStates(int state) {
                states.add(state);
            }
        });
        for (Integer s = states.poll(8, TimeUnit.SECONDS); s == null || s != 2; s = states.poll(8, TimeUnit.SECONDS)) {
            if (s == null) {
                throw new AssertionError("camera did not connect");
            }
        }
        CameraHub.getInstance().addCamera(camera);
        AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopDevice() {
        CameraHub.getInstance().removeCameraByUuid(UUID);
        camera.disconnect();
        device.stop();
    }

    @Test
    public void workModeIsReadFromTheDeviceAndAChosenModeReachesIt() throws Exception {
        // performance first, 20 s recordings, one task 08:00-18:00 on Monday to Friday
        device.settings.put(1060, le(1, 20, 1, 8 * 3600, 18 * 3600, 0x3E, 1));
        // person detection supported and on
        device.settings.put(814, le(1, 1));
        DeviceItem item = new DeviceItem();
        item.uuid = UUID;
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("arg_device_item", item);
        WorkModeDialogConfig dialogConfig = new WorkModeDialogConfig();
        BatteryManageViewModel model = new BatteryManageViewModel(handle, new WorkModeFactory(dialogConfig), dialogConfig,
                new DefaultDeviceBatteryWorkRepository(new DefaultDeviceBatteryWorkInstructDataSource(new DeviceClient())),
                new DefaultDeviceDetectionConfigRepository(new DefaultDeviceDetectionConfigInstructDataSource(new DeviceClient())));

        await(() -> checkedMode(model) == WorkMode.PERFORMANCE_FIRST && !model.getUiState().getValue().isLoading());
        BatterManageUiState state = model.getUiState().getValue();
        assertEquals(20, state.getRecordDuration());
        assertTrue(state.isHumanoidOpened());
        assertTrue(state.getBatteryLeftUiVisible());

        // the second row is power saving, which asks for no hint
        model.sendViewIntent(new BatteryManageViewIntent.WorkModeClick(1));
        await(() -> checkedMode(model) == WorkMode.POWER_SAVING);
        ByteBuffer sent = ByteBuffer.wrap(device.settings.get(1060)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, sent.getInt());
        assertEquals(20, sent.getInt());
        assertEquals(1, sent.getInt());
        assertEquals(8 * 3600, sent.getInt());
        assertEquals(18 * 3600, sent.getInt());
        assertEquals(0x3E, sent.getInt());
    }

    private static WorkMode checkedMode(BatteryManageViewModel model) {
        for (BatteryWorkModeUiState item : model.getUiState().getValue().getWorkModeItemList()) {
            if (item.isChecked()) {
                return item.getWorkMode();
            }
        }
        return null;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static byte[] le(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
