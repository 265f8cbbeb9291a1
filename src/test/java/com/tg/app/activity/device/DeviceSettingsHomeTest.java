/*
 * Robolectric tests that drive DeviceSettingsActivity against a local BackendServer and a
 * DeviceStandIn reached over the camera connection. Each test reads the account's device back
 * through the app's own device-list call and opens the home through openHome, which goes through
 * DeviceNavigator the way the live view does. From there, openRow clicks a row and builds the
 * screen it started from the recorded intent. Changes to the server's device record, such as its
 * type or latest version, must be made before the list is read, because the DeviceItem is taken
 * from that reply. The server and device fields are created fresh in setUp and stopped in
 * tearDown, so no state carries between tests.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.DeviceUpdateActivity;
import com.tg.app.activity.device.settings.AlertSoundActivity;
import com.tg.app.activity.device.settings.BatterySleepActivity;
import com.tg.app.activity.device.settings.CruiseActivity;
import com.tg.app.activity.device.settings.MoreSettingsActivity;
import com.tg.app.activity.device.settings.MotionDetectionActivity;
import com.tg.app.activity.device.settings.PictureSettingsActivity;
import com.tg.app.activity.device.settings.PlaySleep4GActivity;
import com.tg.app.activity.device.settings.RebootActivity;
import com.tg.app.activity.device.settings.VideoSettingsActivity;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;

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
import java.util.HashMap;

import api.BizApiProvider;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The settings home opened as the live view opens it, for a device listed by the server whose
 * camera is connected: the rows follow the features the device reports, and each row, named, opens its
 * named screen with the device's extras; the service cards open the cloud and AI service pages; the device-info row opens the firmware page; a choice that only
 * the settings broadcast carries comes back with the row; the record mode the device reports opens
 * the video screen, and a mode picked there is what the device reports next; deleting the device unbinds it and
 * returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceSettingsHomeTest {
    /**
     * Recreated for every test; tests edit server.state directly to shape what the device list and
     * the firmware page return.
     */
    private BackendServer server;
    /**
     * Answers the app's camera connection; tests read and write its features, settings map and
     * online state.
     */
    private DeviceStandIn device;

    /**
     * Builds one signed-in account owning a single device, so every later list call returns
     * exactly one item at index 0.
     */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // AppGlobals must hold the application before AppLink and the HTTP layer are used.
        AppGlobals.setApplication(app);
        server = BackendServer.start(0);
        AppLink.connect(app, server);
        ServerState.Account account = server.state.createAccount("home@example.com", "secret1");
        // The token from signIn is what makes the device-list call return this account's devices.
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        ServerState.Device porch = server.state.addDevice("TGCAM-000031", "Porch", "wifi", "{}");
        // Ownership is set by hand; the delete test later expects it to drop to 0.
        porch.ownerId = account.id;
        porch.password = "pw123";
        device = DeviceStandIn.startOnFreePorts(porch.uuid, "pw123");
        // The first test's check that the buzzer row is visible is made with this feature in
        // place.
        device.features.put("AlarmTone", "Yes");
        // The camera is connected before any test opens the home, so its feature rows can fill in;
        // the last test undoes this to start disconnected.
        DeviceStandIn.connectCamera(porch.uuid, porch.uuid, porch.name, "pw123");
    }

    /**
     * Closes camera connections first, then the device and the server they talk to.
     */
    @After
    public void tearDown() {
        CameraHub.getInstance().disconnectAll();
        device.stop();
        server.stop();
    }

    @Test
    public void theRowsFollowTheDeviceFeaturesAndOpenTheirScreens() {
        // The list reply holds only the one device added in setUp, so get(0) is Porch.
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        View motion = home.findViewById(R.id.rl_settings_motion_detection);
        // Feature rows fill in only once the camera's reply arrives, so the test waits on the
        // motion row before asserting any row.
        AppLink.waitFor(() -> motion.getVisibility() == View.VISIBLE, 10000);

        assertEquals("Porch", ((android.widget.TextView) home.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.VISIBLE, motion.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_cruise_setting).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_settings_buzzer).getVisibility());
        // Stays GONE even with the device's features in place.
        assertEquals(View.GONE, home.findViewById(R.id.rl_settings_sensitivity).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_settings_device_reboot).getVisibility());

        // Must stay index-aligned with screens: rows[i] is expected to open screens[i], seven
        // pairs in all.
        int[] rows = {R.id.rl_settings_picture, R.id.rl_settings_video, R.id.rl_settings_motion_detection, R.id.rl_cruise_setting,
                R.id.rl_settings_buzzer, R.id.btn_more_settings, R.id.btn_settings_device_reboot};
        Class<?>[] screens = {PictureSettingsActivity.class, VideoSettingsActivity.class, MotionDetectionActivity.class,
                CruiseActivity.class, AlertSoundActivity.class, MoreSettingsActivity.class, RebootActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // on its own without earlier ones getting in the way.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(item.uuid, opened.getStringExtra("camera_ext_uuid"));
            // Both the uuid extra and the parcelled DeviceSettingsInfo must name the same device.
            assertEquals(item.uuid, ((DeviceSettingsInfo) opened.getParcelableExtra("settings_ext_device_info")).uuid);
            // Starting the target screen from the exact intent checks that the extras are enough
            // for it to set up and show its name.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), opened).setup().get();
            // the row and the screen it opens show their names
            assertFalse(((SettingItemTextView) home.findViewById(rows[i])).getName().isEmpty());
            assertFalse(screens[i].getSimpleName(), ((TextView) screen.findViewById(R.id.device_name)).getText().toString().isEmpty());
            if (screen instanceof MotionDetectionActivity) {
                // the camera has no PIR sensor and is no lamp: those rows stay hidden
                assertTrue(screen.findViewById(R.id.motion_detection_high).isShown());
                // Checked with isShown, so a row that is hidden through its parent also counts as
                // hidden.
                assertFalse(screen.findViewById(R.id.pir_detection_high).isShown());
                assertFalse(screen.findViewById(R.id.motion_sitting_high).isShown());
            }
        }
    }

    @Test
    public void theServiceCardsNameTheirServicesAndOpenTheirPages() {
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        assertEquals(home.getString(R.string.device_server_ai), ((TextView) home.findViewById(R.id.ai_service_tv)).getText().toString());

        // the cloud recording (1) and AI (2) service pages, as the device list's cards open them
        int[][] cards = {{R.id.cloud_service_layout, 1}, {R.id.ai_service_layout, 2}};
        // card[0] is the view clicked and card[1] the service type expected in the intent.
        for (int[] card : cards) {
            home.findViewById(card[0]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(CloudServiceActivity.class.getName(), opened.getComponent().getClassName());
            // A default of 0 keeps a missing extra from passing as 1 or 2.
            assertEquals(card[1], opened.getIntExtra("ext_cloud_service_type", 0));
        }
    }

    @Test
    public void deletingTheDeviceUnbindsItAndReturnsToTheList() {
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        // The delete click only raises a confirm dialog; the positive button below starts the
        // unbind.
        home.findViewById(R.id.btn_settings_delete_device).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The home finishes only after the unbind request completes, so finishing marks the point
        // where the server state can be read.
        AppLink.waitFor(home::isFinishing, 10000);
        // An ownerId of 0 on the server record means the device no longer belongs to any account.
        assertEquals(0, server.state.devices.get(item.uuid).ownerId);
        assertEquals(DeviceListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDeviceInfoRowOpensTheFirmwarePageWithTheServersOffer() {
        // Set before the list is read, so the firmware page later sees 1.1.0 offered, against the
        // current 1.0.0 it reports.
        server.state.devices.values().iterator().next().latestVersion = "1.1.0";
        // the app's start registers the activity tracker that the row finds the settings home by
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(AppGlobals.getActivityStack());
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        home.findViewById(R.id.rl_settings_device_info).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceUpdateActivity.class.getName(), opened.getComponent().getClassName());
        DeviceUpdateActivity page = Robolectric.buildActivity(DeviceUpdateActivity.class, opened).setup().get();
        android.widget.TextView state = page.findViewById(R.id.device_update_state);
        // Polls because the offer arrives asynchronously from the server.
        AppLink.waitFor(() -> page.getString(R.string.device_update_available, "1.1.0").equals(state.getText().toString()), 10000);
        assertEquals(page.getString(R.string.device_update_current_version, "1.0.0"),
                ((android.widget.TextView) page.findViewById(R.id.device_update_current_version)).getText().toString());
    }

    @Test
    public void aSleepTimePickedIsKeptByTheSettingsHomeForTheNextOpening() {
        // With the battery type the home shows the battery sleep row that this test opens.
        server.state.devices.values().iterator().next().deviceType = "battery";
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        BatterySleepActivity sleep = openRow(home, R.id.rl_settings_battery_sleep, BatterySleepActivity.class);
        ListView times = sleep.findViewById(R.id.settings_list);
        // Position 0 is the tip row, so position 1, the first time, starts checked with flag 1.
        assertEquals(1, ((SettingData) times.getItemAtPosition(1)).getFlag());

        // the list's first row is its tip: the second time (10 min) is the third row
        times.performItemClick(null, 2, 2);
        // Lets the work posted by the pick finish before the home is asked to reopen the row.
        shadowOf(Looper.getMainLooper()).idle();
        BatterySleepActivity reopened = openRow(home, R.id.rl_settings_battery_sleep, BatterySleepActivity.class);
        // The second time is 10 min: 10 × 60 × 1000 = 600000 ms, which is what the home now passes
        // in the reopened screen's extras.
        assertEquals(600000L, ((DeviceSettingsInfo) reopened.getIntent().getParcelableExtra("settings_ext_device_info")).sleepTime);
        ListView again = reopened.findViewById(R.id.settings_list);
        // The check moves from the first time (position 1) to the second (position 2), so only one
        // row is flagged.
        assertEquals(0, ((SettingData) again.getItemAtPosition(1)).getFlag());
        assertEquals(1, ((SettingData) again.getItemAtPosition(2)).getFlag());
    }

    @Test
    public void aBattery4GCamerasSleepTimeIsKeptForTheNextOpening() {
        // The battery-4g type makes the home show the 4G play-sleep row instead.
        server.state.devices.values().iterator().next().deviceType = "battery-4g";
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_settings_play_sleep_4g).getVisibility());
        PlaySleep4GActivity sleep = openRow(home, R.id.rl_settings_play_sleep_4g, PlaySleep4GActivity.class);

        // no header here: the third row is 15 min
        ((ListView) sleep.findViewById(R.id.settings_list)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ListView again = openRow(home, R.id.rl_settings_play_sleep_4g, PlaySleep4GActivity.class).findViewById(R.id.settings_list);
        // Without a tip row, position 0 is the first time, so after picking position 2 only that
        // row keeps flag 1.
        assertEquals(0, ((SettingData) again.getItemAtPosition(0)).getFlag());
        assertEquals(1, ((SettingData) again.getItemAtPosition(2)).getFlag());
    }

    @Test
    public void theRecordModeTheDeviceReportsIsChangedOnIt() {
        // the phone is on Wi-Fi, which the video screen needs to send; the device records on motion (1)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A 12-byte little-endian buffer for setting 784 that holds 0 at byte offset 0 and the
        // mode 1 at offset 4, with the last four bytes left zero; the assert below reads offset 4
        // again.
        device.settings.put(784, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(1).array());
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        // Row 1 of the mode list is motion, matching the mode 1 stored on the device.
        ListView modes = recordModes(openHome(item), 1);
        // the three modes lie on the screen
        AppLink.waitFor(() -> modes.getChildCount() == 3, 10000);

        // rows: interval (2), motion (1), off (0)
        modes.performItemClick(null, 0, 0);
        // Row 0 is interval, so the device's stored mode at offset 4 should turn from 1 to 2 once
        // the screen sends it.
        AppLink.waitFor(() -> ByteConverter.readIntLE(device.settings.get(784), 4) == 2, 10000);
        // A fresh home reads the mode back from the device and now checks row 0.
        assertEquals(1, ((SettingData) recordModes(openHome(item), 0).getItemAtPosition(0)).getFlag());
    }

    /** The video screen's record modes once the home has the device's reply, with the given row checked. */
    private static ListView recordModes(DeviceSettingsActivity home, int checked) {
        // A one-element array lets the lambda store the last screen's list, since a local variable
        // captured by a lambda cannot be reassigned.
        ListView[] modes = new ListView[1];
        AppLink.waitFor(() -> {
            // Each poll opens a new video screen, because one opened before the home has the
            // device's reply keeps the old data; the last one opened is the one returned.
            modes[0] = openRow(home, R.id.rl_settings_video, VideoSettingsActivity.class).findViewById(R.id.settings_list_mode);
            return ((SettingData) modes[0].getItemAtPosition(checked)).getFlag() == 1;
        }, 10000);
        return modes[0];
    }

    @Test
    public void openedFromTheListBeforeTheCameraConnectsTheFeatureRowsComeOnceItIs() {
        // the camera is not connected yet and takes a while to answer; no features are stored from an earlier opening
        CameraHub.getInstance().disconnectAll();
        // Removing the camera from the hub keeps an earlier connection from being reused, so the
        // home must wait for a fresh connect.
        CameraHub.getInstance().removeCameraByUuid("TGCAM-000031");
        device.setOnline(false);
        // The 500 ms answer delay is set while the device is offline, and it comes back online
        // with it, so the feature reply arrives well after the home opens.
        device.answerDelayMs = 500;
        device.setOnline(true);
        // The feature box may be null before it is first set up; clearing it stops stored features
        // from filling the rows early.
        if (DeviceFeatureObjectBox.getDeviceFeature() != null) {
            DeviceFeatureObjectBox.getDeviceFeature().removeAll();
        }
        ServerState.Device porch = server.state.devices.get("TGCAM-000031");
        porch.attrs = "{\"ppcs\":true}";
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened the list's way, with mode 3, which is expected to start the settings home.
        DeviceHelper.openDeviceByType(list, CameraViewActivityTest.listItem(porch), 3);
        DeviceSettingsActivity home = Robolectric.buildActivity(DeviceSettingsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View motion = home.findViewById(R.id.rl_settings_motion_detection);

        // A longer wait than elsewhere, covering the connect and the delayed answer.
        AppLink.waitFor(() -> motion.getVisibility() == View.VISIBLE, 30000);
        assertEquals(View.VISIBLE, motion.getVisibility());
    }

    /** Clicks a row of the screen and starts the screen it opens. */
    public static <T extends Activity> T openRow(Activity home, int row, Class<T> screen) {
        // Works for any activity that starts the screen from a click, including screens opened
        // from the home.
        home.findViewById(row).performClick();
        // Consumes the click's started intent, so the next call reads only its own.
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens the settings home the way the live view does. */
    public static DeviceSettingsActivity openHome(DeviceItem item) {
        // A bare host activity whose started intents are recorded for the next line to pick up.
        Activity liveView = Robolectric.buildActivity(Activity.class).setup().get();
        // The final argument 0 is passed as is; the test depends only on the intent this call
        // starts.
        DeviceNavigator.openDeviceSettings(liveView, item, 0);
        return Robolectric.buildActivity(DeviceSettingsActivity.class, shadowOf(liveView).getNextStartedActivity()).setup().get();
    }
}
