package com.ixdevex.icam.feat.device_setting.batterymanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.core.widget.picker.TimePicker;
import com.ixdevex.icam.feat.device_feed.control.FeederControlTest;
import com.ixdevex.icam.feat.device_setting.R;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity;
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.DeviceSettingsHomeTest;
import com.tg.app.camera.standin.DeviceStandIn;
import com.zaldefen.view.SettingItemSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Battery management opened from the settings home's row, under the app's own (Hilt) Application,
 * against the device stand-in: the work mode, record duration and person detection are read from
 * the device, and a chosen mode is written to it and read back when the screen is opened again; on
 * the plan screen a work task is added, edited and removed on the device, and one whose time holds
 * another's on the same days is refused, and a task switch the device does not take goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryManageTest {
    private static final String UUID = "TGCAM-000009";
    private BackendServer server;
    private DeviceStandIn device;
    private DeviceSettingsActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        ServerState.Device garden = CameraViewActivityTest.ownedCamera(server, UUID, "Garden", "battery");
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        // connected, as the live view leaves it when it opens the settings
        DeviceStandIn.connectCamera(UUID, UUID, "Garden", "pw123");
        // user-defined, 20 s recordings, one task 08:00-18:00 on Monday to Friday; person detection on
        device.settings.put(1060, le(3, 20, 1, 8 * 3600, 18 * 3600, 0x3E, 1));
        device.settings.put(814, le(1, 1));
        home = DeviceSettingsHomeTest.openHome(CameraViewActivityTest.listItem(garden));
    }

    @After
    public void tearDown() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void theWorkModeIsReadFromTheDeviceAndAChosenModeIsThereOnReopening() {
        BatteryManageActivity screen = openBatteryManage();
        assertEquals("20s", ((TextView) screen.findViewById(R.id.recordDuration)).getText().toString());
        assertTrue(((CompoundButton) screen.findViewById(R.id.humanoidSwitch)).isChecked());
        assertTrue(checked(screen, 3));

        // the second row is power saving, which asks for no hint; duration and tasks stay
        row(screen.findViewById(R.id.workModeList), 1).performClick();
        AppLink.waitFor(() -> sent(0) == 0, 10000);
        assertEquals(20, sent(4));
        assertEquals(1, sent(8));
        screen.finish();

        BatteryManageActivity again = openBatteryManage();
        assertTrue(checked(again, 1));
    }

    @Test
    public void aWorkTaskIsAddedEditedAndRemovedOnTheDevice() {
        BatteryManageActivity manage = openBatteryManage();
        manage.findViewById(R.id.deviceWorkModePlan).performClick();
        BatteryWorkTasksActivity tasks = next(manage, BatteryWorkTasksActivity.class);
        RecyclerView list = tasks.findViewById(R.id.taskList);
        assertEquals("Delete", ((TextView) tasks.getTitleBar().getChildAt(2)).getText().toString());

        // added: 19:00-20:00, every day as a new task starts
        tasks.findViewById(R.id.submit).performClick();
        saveTask(tasks, R.id.fromTime, 19, R.id.toTime, 20);
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        assertEquals(2, sent(8));
        assertEquals(19 * 3600, sent(12 + 16));
        assertEquals(20 * 3600, sent(12 + 16 + 4));
        assertEquals(0x7F, sent(12 + 16 + 8));

        // edited: it ends an hour later, and not on Monday (the first day row; bit 0 is Sunday)
        row(list, 1).findViewById(R.id.switch_bg).performClick();
        saveTask(tasks, R.id.toTime, 1, R.id.daysList, 0);
        AppLink.waitFor(() -> sent(12 + 16 + 4) == 21 * 3600, 10000);
        assertEquals(0x7D, sent(12 + 16 + 8));

        // removed: the working-day task, checked in the list's delete mode
        tasks.getTitleBar().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 0).findViewById(R.id.switch_bg).performClick();
        // a second tap of the bottom button within half a second is taken as the same tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tasks.findViewById(R.id.submit).performClick();
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 1, 10000);
        assertEquals(1, sent(8));
        assertEquals(19 * 3600, sent(12));
        assertEquals(21 * 3600, sent(16));
    }

    @Test
    public void aTaskAroundAnotherOnTheSameDaysIsRefused() {
        BatteryManageActivity manage = openBatteryManage();
        manage.findViewById(R.id.deviceWorkModePlan).performClick();
        BatteryWorkTasksActivity tasks = next(manage, BatteryWorkTasksActivity.class);

        // 07:00-19:00 every day holds the working-day task 08:00-18:00 within it
        tasks.findViewById(R.id.submit).performClick();
        BatterWorkTaskDetailsActivity details = fillTask(tasks, R.id.fromTime, 7, R.id.toTime, 19);
        details.getTitleBar().getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(details.getString(R.string.timing_task_repetition),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(details.isFinishing());
        assertEquals(1, sent(8));
    }

    @Test
    public void aTaskSwitchTheDeviceDoesNotTakeGoesBack() throws InterruptedException {
        BatteryManageActivity manage = openBatteryManage();
        manage.findViewById(R.id.deviceWorkModePlan).performClick();
        BatteryWorkTasksActivity tasks = next(manage, BatteryWorkTasksActivity.class);
        assertTrue(((SettingItemSwitchView) row(tasks.findViewById(R.id.taskList), 0)).isChecked());

        // turned off while the device is offline: the command gets no answer
        device.setOnline(false);
        ((SettingItemSwitchView) row(tasks.findViewById(R.id.taskList), 0)).switchView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tasks.getViewModel().getUiState().getValue().isLoading());
        for (int i = 0; i < 30 && tasks.getViewModel().getUiState().getValue().isLoading(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((SettingItemSwitchView) row(tasks.findViewById(R.id.taskList), 0)).isChecked());
        assertEquals(1, sent(24));
    }

    /** Opens the home's battery row once the work mode has come from the device. */
    private BatteryManageActivity openBatteryManage() {
        home.findViewById(com.tg.app.R.id.batteryManage).performClick();
        BatteryManageActivity screen = next(home, BatteryManageActivity.class);
        AppLink.waitFor(() -> screen.getViewModel().getUiState().getValue().getWorkModeItemList().stream()
                .anyMatch(BatteryWorkModeUiState::isChecked) && !screen.getViewModel().getUiState().getValue().isLoading(), 10000);
        return screen;
    }

    /**
     * On the task details the plan screen opened: turns the hour wheel of each given time field
     * (field, rows, ...) from where it stands, or taps the given row of the days list, saves, and
     * hands the result back.
     */
    private void saveTask(BatteryWorkTasksActivity tasks, int... fieldsAndRows) {
        BatterWorkTaskDetailsActivity details = fillTask(tasks, fieldsAndRows);
        details.getTitleBar().getChildAt(2).performClick();
        AppLink.waitFor(details::isFinishing, 10000);
        shadowOf(tasks).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The task details the plan screen opened, with the given time fields and day rows set (as saveTask). */
    private BatterWorkTaskDetailsActivity fillTask(BatteryWorkTasksActivity tasks, int... fieldsAndRows) {
        BatterWorkTaskDetailsActivity details = next(tasks, BatterWorkTaskDetailsActivity.class);
        for (int i = 0; i < fieldsAndRows.length; i += 2) {
            if (fieldsAndRows[i] == R.id.daysList) {
                row(details.findViewById(R.id.daysList), fieldsAndRows[i + 1]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                continue;
            }
            details.findViewById(fieldsAndRows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View picker = details.getSupportFragmentManager().findFragmentByTag(TimePicker.class.getName()).requireView();
            FeederControlTest.turn(picker.findViewById(R.id.dialog_week_time_hour), fieldsAndRows[i + 1]);
            picker.findViewById(R.id.dialog_week_time_submit).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Save", ((TextView) details.getTitleBar().getChildAt(2)).getText().toString());
        return details;
    }

    /** The screen that a click on from started. */
    private static <T extends FragmentActivity> T next(FragmentActivity from, Class<T> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        AppLink.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether the work mode row shows the checked radio. */
    private static boolean checked(BatteryManageActivity screen, int position) {
        ImageView radio = row(screen.findViewById(R.id.workModeList), position).findViewById(R.id.checkedView);
        return radio.getDrawable().getConstantState()
                == screen.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes).getConstantState();
    }

    /** The int at offset in the work mode the device holds. */
    private int sent(int offset) {
        return ByteBuffer.wrap(device.settings.get(1060)).order(ByteOrder.LITTLE_ENDIAN).getInt(offset);
    }

    private static byte[] le(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
