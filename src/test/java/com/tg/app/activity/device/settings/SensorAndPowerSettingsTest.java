package com.tg.app.activity.device.settings;

import static com.tg.app.activity.device.DeviceSettingsHomeTest.openHome;
import static com.tg.app.activity.device.DeviceSettingsHomeTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixdevex.icam.feat.device_feed.control.FeederControlTest;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.view.wheelview.WheelView;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceItem;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.TemperatureHumidityView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import api.BizApiProvider;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The settings screens of low-power cameras and of sensor cameras, opened from the settings home
 * of a device the server lists: the wake time (1066) of a battery and of a solar camera, and a
 * temperature alarm's threshold (1124), picked within the device's limits; each is kept by the
 * device stand-in and shown again when the screen is reopened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorAndPowerSettingsTest {
    private static final String DID = "TGCAM-000061";
    private BackendServer server;
    private ServerState.Device garden;
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        garden = CameraViewActivityTest.ownedCamera(server, DID, "Garden", "wifi");
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        DeviceStandIn.connectCamera(DID, DID, "Garden", "pw123");
        // the phone is on Wi-Fi, which the video screens need to send
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        CameraViewActivityTest.stop(server, device, DID);
    }

    @Test
    public void aBatteryCamerasWakeTimeIsKeptByTheDevice() {
        garden.deviceType = "battery";
        DeviceSettingsActivity home = homeWithFeatures(R.id.rl_settings_motion_detection);
        LowWifiSettingsActivity screen = openRow(home, R.id.rl_settings_video, LowWifiSettingsActivity.class);
        // a battery camera's page offers the wake time, not the record mode (the home keeps the device type once the features came)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_video_times).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_video_mode).getVisibility());
        ListView times = screen.findViewById(R.id.settings_list_times);
        // the device has no read for it: the app knows no wake time yet, which is "off" (0)
        assertEquals(3, SettingsListScreensTest.checkedRow(times));

        // rows: 20, 40, 60 s, off, each named by what it sends
        assertEquals("40 seconds", ((com.welveto.custom.base.SettingData) times.getItemAtPosition(1)).getTitle());
        times.performItemClick(null, 1, 1);
        AppLink.waitFor(() -> device.settings.containsKey(1066), 10000);
        assertEquals(40, ByteConverter.readIntLE(device.settings.get(1066), 0));
        AppLink.waitFor(() -> SettingsListScreensTest.checkedRow(openRow(home, R.id.rl_settings_video, LowWifiSettingsActivity.class)
                .findViewById(R.id.settings_list_times)) == 1, 10000);
    }

    @Test
    public void aSolarCamerasWakeTimeIsKeptByTheDevice() {
        garden.attrs = "{\"ppcs\":true,\"power\":\"solar\"}";
        DeviceSettingsActivity home = homeWithFeatures(R.id.rl_settings_motion_detection);
        ListView times = openRow(home, R.id.rl_settings_video, SolarVideoSettingsActivity.class).findViewById(R.id.settings_list_times);
        assertEquals(-1, SettingsListScreensTest.checkedRow(times));

        // rows: 20, 40, 60 s
        times.performItemClick(null, 2, 2);
        AppLink.waitFor(() -> device.settings.containsKey(1066), 10000);
        assertEquals(60, ByteConverter.readIntLE(device.settings.get(1066), 4));
        AppLink.waitFor(() -> SettingsListScreensTest.checkedRow(openRow(home, R.id.rl_settings_video, SolarVideoSettingsActivity.class)
                .findViewById(R.id.settings_list_times)) == 2, 10000);
    }

    @Test
    public void aSolarCamerasQualityChangeKeepsTheRecordModeTheDeviceReports() {
        garden.attrs = "{\"ppcs\":true,\"power\":\"solar\"}";
        // the device records on motion (1)
        device.settings.put(784, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(1).array());
        DeviceSettingsActivity home = homeWithFeatures(R.id.rl_settings_motion_detection);
        SolarVideoSettingsActivity[] screen = new SolarVideoSettingsActivity[1];
        AppLink.waitFor(() -> {
            screen[0] = openRow(home, R.id.rl_settings_video, SolarVideoSettingsActivity.class);
            return screen[0].getString(R.string.text_mode_2).equals(
                    ((SettingItemTextView) screen[0].findViewById(R.id.settings_video_mode)).getContent().getText().toString());
        }, 10000);

        // a quality row sends the record mode with the stream picked
        ((ListView) screen[0].findViewById(R.id.settings_list_limpid)).performItemClick(null, 1, 1);
        AppLink.waitFor(() -> device.settings.get(784)[8] == 1, 10000);
        assertEquals(1, ByteConverter.readIntLE(device.settings.get(784), 4));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void theWheelOpensOnTheLowTemperatureThresholdTheDeviceHas() {
        device.features.put("Temper", "Yes");
        device.features.put("Humidity", "Yes");
        // low threshold 1°C, the device's lower limit -10°C
        device.settings.put(1126, ints(0, -10000, 50000, 1, 1, 1000, 30000));
        device.settings.put(1130, ints(1, 0, 1000, 1, 1, 300, 700));
        DeviceSettingsActivity home = homeWithFeatures(R.id.rl_settings_temperature_humidity);
        TemperatureHumiditySettingsActivity page = openRow(home, R.id.rl_settings_temperature_humidity, TemperatureHumiditySettingsActivity.class);
        TemperatureHumidityView low = page.findViewById(R.id.low_temperature);
        AppLink.waitFor(() -> "1°C".equals(low.getStrTemperatureHumidity()), 10000);

        ((ViewGroup) low).getChildAt(1).performClick();
        WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_guard);
        assertEquals("1°C", wheel.getSelectedItem());
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void aLowTemperatureAlarmPickedBelowTheHighOneIsKeptByTheDevice() {
        // the reading: sensor, the device's lower and upper limits, low and high on, low and high thresholds (°C x 1000, % x 10)
        device.features.put("Temper", "Yes");
        device.features.put("Humidity", "Yes");
        device.settings.put(1126, ints(0, 0, 50000, 1, 1, 10000, 30000));
        device.settings.put(1130, ints(1, 0, 1000, 1, 1, 300, 700));
        DeviceSettingsActivity home = homeWithFeatures(R.id.rl_settings_temperature_humidity);
        TemperatureHumiditySettingsActivity page = openRow(home, R.id.rl_settings_temperature_humidity, TemperatureHumiditySettingsActivity.class);
        TemperatureHumidityView low = page.findViewById(R.id.low_temperature);
        AppLink.waitFor(() -> "10°C".equals(low.getStrTemperatureHumidity()), 10000);
        // humidity stays in %
        AppLink.waitFor(() -> "70%".equals(((TemperatureHumidityView) page.findViewById(R.id.high_humidity)).getStrTemperatureHumidity()), 10000);
        // the unit chosen (°C here, its button checked) is the one the thresholds are shown in
        assertTrue(((RadioButton) page.findViewById(R.id.rb_lenses_near)).isChecked());
        page.findViewById(R.id.rb_lenses_far).performClick();
        assertEquals("50°F", low.getStrTemperatureHumidity());
        page.findViewById(R.id.rb_lenses_near).performClick();
        assertEquals("10°C", low.getStrTemperatureHumidity());

        // the threshold row opens the wheel, from the device's lower limit to one below the high threshold
        ((ViewGroup) low).getChildAt(1).performClick();
        Dialog wheelDialog = ShadowDialog.getLatestDialog();
        WheelView wheel = wheelDialog.findViewById(R.id.dialog_guard);
        FeederControlTest.turn(wheel, 40);
        assertEquals("29°C", wheel.getSelectedItem());
        wheelDialog.findViewById(R.id.dialog_week_time_submit).performClick();

        AppLink.waitFor(() -> ByteConverter.readIntLE(device.settings.get(1126), 20) == 29000, 10000);
        AppLink.waitFor(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()), 10000);
        TemperatureHumidityView reopened = openRow(home, R.id.rl_settings_temperature_humidity, TemperatureHumiditySettingsActivity.class)
                .findViewById(R.id.low_temperature);
        AppLink.waitFor(() -> "29°C".equals(reopened.getStrTemperatureHumidity()), 10000);
    }

    /** The settings home of the server's device once the device's features have shown the given row. */
    private static DeviceSettingsActivity homeWithFeatures(int row) {
        DeviceItem item = BizApiProvider.getBizApi().getUserDeviceList(new HashMap<>()).blockingFirst().getData().getItems().get(0);
        DeviceSettingsActivity home = openHome(item);
        AppLink.waitFor(() -> home.findViewById(row).getVisibility() == View.VISIBLE, 10000);
        return home;
    }

    private static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
