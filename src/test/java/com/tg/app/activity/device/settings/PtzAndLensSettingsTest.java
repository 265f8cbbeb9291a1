package com.tg.app.activity.device.settings;

import static com.tg.app.activity.device.DeviceSettingsHomeTest.openHome;
import static com.tg.app.activity.device.DeviceSettingsHomeTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.feat.device_feed.control.FeederControlTest;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.view.ACCameraPlayerView;
import com.tg.app.view.CameraPlayerPiPSwapVerticalView;
import com.tg.app.view.CameraPlayerPiPVerticalView;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.VideoDecoder;
import com.zaldefen.view.SettingItemCheckBoxView;
import com.zaldefen.view.SettingItemTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import api.BizApiProvider;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Settings screens reached from the settings home of a device the server lists and whose camera
 * is connected: a cruise track edited from the track list is kept by the device; a light timer
 * added from the double light's timer list is kept by the device, and an every-day one saved from its edit page stays every day; the visitor-call switch of a
 * doorbell is kept by the server; the screen-swap switch of a two-lens camera, reached from its
 * live view, puts the second lens above the first there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PtzAndLensSettingsTest {
    private static final String UUID = "TGCAM-000051";
    private BackendServer server;
    /**
     * The server's record of the camera; changes made before the home opens reach the listed
     * DeviceItem.
     */
    private ServerState.Device served;
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        served = CameraViewActivityTest.ownedCamera(server, UUID, "Hall", "wifi");
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        DeviceStandIn.connectCamera(UUID, UUID, "Hall", "pw123");
    }

    @After
    public void tearDown() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void aCruiseTrackEditedFromTheListIsKeptByTheDevice() {
        // named tracks (type 1), 10 s a preset: track 1 "Patrol" through presets 1, 2 and 3
        device.settings.put(1142, ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putShort((short) 1).putShort((short) 1)
                .putShort((short) 10).putShort((short) 0).put(Arrays.copyOf("Patrol".getBytes(StandardCharsets.UTF_8), 32))
                .putShort((short) 1).putShort((short) 0).putShort((short) 3).putShort((short) 1).putShort((short) 2).putShort((short) 3).array());
        DeviceSettingsActivity home = openHome(item());
        // openCruise checks the list's one row reads "Patrol: presets 1,2,3" before anything is
        // edited.
        ListView tracks = openCruise(home, "Patrol: presets 1,2,3");

        // the track's menu: edit; then the second preset's menu: delete; then save
        tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.preset_cruise_menu).performClick();
        // The menu dialog is shown through the main looper, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_title).performClick();
        // The list's context is the CruiseActivity that openRow started, which is then asked for
        // the edit intent it launched.
        CruiseActivity cruise = (CruiseActivity) tracks.getContext();
        Intent edit = shadowOf(cruise).getNextStartedActivity();
        AddCruiseActivity track = Robolectric.buildActivity(AddCruiseActivity.class, edit).setup().get();
        ListView presets = track.findViewById(R.id.settings_list);
        // One row for each of the track's three presets.
        assertEquals(3, presets.getCount());
        // Position 1 is preset 2; txt_msg in its menu is the delete entry.
        presets.getAdapter().getView(1, null, presets).findViewById(R.id.preset_cruise_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg).performClick();
        assertEquals("Save", track.findViewById(R.id.ib_settings_right_toolbar).getContentDescription().toString());
        track.findViewById(R.id.ib_settings_right_toolbar).performClick();

        // The page finishes once the save has been sent.
        AppLink.waitFor(track::isFinishing, 10000);
        byte[] kept = device.settings.get(1142);
        // The short at 6 stays 1 and the name "Patrol" is kept at offset 12.
        assertEquals(1, ByteConverter.readShortLE(kept, 6));
        assertEquals("Patrol", new String(kept, 12, 6, StandardCharsets.UTF_8));
        // With preset 2 deleted, the count at 48 drops from 3 to 2 and the second preset slot at
        // 52 now holds 3, so the list reads presets 1 and 3.
        assertEquals(2, ByteConverter.readShortLE(kept, 48));
        assertEquals(3, ByteConverter.readShortLE(kept, 52));
        // Opening the list again shows the kept track as the new summary.
        CruiseActivity again = (CruiseActivity) openCruise(home, "Patrol: presets 1,3").getContext();

        // the named dwell-time row opens its wheel (10 to 40 s), whose Confirm sends the time picked
        again.findViewById(R.id.setting_cruise_time).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.confirm), ((TextView) wheel.findViewById(R.id.dialog_week_time_submit)).getText().toString());
        // One step of the wheel moves the dwell time from 10 s to the next value; the wait below
        // expects 20 s.
        FeederControlTest.turn(wheel.findViewById(R.id.dialog_week_time_hour), 1);
        wheel.findViewById(R.id.dialog_week_time_submit).performClick();
        // The dwell time is the short at offset 8, seeded as 10.
        AppLink.waitFor(() -> ByteConverter.readShortLE(device.settings.get(1142), 8) == 20, 10000);
    }

    /** The cruise screen from the home's row, once it lists the device's one track as shown. */
    private static ListView openCruise(DeviceSettingsActivity home, String shown) {
        View row = home.findViewById(R.id.rl_cruise_setting);
        // The row appears only once the device's features have come, so it is waited for before
        // openRow clicks it.
        AppLink.waitFor(() -> row.getVisibility() == View.VISIBLE, 10000);
        ListView tracks = openRow(home, R.id.rl_cruise_setting, CruiseActivity.class).findViewById(R.id.settings_list);
        // The list is filled from the device, so the wait is for its single track before the row's
        // text is read.
        AppLink.waitFor(() -> tracks.getCount() == 1, 10000);
        assertEquals(shown, ((TextView) tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.preset_cruise_name)).getText().toString());
        return tracks;
    }

    @Test
    public void aLightTimerAddedFromTheTimerListIsKeptByTheDevice() {
        // a double light with timers, on its timed mode (3)
        device.features.put("DoubleLight", "Yes,Timer");
        // Setting 32788 is seeded with mode 3 in the int at offset 4, the timed mode, with the
        // remaining bytes zero.
        device.settings.put(32788, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(3).array());
        DeviceSettingsActivity home = openHome(item());
        LightTimesActivity times = openTimes(home);
        ListView list = times.findViewById(R.id.time_list);
        // No timer is seeded, so the list starts empty.
        assertEquals(0, list.getCount());

        times.findViewById(R.id.detection_area_submit).performClick();
        // The add button starts AddTimeActionActivity; its intent is taken from the shadow and the
        // page is built by hand.
        AddTimeActionActivity add = Robolectric.buildActivity(AddTimeActionActivity.class, shadowOf(times).getNextStartedActivity()).setup().get();
        // repeat on Monday and Sunday: the summary reads Monday first
        add.findViewById(R.id.rl_times_repeat).performClick();
        Dialog week = ShadowDialog.getLatestDialog();
        ((SettingItemCheckBoxView) week.findViewById(R.id.cb_monday)).setChecked(true);
        ((SettingItemCheckBoxView) week.findViewById(R.id.cb_sunday)).setChecked(true);
        // btn_neg closes the week dialog and the summary takes the checked days.
        week.findViewById(R.id.btn_neg).performClick();
        assertEquals("Monday、Sunday", ((SettingItemTextView) add.findViewById(R.id.rl_times_repeat)).getContent().getText().toString());
        add.findViewById(R.id.ib_settings_right_toolbar).performClick();

        AppLink.waitFor(add::isFinishing, 10000);
        // In setting 1162 the int at 4 is the timer count and bytes 12 and 16 are the start and
        // end hours; nothing else is changed, so the page's 08:00 to 20:00 range is kept.
        byte[] kept = device.settings.get(1162);
        assertEquals(1, ByteConverter.readIntLE(kept, 4));
        assertEquals(8, kept[12]);
        assertEquals(20, kept[16]);
        // Byte 22 holds the day mask; Monday and Sunday give 3, against 127 for all seven days in
        // the next test.
        assertEquals(3, kept[22]);
        ListView again = openTimes(home).findViewById(R.id.time_list);
        AppLink.waitFor(() -> again.getCount() == 1, 10000);
        // The reopened list shows the kept timer's range.
        assertEquals("08:00 - 20:00", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tv_time_range)).getText().toString());
    }

    @Test
    public void anEveryDayLightTimerSavedFromItsEditPageStaysEveryDay() {
        // a double light with timers, on its timed mode (3), and one timer from 08:00 to 20:00 every day (127)
        device.features.put("DoubleLight", "Yes,Timer");
        device.settings.put(32788, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(3).array());
        // 28 bytes: ints 1, 1 and 20 at 0, 4 and 8, start hour 8 at 12, end hour 20 at 16, then
        // short 1 at 20, the day mask 127 at 22 and int 1 at 24.
        device.settings.put(1162, ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN).putInt(1).putInt(1).putInt(20)
                .put(new byte[]{8, 0, 0, 0, 20, 0, 0, 0}).putShort((short) 1).putShort((short) 127).putInt(1).array());
        DeviceSettingsActivity home = openHome(item());
        LightTimesActivity times = openTimes(home);
        ListView list = times.findViewById(R.id.time_list);
        AppLink.waitFor(() -> list.getCount() == 1, 10000);

        // Clicking the row opens the edit page with this timer loaded.
        list.getAdapter().getView(0, null, list).performClick();
        AddTimeActionActivity edit = Robolectric.buildActivity(AddTimeActionActivity.class, shadowOf(times).getNextStartedActivity()).setup().get();
        // Saving without any change must send the timer back as it is.
        edit.findViewById(R.id.ib_settings_right_toolbar).performClick();

        AppLink.waitFor(edit::isFinishing, 10000);
        byte[] kept = device.settings.get(1162);
        assertEquals(1, ByteConverter.readIntLE(kept, 4));
        // The count stays 1 and the day mask stays 127, so the timer is still every day.
        assertEquals(127, ByteConverter.readShortLE(kept, 22));
    }

    /** The timer list: the home's light row, the hub's double light row, then its timer row. */
    private static LightTimesActivity openTimes(DeviceSettingsActivity home) {
        View light = home.findViewById(R.id.rl_settings_double_light);
        // The home's light row shows only after the device's features have come.
        AppLink.waitFor(() -> light.getVisibility() == View.VISIBLE, 10000);
        LightSettingsActivity hub = openRow(home, R.id.rl_settings_double_light, LightSettingsActivity.class);
        // The same row id is reused on the light hub page, leading to the double light page.
        DoubleLightActivity doubleLight = openRow(hub, R.id.rl_settings_double_light, DoubleLightActivity.class);
        return openRow(doubleLight, R.id.rl_settings_times, LightTimesActivity.class);
    }

    @Test
    public void theVisitorCallSwitchOfADoorbellIsKeptByTheServer() {
        // Doorbell type and a notify list holding "doorbell" make the call switch start checked.
        served.deviceType = "doorbell";
        server.state.notifySettings.put(UUID, new ArrayList<>(List.of("motion", "doorbell")));
        DeviceSettingsActivity home = openHome(item());
        Switch call = openCallSettings(home);
        AppLink.waitFor(call::isChecked, 10000);

        // off, then on again: the server keeps the other switches each time
        call.performClick();
        // Lists are compared in order, so turning it off must remove "doorbell" and keep "motion",
        // and turning it on must append "doorbell" after "motion".
        AppLink.waitFor(() -> server.state.notifySettings.get(UUID).equals(List.of("motion")), 10000);
        call.performClick();
        AppLink.waitFor(() -> server.state.notifySettings.get(UUID).equals(List.of("motion", "doorbell")), 10000);
        // The reopened screen reads the server again, so its switch shows the kept value.
        Switch reopened = openCallSettings(home);
        AppLink.waitFor(reopened::isChecked, 10000);
    }

    /** The call settings' visitor-call switch. */
    private static Switch openCallSettings(DeviceSettingsActivity home) {
        DeviceCallSettingsActivity screen = openRow(home, R.id.rl_settings_door_lock_call, DeviceCallSettingsActivity.class);
        // The switch widget is found inside the call row's layout.
        return screen.findViewById(R.id.rl_switch_call).findViewById(R.id.sw_settings_content);
    }

    @Test
    public void swappingTheLensesShowsThemSwappedInTheLiveView() throws ReflectiveOperationException, InterruptedException {
        // two lenses, shown one above the other
        device.features.put("MultiChannels", "Yes");
        device.features.put("Cap-Zoom", "2Lenses");
        ActivityController<CameraViewActivity> live = CameraViewActivityTest.open(item());
        ACCameraPlayerView player = live.get().getPlayerView();
        AppLink.waitFor(() -> player.getPlayerView() instanceof CameraPlayerPiPVerticalView, 15000);
        assertFalse(player.getPlayerView() instanceof CameraPlayerPiPSwapVerticalView);
        // Before the swap the main lens is laid out above the mini one.
        assertTrue(lensTop(player, R.id.player_view_pip_vertical_main) < lensTop(player, R.id.player_view_pip_vertical_mini));

        live.get().findViewById(R.id.btn_camera_view_settings).performClick();
        // The live view is paused while settings are open, so resuming it later is what makes it
        // rebuild its picture.
        live.pause();
        // The settings button starts DeviceSettingsActivity, whose intent is taken from the shadow
        // of the live activity.
        DeviceSettingsActivity home = Robolectric.buildActivity(DeviceSettingsActivity.class, shadowOf(live.get()).getNextStartedActivity()).setup().get();
        View row = home.findViewById(R.id.screenSetting);
        // The swap row is shown only once the device's features have come.
        AppLink.waitFor(() -> row.getVisibility() == View.VISIBLE, 10000);
        ScreenSwapActivity swap = openRow(home, R.id.screenSetting, ScreenSwapActivity.class);
        // the switch carries its name
        assertEquals(swap.getString(R.string.settings_screen_swap),
                ((TextView) swap.findViewById(R.id.rl_screen_swap).findViewById(R.id.tv_item_text_name)).getText().toString());
        swap.findViewById(R.id.rl_screen_swap).findViewById(R.id.sw_settings_content).performClick();
        // the device's frames wait while the live view comes back and rebuilds its picture
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch waiting = new CountDownLatch(1);
        // Each kind of frame goes to receiveAudioData, which signals that a frame arrived and then
        // blocks the delivering thread until held is released.
        OnICameraAVListener hold = new OnICameraAVListener() {
            public void receiveVideoData(AVFrames data) {
                receiveAudioData(data);
            }

            public void receiveSubVideoData(AVFrames data) {
                receiveAudioData(data);
            }

            public void receiveAudioData(AVFrames data) {
                waiting.countDown();
                try {
                    held.await();
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so the blocked thread can still see that it
                    // was interrupted.
                    Thread.currentThread().interrupt();
                }
            }
        };
        CameraHub.getInstance().findCamera(UUID).registerCameraAVListener(hold);
        // the live fragment's listener comes before this one, so the frame in flight reaches the old picture
        assertTrue(waiting.await(15, TimeUnit.SECONDS));
        live.resume();

        // After the resume the swapped layout is in place, with the mini lens above the main one.
        assertTrue(player.getPlayerView() instanceof CameraPlayerPiPSwapVerticalView);
        assertTrue(lensTop(player, R.id.player_view_pip_vertical_mini) < lensTop(player, R.id.player_view_pip_vertical_main));
        // the first lens is shown only once its frames come, so the surface the phone then gives it
        // goes to the decoder that its first frame makes
        TextureView main = player.getPlayerView().findViewById(R.id.camera_player_pip_view);
        // With frames still held the main lens is not shown yet.
        assertFalse(main.isShown());
        // Releasing and unregistering lets frames flow again, and the main lens shows once its
        // frames come.
        held.countDown();
        CameraHub.getInstance().findCamera(UUID).unregisterCameraAVListener(hold);
        AppLink.waitFor(main::isShown, 15000);
        SurfaceTexture surface = new SurfaceTexture(0);
        main.setSurfaceTexture(surface);
        // The listener is called by hand so that the app takes the new surface as it would from
        // the system.
        main.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
        Field drawsOn = VideoDecoder.class.getDeclaredField("textureView");
        drawsOn.setAccessible(true);
        // The private textureView field of the VideoDecoder that the player's getMediaSync returns
        // is read by reflection; it must be the main lens's view, proving the surface went to the
        // decoder built after the swap.
        assertSame(main, drawsOn.get(player.getPlayerView().getMediaSync()));
    }

    /** Where a lens's picture starts on the screen, once the live view is laid out. */
    private static int lensTop(ACCameraPlayerView player, int lens) {
        // Idling the main looper runs the pending layout, so the screen position is current.
        shadowOf(Looper.getMainLooper()).idle();
        View view = player.getPlayerView().findViewById(lens);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The y coordinate on screen; a smaller value means higher up.
        return location[1];
    }

    private static DeviceItem item() {
        // The first item of the app's own device list call, blocking until the server answers, so
        // the home opens with what the server lists.
        return BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
    }
}
