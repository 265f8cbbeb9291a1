package com.tg.app.activity.device.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.DeviceSettingsHomeTest;
import com.tg.app.camera.standin.DeviceStandIn;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Settings screens opened from the settings home of a connected camera: the more-settings page's
 * Wi-Fi row, where another network picked with its password is joined by the device and the
 * screen says so after reconnecting, and a lamp's cry row, whose track and calling switch the
 * device keeps for the next opening.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceNetworkSettingsTest {
    private static final String UUID = "TGCAM-000061";
    private BackendServer server;
    private DeviceStandIn device;
    /**
     * The server's record of the camera; tests change it before opening the home, so the listed
     * item carries the change.
     */
    private ServerState.Device study;

    @Before
    public void connectCamera() throws Exception {
        // The phone is on Wi-Fi: these screens send device commands only then.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = BackendServer.start(0);
        study = CameraViewActivityTest.ownedCamera(server, UUID, "Study", "wifi");
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        DeviceStandIn.connectCamera(UUID, UUID, "Study", "pw123");
    }

    @After
    public void stopDevice() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void anotherWifiPickedWithItsPasswordIsJoinedAndShownAfterTheReconnect() {
        device.wifiSsid = "HomeNet";
        device.networks.put("HomeNet", "homepass");
        device.networks.put("Neighbour", "nextdoor");
        DeviceSettingsActivity home = DeviceSettingsHomeTest.openHome(CameraViewActivityTest.listItem(study));
        MoreSettingsActivity more = DeviceSettingsHomeTest.openRow(home, R.id.btn_more_settings, MoreSettingsActivity.class);
        assertEquals(View.VISIBLE, more.findViewById(R.id.rl_settings_change_device_wifi).getVisibility());
        ChangeDeviceWifiActivity screen = DeviceSettingsHomeTest.openRow(more, R.id.rl_settings_change_device_wifi, ChangeDeviceWifiActivity.class);
        ListView networks = screen.findViewById(R.id.search_connect_list);
        // getCount waits for the adapter's data; the next wait is for the ListView to lay out both
        // rows before they are clicked.
        AppLink.waitFor(() -> networks.getCount() == 2, 10000);
        AppLink.waitFor(() -> networks.getChildCount() == 2, 10000);
        // Only the first row carries the connected mark at this point.
        assertEquals(View.VISIBLE, row(networks, 0).findViewById(R.id.iv_wifi_connected).getVisibility());
        assertEquals(View.INVISIBLE, row(networks, 1).findViewById(R.id.iv_wifi_connected).getVisibility());

        // a protected network needs its password before it can be sent
        row(networks, 1).performClick();
        // Clicking a row copies its name into the name field.
        assertEquals("Neighbour", ((EditText) screen.findViewById(R.id.edt_search_connect_wifi_name)).getText().toString());
        View send = screen.findViewById(R.id.btn_search_connect_send_wifi_info);
        // Send stays disabled while the password field is empty; typing the password is what
        // enables it.
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.edt_search_connect_wifi_password)).setText("nextdoor");
        assertTrue(send.isEnabled());
        send.performClick();
        AppLink.waitFor(() -> "Neighbour".equals(device.wifiSsid), 10000);

        // 7 s for the device to move, 5 s off line, 20 s before the new session is checked
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        // This waits up to 15 s for the hub's camera to report that it is connected again.
        AppLink.waitFor(() -> CameraHub.getInstance().findCamera(UUID).isConnected(), 15000);
        // A further 10 s of looper time lets the screen's check after the reconnect run and post
        // its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The toast's custom view holds its text in msgtv, so the text is read from that view and
        // compared with setting_success.
        AppLink.waitFor(() -> ShadowToast.getLatestToast() != null && screen.getString(R.string.setting_success)
                .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msgtv)).getText().toString()), 10000);
        // row() builds a fresh view from the adapter, so this mark shows the list as it was
        // rebuilt after the move.
        assertEquals(View.VISIBLE, row(networks, 1).findViewById(R.id.iv_wifi_connected).getVisibility());
    }

    @Test
    public void aLampsCryTrackAndCallingAreKeptByTheDeviceForTheNextOpening() {
        // The device type is set before the home opens, so the home shows the cry row.
        study.deviceType = "lamp";
        // Byte 4 of setting 1154 is the track, seeded as track 1; byte 0 is the calling switch,
        // which the test later checks goes to 1.
        device.settings.get(1154)[4] = 1;
        DeviceSettingsActivity home = DeviceSettingsHomeTest.openHome(CameraViewActivityTest.listItem(study));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_settings_device_cry).getVisibility());
        LampCrySettingsActivity screen = DeviceSettingsHomeTest.openRow(home, R.id.btn_settings_device_cry, LampCrySettingsActivity.class);
        AppLink.waitFor(() -> picked(screen, R.id.rl_music_1), 10000);

        ((SettingItemTextViewEx) screen.findViewById(R.id.rl_music_3)).getRightArrow().performClick();
        AppLink.waitFor(() -> device.settings.get(1154)[4] == 3, 10000);
        ((SettingItemSwitchView) screen.findViewById(R.id.rl_switch_call)).switchView.performClick();
        AppLink.waitFor(() -> device.settings.get(1154)[0] == 1, 10000);

        LampCrySettingsActivity reopened = DeviceSettingsHomeTest.openRow(home, R.id.btn_settings_device_cry, LampCrySettingsActivity.class);
        AppLink.waitFor(() -> picked(reopened, R.id.rl_music_3), 10000);
        assertFalse(picked(reopened, R.id.rl_music_1));
        assertTrue(((SettingItemSwitchView) reopened.findViewById(R.id.rl_switch_call)).isChecked());
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row that reflects its data at call
        // time, not a recycled child of the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Whether the track's row shows the picked radio mark. */
    private static boolean picked(LampCrySettingsActivity screen, int track) {
        android.graphics.drawable.Drawable mark = ((SettingItemTextViewEx) screen.findViewById(track)).getRightArrow().getDrawable();
        // The mark is identified by the resource its drawable was loaded from; a row with no
        // drawable counts as not picked.
        return mark != null && shadowOf(mark).getCreatedFromResId() == R.drawable.ic_brirolin_global_icon_radio_btn_yes;
    }
}
