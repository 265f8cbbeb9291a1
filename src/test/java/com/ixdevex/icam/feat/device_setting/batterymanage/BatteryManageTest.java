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
import com.ixdevex.icam.data.common.model.device.Time;
import com.ixdevex.icam.data.common.model.device.TimeRange;
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode;
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkTask;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewIntent;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsViewModel;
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
import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Battery management against the device stand-in: the work mode, record duration, its schedule
 * and person detection are read from the device, and a chosen mode is written back to it with the
 * duration and schedule it had; a new schedule task that overlaps another is refused, a free one
 * is added on the device.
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
        camera = DeviceStandIn.connectCamera(UUID, DID, "Garden", "pw123");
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

    @Test
    public void aNewWorkTaskOverlappingAnotherIsRefusedAndAFreeOneReachesTheDevice() throws Exception {
        device.settings.put(1060, le(3, 20, 1, 8 * 3600, 18 * 3600, 0x3E, 1));
        DeviceItem item = new DeviceItem();
        item.uuid = UUID;
        SavedStateHandle handle = new SavedStateHandle();
        handle.set("arg_device_item", item);
        handle.set("arg_battery_work_mode", new BatteryWorkMode(WorkMode.USER_DEFINED, 20, Collections.singletonList(
                new BatteryWorkTask(new TimeRange(new Time(8, 0, 0), new Time(18, 0, 0)),
                        Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY), true))));
        BatterWorkTaskDetailsViewModel model = new BatterWorkTaskDetailsViewModel(handle,
                new DefaultDeviceBatteryWorkRepository(new DefaultDeviceBatteryWorkInstructDataSource(new DeviceClient())));

        // a new task repeats every day: 09:00-10:00 overlaps the working-day task
        pickTimes(model, "09", "10");
        model.sendViewIntent(BatterWorkTaskDetailsViewIntent.TitleRightButtonClick.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, ByteBuffer.wrap(device.settings.get(1060)).order(ByteOrder.LITTLE_ENDIAN).getInt(8));

        pickTimes(model, "19", "20");
        model.sendViewIntent(BatterWorkTaskDetailsViewIntent.TitleRightButtonClick.INSTANCE);
        await(() -> ByteBuffer.wrap(device.settings.get(1060)).order(ByteOrder.LITTLE_ENDIAN).getInt(8) == 2);
        ByteBuffer sent = ByteBuffer.wrap(device.settings.get(1060)).order(ByteOrder.LITTLE_ENDIAN);
        sent.position(12 + 16);
        assertEquals(19 * 3600, sent.getInt());
        assertEquals(20 * 3600, sent.getInt());
        assertEquals(0x7F, sent.getInt());
    }

    private static void pickTimes(BatterWorkTaskDetailsViewModel model, String fromHour, String toHour) {
        model.sendViewIntent(BatterWorkTaskDetailsViewIntent.FromTimeClick.INSTANCE);
        model.sendViewIntent(new BatterWorkTaskDetailsViewIntent.TimePickerConfirm(fromHour, "00"));
        model.sendViewIntent(BatterWorkTaskDetailsViewIntent.ToTimeClick.INSTANCE);
        model.sendViewIntent(new BatterWorkTaskDetailsViewIntent.TimePickerConfirm(toHour, "00"));
        shadowOf(Looper.getMainLooper()).idle();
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
