package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;
import com.tg.data.media.OnICameraListener;
import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

/**
 * The settings screens that start from the settings they are opened with (DeviceSettingsBaseActivity,
 * SettingAdapter lists and single controls) against the device stand-in: a choice reaches the
 * device, the settings broadcast carries it, a screen opened with those settings shows it, and a
 * device that does not answer fails after 15 s; the light hub shows the night vision picked from it; an edited lamp timer reaches the device with its
 * days; an alert-settings row opens its guide page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsListScreensTest {
    private static final String DID = "TGCAM-000007";
    private static final String UUID = "uuid-settings";
    private DeviceStandIn device;
    private Cs2Camera camera;
    /**
     * Filled by the receiver on the main thread and drained by awaitBroadcast, one entry per
     * change made.
     */
    private final BlockingQueue<DeviceSettingsInfo> broadcasts = new LinkedBlockingQueue<>();

    @Before
    public void connectCamera() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        camera = DeviceStandIn.connectCamera(UUID, DID, "Porch", "pw123");
        Context app = RuntimeEnvironment.getApplication();
        // Both the app context and the application are set, so code reading either global finds
        // the test application.
        AppGlobals.setAppContext(app);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi: the night vision and cloud resolution screens send their choice only then.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the DeviceSettingsInfo extra is kept; the test checks the new values on it.
                broadcasts.add(intent.getParcelableExtra("settings_ext_device_info"));
            }
        }, new IntentFilter("Intent_action_device_settings"), Context.RECEIVER_NOT_EXPORTED);
    }

    @After
    public void stopDevice() {
        CameraHub.getInstance().removeCameraByUuid(UUID);
        camera.disconnect();
        device.stop();
    }

    @Test
    public void pirLevelReachesTheDeviceAndShowsWhenReopened() throws Exception {
        DeviceSettingsInfo info = settings();
        info.pir = 1;
        PIRSensitivityActivity screen = open(PIRSensitivityActivity.class, info).get();
        ListView levels = screen.findViewById(R.id.settings_list_mode);
        // A pir value of 1 shows as row 2, and picking row 0 sends 3, so the rows list levels in
        // reverse order.
        assertEquals(2, checkedRow(levels));

        levels.performItemClick(null, 0, 0);
        DeviceSettingsInfo changed = awaitBroadcast();
        assertEquals(3, changed.pir);
        assertEquals(3, ByteConverter.readIntLE(device.settings.get(1094), 4));
        assertEquals(0, checkedRow(levels));

        PIRSensitivityActivity reopened = open(PIRSensitivityActivity.class, changed).get();
        assertEquals(0, checkedRow(reopened.findViewById(R.id.settings_list_mode)));
    }

    @Test
    public void eachScreensChoiceReachesTheDeviceAndShowsWhenReopened() throws Exception {
        // screen, the user's change, what the screen shows, the command and the offset of its value, the value sent, the setting kept
        Object[][] cases = {
                {NightVisionActivity.class, (Consumer<Activity>) a -> list(a, R.id.night_vision_list).performItemClick(null, 1, 1),
                        (ToIntFunction<Activity>) a -> checkedRow(list(a, R.id.night_vision_list)), 32792, 4, 2,
                        (ToIntFunction<DeviceSettingsInfo>) i -> i.nightVision},
                {CloudResolutionActivity.class, (Consumer<Activity>) a -> list(a, R.id.resolution_list).performItemClick(null, 0, 0),
                        (ToIntFunction<Activity>) a -> checkedRow(list(a, R.id.resolution_list)), 32808, 4, 1,
                        (ToIntFunction<DeviceSettingsInfo>) i -> i.cloudResolution},
                {DoubleLightActivity.class, (Consumer<Activity>) a -> list(a, R.id.double_light_list).performItemClick(null, 1, 1),
                        (ToIntFunction<Activity>) a -> checkedRow(list(a, R.id.double_light_list)), 32788, 4, 1,
                        (ToIntFunction<DeviceSettingsInfo>) i -> i.doubleLight},
                {SpeakerVolumeActivity.class, (Consumer<Activity>) a -> {
                    SeekBar bar = a.findViewById(R.id.speaker_volume_seekbar);
                    bar.setProgress(43);
                    // setProgress from code does not call onStopTrackingTouch, and the screen
                    // sends the volume from that callback, so the listener is called by hand.
                    shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
                }, (ToIntFunction<Activity>) a -> Integer.parseInt("0" + ((TextView) a.findViewById(R.id.tv_speaker_volume)).getText()), 1078, 4, 50,
                        (ToIntFunction<DeviceSettingsInfo>) i -> i.speakerVolume},
                {AlertSoundActivity.class, (Consumer<Activity>) a -> ((SettingItemSwitchView) a.findViewById(R.id.rl_alert_sound)).switchView.performClick(),
                        (ToIntFunction<Activity>) a -> ((SettingItemSwitchView) a.findViewById(R.id.rl_alert_sound)).isChecked() ? 1 : 0, 32824, 4, 1,
                        (ToIntFunction<DeviceSettingsInfo>) i -> i.buzzerOn},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) c[0];
            @SuppressWarnings("unchecked")
            ToIntFunction<Activity> shown = (ToIntFunction<Activity>) c[2];
            @SuppressWarnings("unchecked")
            ToIntFunction<DeviceSettingsInfo> setting = (ToIntFunction<DeviceSettingsInfo>) c[6];
            // Each case opens with a fresh, empty settings object, so its starting value is the
            // screen's default.
            Activity screen = open(type, settings()).get();
            int before = shown.applyAsInt(screen);

            ((Consumer<Activity>) c[1]).accept(screen);
            DeviceSettingsInfo changed = awaitBroadcast();
            assertEquals(type.getSimpleName(), (int) c[5], ByteConverter.readIntLE(device.settings.get((int) c[3]), (int) c[4]));
            Activity reopened = open(type, changed).get();
            // The reopened screen, built only from the broadcast's settings, must show what the
            // changed screen shows.
            assertEquals(type.getSimpleName(), shown.applyAsInt(screen), shown.applyAsInt(reopened));
            // The shown value must differ from before the change, and the broadcast field must be
            // non-zero, so a change that never happened cannot pass.
            assertTrue(type.getSimpleName(), shown.applyAsInt(reopened) != before && setting.applyAsInt(changed) != 0);
        }
    }

    @Test
    public void theSpeakerVolumeKeptIsTheRoundedOneTheDeviceGot() throws Exception {
        SpeakerVolumeActivity screen = open(SpeakerVolumeActivity.class, settings()).get();
        SeekBar bar = screen.findViewById(R.id.speaker_volume_seekbar);
        // A progress of 43 is rounded, and the device is expected to get 50, the same value the
        // broadcast then carries.
        bar.setProgress(43);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        DeviceSettingsInfo changed = awaitBroadcast();
        assertEquals(50, ByteConverter.readIntLE(device.settings.get(1078), 4));
        assertEquals(50, changed.speakerVolume);
    }

    @Test
    public void theLightHubShowsTheNightVisionPickedFromIt() throws Exception {
        LightSettingsActivity hub = open(LightSettingsActivity.class, settings()).get();
        SettingItemTextView nightVision = hub.findViewById(R.id.rl_settings_night_vision);
        // With empty settings the hub shows the automatic night mode text.
        assertEquals(hub.getString(R.string.settings_auto_switch_night_mode), nightVision.getContent().getText().toString());

        nightVision.performClick();
        Activity screen = Robolectric.buildActivity(NightVisionActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        list(screen, R.id.night_vision_list).performItemClick(null, 1, 1);
        awaitBroadcast();
        assertEquals(2, ByteConverter.readIntLE(device.settings.get(32792), 4));
        // Picking row 1 sends 2 to the device, and the hub, still open behind the night vision
        // screen, then shows the always-night text.
        assertEquals(hub.getString(R.string.settings_always_night_mode), nightVision.getContent().getText().toString());
    }

    @Test
    public void aSettingTheDeviceDoesNotAnswerFailsAfterFifteenSeconds() throws Exception {
        DeviceSettingsInfo info = settings();
        info.pir = 1;
        PIRSensitivityActivity screen = open(PIRSensitivityActivity.class, info).get();
        device.command("offline");
        ListView levels = screen.findViewById(R.id.settings_list_mode);
        levels.performItemClick(null, 0, 0);

        // Looper time, not real time, is advanced: at 14 s there is no toast yet, and after 2 s
        // more the failure toast must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertNull(toastText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(screen.getString(R.string.setting_fail), toastText());
        // The selection goes back to row 2, the level it was opened with, and the device kept
        // nothing for command 1094.
        assertEquals(2, checkedRow(levels));
        assertNull(device.settings.get(1094));
    }

    @Test
    public void recordModeReachesTheDevice() throws Exception {
        RecordModeActivity screen = open(RecordModeActivity.class, settings()).get();
        ListView modes = screen.findViewById(R.id.record_mode);
        assertEquals(0, checkedRow(modes));

        // Picking row 2 expects recordType 2 in the broadcast and 2 at command 784.
        modes.performItemClick(null, 2, 2);
        assertEquals(2, awaitBroadcast().recordType);
        assertEquals(2, ByteConverter.readIntLE(device.settings.get(784), 4));
        assertEquals(2, checkedRow(modes));
    }

    @Test
    public void anEditedLampTimerReachesTheDeviceWithItsDays() throws Exception {
        TimeActionBean timer = new TimeActionBean();
        // An existing timer from 8 to 20 hours, passed as position 0 of the list, so the screen
        // edits it rather than adding one.
        timer.from.hour = 8;
        timer.to.hour = 20;
        timer.repeat = 0x3E;
        timer.state = 1;
        timer.action = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTimeActionActivity.class);
        intent.putExtra("settings_ext_device_info", settings());
        intent.putParcelableArrayListExtra("add_time_action_bean_list", new ArrayList<>(Collections.singletonList(timer)));
        intent.putExtra("add_time_action_bean_position", 0);
        AddTimeActionActivity screen = Robolectric.buildActivity(AddTimeActionActivity.class, intent).setup().get();

        screen.findViewById(R.id.ib_settings_right_toolbar).performClick();
        // The screen finishes only after the device answers, so the main looper is idled
        // repeatedly for up to 8 s of real time.
        long until = System.currentTimeMillis() + 8000;
        while (!screen.isFinishing() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(screen.isFinishing());
        byte[] sent = device.settings.get(1160);
        // The sent bytes carry the timer's fields at fixed places: an int of 1 at offset 4, the
        // start hour at byte 12, the end hour at byte 16 and the repeat mask as a little-endian
        // short at offset 22.
        assertEquals(1, ByteConverter.readIntLE(sent, 4));
        assertEquals(8, sent[12]);
        assertEquals(20, sent[16]);
        assertEquals(0x3E, ByteConverter.readShortLE(sent, 22));
    }

    @Test
    public void theBannerRowOfTheAlertSettingsOpensItsGuidePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceTumbleSettingsActivity.class);
        intent.putExtra("camera_ext_uuid", UUID);
        DeviceTumbleSettingsActivity screen = Robolectric.buildActivity(DeviceTumbleSettingsActivity.class, intent).setup().get();

        // Only the uuid extra is passed; the test checks that the banner row starts the web page
        // with the banner title.
        screen.findViewById(R.id.rl_message_banner_notification).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceCallNotificationSettingsWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(screen.getString(R.string.door_lock_permission_request_setting_banner_notification), opened.getStringExtra("key_title"));
    }

    private static DeviceSettingsInfo settings() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        return info;
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen, DeviceSettingsInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("settings_ext_device_info", info);
        // Both extras are set because some screens read the settings object and others the camera
        // uuid.
        intent.putExtra("camera_ext_uuid", info.uuid);
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Runs the main looper until the screen's settings broadcast arrives. */
    private DeviceSettingsInfo awaitBroadcast() throws InterruptedException {
        // Real time is bounded at 8 s; each round idles the main looper so the screen's work can
        // run, then waits up to 50 ms for a broadcast.
        long until = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            DeviceSettingsInfo info = broadcasts.poll(50, TimeUnit.MILLISECONDS);
            if (info != null) {
                // Idling once more after the broadcast lets the screen finish updating its list
                // before the test reads it.
                shadowOf(Looper.getMainLooper()).idle();
                return info;
            }
        }
        throw new AssertionError("no settings broadcast");
    }

    private static ListView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /**
     * Returns the index of the first row whose SettingData flag is 1, or -1 if no row is selected.
     */
    static int checkedRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SettingData) list.getAdapter().getItem(i)).getFlag() == 1) {
                return i;
            }
        }
        return -1;
    }

    /** The text of the latest toast (the app shows its own toast view), or null. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The app shows its own toast view, so the text is found by searching that view for its
        // first TextView.
        return toast == null ? null : findText(toast.getView());
    }

    /**
     * Depth-first search: a TextView returns its text, a ViewGroup returns the first non-null text
     * among its children, anything else returns null.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = findText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
