/*
 * Robolectric tests that check settings screens against a local BackendServer, whose state each
 * test seeds, watches or overrides before and after using a screen. Before each test, signIn
 * starts the server, links the app to it through AppLink, creates one account owning one device
 * and installs that account's token; after each test, stop disconnects cameras and stops the
 * server. Most tests follow the same pattern: open a screen through a helper that waits for the
 * server's data, change a control, use await until the server state shows the change, then reopen
 * the screen and check it shows the kept value. The helpers open screens the way the settings home
 * does, by capturing the intent a host activity starts.
 */
package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceSettingsHomeTest;
import com.tg.app.activity.device.LockBellViewActivity;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.view.OpenNotifyMessageView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.LaboratoryInfoBean;
import com.zaldefen.view.SettingItemSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import api.BizApiProvider;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Settings screens whose values the replacement server keeps: laboratory features, notification switches, the do-not-disturb
 * period, the AI guard plan, a lock bell's users and the WeChat push page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerSettingsScreensTest {
    private static final String UUID = "uuid-lab";
    /**
     * Replaced for every test by signIn, so no server state carries over from one test to the
     * next.
     */
    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        // Started before AppLink.connect, because the app is linked to this running server.
        server = BackendServer.start(0);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("lab@example.com", "secret1");
        // Giving the device this account as its owner is what makes listedDevice find it as the
        // account's first listed device.
        server.state.addDevice(UUID, "Garden", "wifi", "{\"ppcs\":true}").ownerId = account.id;
        // Later HTTP calls from the screens carry this token, so the server treats them as this
        // account's requests.
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
    }

    @After
    public void stop() {
        // Camera connections are closed before the server stops, so none of them outlives the
        // server they were set up through.
        CameraHub.getInstance().disconnectAll();
        server.stop();
    }

    @Test
    public void laboratoryFeatureJoinedOnTheServerShowsOnWhenReopened() {
        LaboratoryActivity screen = openLaboratory();
        ListView features = screen.findViewById(R.id.double_light_list);
        // getView(0, null, ...) builds a fresh row from the adapter's data, so its switch reflects
        // the data rather than a row the user already touched.
        Switch first = features.getAdapter().getView(0, null, features).findViewById(R.id.sw_laboratory);
        assertFalse(first.isChecked());

        // Checking the switch is what sends the join request; the test then waits until the
        // server's laboratory set for this device holds night_color.
        first.setChecked(true);
        await(() -> server.state.laboratory.getOrDefault(UUID, Collections.emptySet()).contains("night_color"));

        LaboratoryActivity reopened = openLaboratory();
        ListView again = reopened.findViewById(R.id.double_light_list);
        assertTrue(((Switch) again.getAdapter().getView(0, null, again).findViewById(R.id.sw_laboratory)).isChecked());
        // Two features are expected, the same count openLaboratory waits for, so the reopened list
        // comes from the server and not a cached half-loaded one.
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void aNotificationSwitchTurnedOnIsKeptByTheServer() {
        NotificationSettingsActivity screen = openNotifications();
        ListView items = screen.findViewById(R.id.setting_list);
        SettingItemSwitchView motion = (SettingItemSwitchView) items.getAdapter().getView(0, null, items);
        // the switch carries the kind's name from the server, not its tag
        assertEquals("Motion detected", ((TextView) motion.findViewById(R.id.tv_item_text_name)).getText().toString());
        // The server stores enabled kinds as a list of tags per device, so turning on the first
        // row should add the motion tag.
        motion.setChecked(true);
        await(() -> server.state.notifySettings.getOrDefault(UUID, Collections.emptyList()).contains("motion"));

        ListView again = openNotifications().findViewById(R.id.setting_list);
        assertTrue(((SettingItemSwitchView) again.getAdapter().getView(0, null, again)).isChecked());
    }

    @Test
    public void aNotificationSwitchOpenedWithTheDeviceAloneIsKeptByTheServer() {
        // the page's default mode: no "from" extra, the device item alone
        DeviceItem item = listedDevice();
        // Only camera_ext_uuid and ext_device_info are passed, without the settings info that
        // openNotifications supplies.
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class).putExtra("camera_ext_uuid", item.uuid).putExtra("ext_device_info", item)).setup().get();
        ListView items = screen.findViewById(R.id.setting_list);
        // The list starts empty and fills from the server, so the row exists only after this wait.
        await(() -> items.getAdapter().getCount() == 1);
        ((SettingItemSwitchView) items.getAdapter().getView(0, null, items)).setChecked(true);
        await(() -> server.state.notifySettings.getOrDefault(UUID, Collections.emptyList()).contains("motion"));
    }

    @Test
    public void aNotificationSwitchTheServerFailsToKeepIsShownOffAgain() {
        NotificationSettingsActivity screen = openNotifications();
        // The failing handler is registered only after the screen has loaded, so the initial load
        // still succeeds and only the save gets the 500 error.
        server.post("/personal/new_edit", call -> {
            throw new BackendServer.ApiError(500, "busy");
        });
        ListView items = screen.findViewById(R.id.setting_list);
        ((SettingItemSwitchView) items.getAdapter().getView(0, null, items)).setChecked(true);

        // the page shows again what the server keeps: the switch off, and the master switch with it
        await(() -> !((SettingItemSwitchView) items.getAdapter().getView(0, null, items)).isChecked());
        // The master switch follows the rows: with the only kind off, it must read off too.
        assertFalse(((SettingItemSwitchView) screen.findViewById(R.id.rl_all_message_body)).isChecked());
    }

    @Test
    public void notificationsAllowedFromThePagesPromptShowItsSwitches() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notifications start disabled so the page shows its prompt instead of the switches.
        shadowOf(notifications).setNotificationsEnabled(false);
        NotificationSettingsActivity screen = openNotifications();
        OpenNotifyMessageView prompt = screen.findViewById(R.id.rel_nofification_settings);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // its button opens the phone's notification settings, where the user turns them on
        prompt.getButton().performClick();
        // The click is handled through the main looper, so it must run before the started intent
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        shadowOf(notifications).setNotificationsEnabled(true);
        // RESULT_CANCELED is passed because the page rechecks notification permission on return
        // whatever the result code, and the permission is now on.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_nofification_settings).getVisibility());
    }

    @Test
    public void aNotificationSwitchShowsItsNameInAColourThatCanBeSeen() {
        NotificationSettingsActivity screen = openNotifications();
        ListView items = screen.findViewById(R.id.setting_list);
        SettingItemSwitchView motion = (SettingItemSwitchView) items.getAdapter().getView(0, null, items);
        // the row is built in code, with no attributes: its name is drawn opaque, not transparent
        assertEquals(0xFF, Color.alpha(((TextView) motion.findViewById(R.id.tv_item_text_name)).getCurrentTextColor()));
    }

    @Test
    public void aDoNotDisturbPeriodTurnedOffIsKeptByTheServer() {
        // A stored period that is switched on, so the screen should open with the switch checked
        // and the 22:00 start shown.
        server.state.notifyUndisturbed.put(UUID, Map.of("start", "22:00", "end", "07:00", "on_off", "on"));
        NotifyMessageTimeSettingsActivity screen = openDoNotDisturb();
        Switch enabled = screen.findViewById(R.id.sw_settings_device_picture_status);
        assertTrue(enabled.isChecked());
        assertEquals("22:00", ((TextView) screen.findViewById(R.id.txt_start_time)).getText().toString());

        enabled.setChecked(false);
        // String.valueOf turns a still-missing entry into "null" instead of throwing; the stored
        // value's text form is matched against the on_off field.
        await(() -> String.valueOf(server.state.notifyUndisturbed.get(UUID)).contains("\"on_off\":\"off\""));
        // Turning the period off must keep its end time, not reset it.
        assertTrue(server.state.notifyUndisturbed.get(UUID).toString().contains("\"end\":\"07:00\""));
        assertFalse(((Switch) openDoNotDisturb().findViewById(R.id.sw_settings_device_picture_status)).isChecked());
    }

    @Test
    public void aDoNotDisturbPeriodTurnedOnOffersItsTimesAndTheServerKeepsThem() {
        server.state.notifyUndisturbed.put(UUID, Map.of("start", "22:00", "end", "07:00", "on_off", "off"));
        // One enabled kind turns notifications on, which is the condition for the period's row to
        // be shown.
        server.state.notifySettings.put(UUID, new ArrayList<>(List.of("motion")));
        // with notifications on, the period's row lies on the screen
        View row = openNotifications().findViewById(R.id.rl_settings_sensitivity);
        // AppLink.waitFor is called directly with no assertion, only to give the row time to be
        // laid out with a non-zero height.
        AppLink.waitFor(() -> row.getHeight() > 0, 10000);
        NotifyMessageTimeSettingsActivity screen = openDoNotDisturb();
        ((Switch) screen.findViewById(R.id.sw_settings_device_picture_status)).setChecked(true);

        // the start's picker opens at the period's start, and what it confirms is kept
        screen.findViewById(R.id.txt_start_time).performClick();
        // Submitting without moving the picker keeps its initial value, so the start kept as 22:00
        // shows that the picker opened at the stored start.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_week_time_submit).performClick();
        await(() -> String.valueOf(server.state.notifyUndisturbed.get(UUID)).contains("\"on_off\":\"on\""));
        String kept = server.state.notifyUndisturbed.get(UUID).toString();
        assertTrue(kept, kept.contains("\"start\":\"22:00\"") && kept.contains("\"end\":\"07:00\""));
    }

    @Test
    public void theGuardPlanTurnedOnIsKeptByTheServer() {
        ServerState.Device garden = server.state.devices.get(UUID);
        // The device gets an AI service record so the guard plan row and screen have a plan to
        // show.
        garden.aiService = Map.of("level", "1", "save_days", 7);
        // The seeded plan has no "switch" key, so the screen opens with the plan off.
        garden.guard.putAll(Map.of("start", "22:00", "end", "06:00", "interval", 2));
        SettingItemSwitchView enabled = openGuard().findViewById(R.id.sw_settings_device_picture_status);
        assertFalse(enabled.isChecked());

        enabled.setChecked(true);
        // Integer.valueOf(1).equals also handles a missing key, where get returns null.
        await(() -> Integer.valueOf(1).equals(garden.guard.get("switch")));
        // The whole map is compared, so the save must keep the seeded times and interval;
        // maxInterval 12 is expected alongside them.
        assertEquals(Map.of("switch", 1, "start", "22:00", "end", "06:00", "interval", 2, "maxInterval", 12), garden.guard);
        GuardExceptionActivity reopened = openGuard();
        assertTrue(((SettingItemSwitchView) reopened.findViewById(R.id.sw_settings_device_picture_status)).isChecked());
        assertEquals("06:00", ((TextView) reopened.findViewById(R.id.txt_end_time)).getText().toString());
        // The period 22:00 to 06:00 crosses midnight, and the reopened screen is expected to show
        // the next-day label for its end.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.txt_next_day_time).getVisibility());
    }

    @Test
    public void aLockBellUserRenamedIsKeptByTheServer() {
        ServerState.Device lock = server.state.devices.get(UUID);
        // A lockbell device type makes the settings home offer the user management row.
        lock.deviceType = "lockbell";
        // A mutable map is used so the server can change the username in place when the rename
        // arrives.
        lock.lockBellUsers.add(new HashMap<>(Map.of("userId", 1, "username", "Dad")));
        LockBellUserMgrActivity users = openLockBellUsers();
        ((ListView) users.findViewById(R.id.user_list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The rename dialog is a fragment tagged with LockBellViewActivity's simple name; idling
        // the looper first lets its transaction complete.
        View dialog = users.getFragmentManager().findFragmentByTag(LockBellViewActivity.class.getSimpleName()).getView();
        EditText name = dialog.findViewById(R.id.edt_scan_qrcode_uuid);
        assertEquals("Dad", name.getText().toString());

        name.setText("Grandpa");
        dialog.findViewById(R.id.btn_pos).performClick();
        await(() -> "Grandpa".equals(lock.lockBellUsers.get(0).get("username")));
        ListView again = openLockBellUsers().findViewById(R.id.user_list);
        assertEquals("Grandpa", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void theWechatPageShowsWhatTheServerHolds() {
        ServerState.Device bell = server.state.devices.get(UUID);
        // A doorbell device type makes the settings home offer the call settings row.
        bell.deviceType = "doorbell";
        bell.thirdPartyPush.put("wechat", Map.of("title", "Alerts on your phone", "content", "Follow the account to get this bell's calls"));
        DeviceCallSettingsActivity calls = DeviceSettingsHomeTest.openRow(DeviceSettingsHomeTest.openHome(listedDevice()),
                R.id.rl_settings_door_lock_call, DeviceCallSettingsActivity.class);
        calls.findViewById(R.id.rl_wechat).performClick();
        // The WeChat page is built from the intent the call settings page started, so it gets the
        // same extras a real tap would give it.
        WechatNotifyActivity page = Robolectric.buildActivity(WechatNotifyActivity.class, shadowOf(calls).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.tv_device_title);

        await(() -> "Alerts on your phone".equals(title.getText().toString()));
        assertEquals("Follow the account to get this bell's calls", ((TextView) page.findViewById(R.id.tv_device_content)).getText().toString());
    }

    @Test
    public void theBirdPicturePageOpensForTheDeviceItWasGiven() {
        server.state.devices.get(UUID).thirdPartyPush.put("wechat", Map.of("title", "Bird pictures", "content", "Save the picture"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity serves as the host, so the only thing tying the page to the device is
        // what openAddPicBird puts in the intent.
        DeviceHelper.openAddPicBird(listedDevice(), home);
        WechatNotifyActivity page = Robolectric.buildActivity(WechatNotifyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.tv_device_title);

        await(() -> "Bird pictures".equals(title.getText().toString()));
    }

    /** Opens the lock bell's users from the settings home and waits for the server's list. */
    private LockBellUserMgrActivity openLockBellUsers() {
        LockBellUserMgrActivity users = DeviceSettingsHomeTest.openRow(DeviceSettingsHomeTest.openHome(listedDevice()),
                R.id.rl_settings_user_management, LockBellUserMgrActivity.class);
        ListView list = users.findViewById(R.id.user_list);
        await(() -> list.getAdapter().getCount() == 1);
        return users;
    }

    /** Opens the guard plan from the settings home and waits until it shows the server's interval. */
    private GuardExceptionActivity openGuard() {
        GuardExceptionActivity guard = DeviceSettingsHomeTest.openRow(DeviceSettingsHomeTest.openHome(listedDevice()),
                R.id.settings_guard, GuardExceptionActivity.class);
        TextView interval = guard.findViewById(R.id.ai_setting_time).findViewById(R.id.tv_item_text_content);
        // The interval row reads the stored interval 2 followed by the hour unit text; matching it
        // shows the server's plan has loaded.
        await(() -> ("2" + guard.getString(R.string.txt_hour)).equals(interval.getText().toString()));
        return guard;
    }

    private static DeviceItem listedDevice() {
        // blockingFirst waits for the device list call; item 0 is the only device the account
        // owns.
        return BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
    }

    /** Opens the do-not-disturb period from the notification settings' row. */
    private NotifyMessageTimeSettingsActivity openDoNotDisturb() {
        NotificationSettingsActivity notifications = openNotifications();
        notifications.findViewById(R.id.rl_settings_sensitivity).performClick();
        return Robolectric.buildActivity(NotifyMessageTimeSettingsActivity.class,
                shadowOf(notifications).getNextStartedActivity()).setup().get();
    }

    /** Opens the notification settings as the settings home does, and waits for the server's switches. */
    private NotificationSettingsActivity openNotifications() {
        DeviceItem item = listedDevice();
        // Only uuid and deviceID are filled in, the fields the settings home needs to open this
        // page.
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = item.uuid;
        info.deviceID = item.id;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceNavigator.openNotificationSettings(home, item, info);
        // The screen is built from the intent DeviceNavigator started, so its extras are exactly
        // those the navigator sets.
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView items = screen.findViewById(R.id.setting_list);
        // One row is expected because the server offers one notification kind.
        await(() -> items.getAdapter().getCount() == 1);
        return screen;
    }

    /** Opens the screen and waits until it shows the features with their status from the server. */
    private LaboratoryActivity openLaboratory() {
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaboratoryActivity.class)
                .putExtra("settings_ext_device_info", info);
        LaboratoryActivity screen = Robolectric.buildActivity(LaboratoryActivity.class, intent).setup().get();
        ListView features = screen.findViewById(R.id.double_light_list);
        // Both features must be listed and the second must have a status, since statuses arrive
        // from the server after the list is built.
        await(() -> features.getAdapter().getCount() == 2
                && ((LaboratoryInfoBean) features.getAdapter().getItem(1)).status != null);
        return screen;
    }

    /**
     * Polls for up to 10000 ms, then idles the main looper so posted UI updates run, then asserts
     * the condition; a timeout therefore fails the test instead of passing it silently.
     */
    private static void await(BooleanSupplier condition) {
        AppLink.waitFor(condition, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
