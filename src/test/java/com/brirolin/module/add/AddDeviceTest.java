/*
 * Runs the app's device-adding flows against a local BackendServer and a DeviceStandIn, then
 * checks the server's device record and the device's own state. setUp creates the server, signs in
 * an account, and adds the device's record with no owner. It points the device at the server
 * through system properties before building and starting it, and fakes the phone's Wi-Fi: a DHCP
 * lease whose server is the device's address, and a scan holding the device's access point and
 * HomeNet. The helpers joinWifi, configureOverTheAccessPoint, bluetoothWifiScreen,
 * addOverBluetooth and next are shared by the tests. next takes each screen's started intent so
 * the test can build the following activity by hand. Screens that poll on timers only move forward
 * when a test advances the main looper or waits in AppLink.waitFor.
 */
package com.brirolin.module.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.add.ApConnectActivity;
import com.tg.app.activity.device.add.ApConnectActivityEx;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.activity.account.ReportDeviceLogsActivityTest;
import com.tg.app.activity.device.add.BluetoothDeviceSetWifiActivity;
import com.tg.app.activity.device.add.GlobalAddFailedActivity;
import com.inuker.bluetooth.library.BlePeripheralStandIn;
import com.tg.app.activity.device.add.ApDeviceListActivity;
import com.tg.app.activity.device.add.ApGuideActivity;
import com.tg.app.activity.device.add.AddChooseActivity;
import com.tg.app.activity.device.add.ApSetNameActivity;
import com.tg.app.activity.device.add.ApSetWifiActivity;
import com.tg.app.activity.device.add.ScanQrcodeActivity;
import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.activity.device.add.WiFiAccessGuideActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import org.robolectric.Robolectric;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.module.add.bind.DeviceBinder;
import com.brirolin.module.add.configure.DeviceApNetworkConfigure;
import com.brirolin.module.add.match.MatchQuery;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.MainlandAccessPointScanner;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.http.entity.DeviceMatchBean;
import com.tg.network.socket.UdpWifiSocket;
import com.brirolin.base.toolkit.SharedPrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Adding a device through its own access point: the app hands the home Wi-Fi to the device (the
 * device stand-in's POST /setwifi on the device's address, the phone's DHCP server), the device
 * reports the bind token to the replacement server, and the app's match query binds it to the
 * account. Adding by a scanned QR code binds the device named by the code, and the naming screen
 * renames it on the server. Over Bluetooth the app finds the device, writes it the Wi-Fi and binds
 * it the same way; a Wi-Fi password the device's network refuses ends on the add-failed screen. A
 * wired device found by the LAN search is bound, named, and shown in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDeviceTest {
    /**
     * joinWifi uses this SSID to put the phone on the device's access point, and it is also the
     * first scan result. The test that joins HomeNet instead gets ERROR_NOT_CONNECTED from the
     * configuration.
     */
    private static final String AP_SSID = "AICAM_" + DeviceStandIn.SERIAL;

    private BackendServer server;
    private DeviceStandIn device;
    private ServerState.Account account;
    /**
     * Set only by bluetoothWifiScreen; tearDown uses it to take the peripheral out of range again.
     */
    private BlePeripheralStandIn bluetooth;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        AppLink.connect(app, server);
        account = server.state.createAccount("add@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        // The record gets no owner here. The bind tests expect account.id as its owner afterwards,
        // and the wrong-password test expects ownerId to stay 0.
        server.state.addDevice(DeviceStandIn.SERIAL, "Camera", "wifi", "{}");

        // The device: its AP-mode HTTP port is the one the app asks (20202); it reports to the hub.
        System.setProperty("host.hub", server.baseUrl());
        // Each freePort call may return a different number, so the p2p and LAN ports differ. The
        // properties are set before the DeviceStandIn is constructed on the lines below.
        System.setProperty("p2p.server", "127.0.0.1:" + freePort());
        System.setProperty("device.lan.port", String.valueOf(freePort()));
        System.setProperty("device.http.port", "20202");
        device = new DeviceStandIn(DeviceStandIn.SERIAL, DeviceStandIn.AP_PASSWORD);
        // The bind check comes before start, so the device's own listener on 20202 is not opened
        // while another run on this machine still holds the port.
        awaitPortFree(20202);
        device.start();

        // The phone: the start sets the scanner; the setting points the AP search at this machine.
        AccessPointScannerHolder.setScanner(new MainlandAccessPointScanner());
        SharedPrefsUtils.putStringSync(app, UdpWifiSocket.PRE_DEVICE_AP_HOST_KEY, "127.0.0.1");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007F;    // 127.0.0.2, little-endian as WifiManager gives it
        dhcp.serverAddress = 0x0100007F; // 127.0.0.1, the device's own address on its AP
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // Two results: the device's open access point ([ESS], -40 dBm, 2437 MHz) and a WPA2
        // HomeNet (-50 dBm). The access-point list must show one entry from these, and the
        // Bluetooth Wi-Fi list must show HomeNet in its second row.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(AP_SSID, "02:00:00:00:00:01", "[ESS]", -40, 2437),
                ShadowScanResult.newInstance("HomeNet", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
    }

    @After
    public void tearDown() {
        // comeIntoRange and leaveRange are static, so a peripheral left in range could still be
        // found by a later test in the same process.
        if (bluetooth != null) {
            BlePeripheralStandIn.leaveRange(bluetooth.advertisement.getAddress());
        }
        device.stop();
        server.stop();
        System.clearProperty("host.hub");
    }

    /** The app asks the device on the fixed port 20202; another run on this machine may hold it. */
    public static void awaitPortFree(int port) throws Exception {
        // Probes the port by binding a loopback ServerSocket with a backlog of 1, which
        // try-with-resources closes at once, so the port is free again when the method returns. It
        // retries every 500 ms, and after 120000 ms the last BindException is rethrown.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try (ServerSocket socket = new ServerSocket(port, 1, java.net.InetAddress.getLoopbackAddress())) {
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * Port 0 makes the system pick any free port. The socket closes on return, so the number is
     * only known to have been free at that moment.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Builds a completed connection at 2437 MHz, the frequency of the device's scan result, so
     * code that reads the current connection sees the phone on ssid.
     */
    private void joinWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
    }

    @Test
    public void apConfigurationSendsTheWifiToTheDeviceAndTheMatchBindsIt() {
        // The token the device reported to the server is the key the match query uses to bind the
        // device.
        AtomicReference<String> bindToken = configureOverTheAccessPoint();

        AtomicReference<DeviceMatchBean> matched = new AtomicReference<>();
        AtomicInteger error = new AtomicInteger();
        MatchQuery.getInstance().queryMatch(bindToken.get(), new MatchQuery.MatchCallback() {
            @Override
            public void onSuccess(DeviceMatchBean content) {
                matched.set(content);
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                error.set(errorCode);
            }
        });
        // Waits for either callback, so an error ends the wait early and the assertion below
        // reports its code.
        AppLink.waitFor(() -> matched.get() != null || error.get() != 0, 10000);
        assertEquals(0, error.get());
        // A successful match must also leave the server recording the signed-in account as the
        // device's owner.
        assertEquals(account.id, server.state.devices.get(DeviceStandIn.SERIAL).ownerId);
    }

    @Test
    public void apConfigurationWritesNoWifiPasswordToTheLog() {
        AppLogger.reset();
        configureOverTheAccessPoint();
        // Every captured log line is checked for the Wi-Fi password "homepass". The failure
        // message carries the tag and text of the line that held it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + ": " + item.msg, item.msg.contains("homepass"));
        }
    }

    /** The phone on the device's access point, the configuration sends it HomeNet; returns the bind token it reports. */
    private AtomicReference<String> configureOverTheAccessPoint() {
        // The phone has to be on the device's access point before start; otherwise the
        // configuration stops with ERROR_NOT_CONNECTED.
        joinWifi(AP_SSID);
        AtomicReference<String> bindToken = new AtomicReference<>();
        // The account id is narrowed to int for create; the user id, the access point's SSID and
        // password and the home network's SSID and password all go in together.
        DeviceApNetworkConfigure configure = DeviceApNetworkConfigure.create(RuntimeEnvironment.getApplication(),
                (int) account.id, AP_SSID, DeviceStandIn.AP_PASSWORD, "HomeNet", "homepass", new DeviceApNetworkConfigure.ConfigureCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        bindToken.set(msg);
                    }

                    @Override
                    public void onError(int errorCode) {
                    }
                });
        // onSuccess delivers the bind token the device reported. onError is ignored here, so a
        // failure only ends the wait by its 20000 ms limit. destroy runs only after the wait.
        configure.start();
        AppLink.waitFor(() -> bindToken.get() != null, 20000);
        configure.destroy();
        // The device's wifiSsid shows that HomeNet reached it over its access-point HTTP port.
        assertEquals("HomeNet", device.wifiSsid);
        return bindToken;
    }

    @Test
    public void leavingTheDeviceAccessPointRejoinsTheWifiSavedBefore() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        // WifiConfiguration keeps the SSID in double quotes, so the saved network is written the
        // same way.
        home.SSID = "\"HomeNet\"";
        int homeId = wifi.addNetwork(home);
        joinWifi("HomeNet");
        // The current network is saved while the phone is on HomeNet, then the phone moves to the
        // device's access point. Reconnecting must enable the network id that addNetwork returned
        // for HomeNet.
        WifiUtil.saveCurrentWifi();
        joinWifi(AP_SSID);
        WifiUtil.reconnectCurrentWifi();
        AppLink.waitFor(() -> shadowOf(wifi).getLastEnabledNetwork() != null
                && shadowOf(wifi).getLastEnabledNetwork().first == homeId, 5000);
    }

    @Test
    public void apConfigurationStopsWhenThePhoneIsNotOnTheDeviceAccessPoint() {
        joinWifi("HomeNet");
        AtomicInteger error = new AtomicInteger();
        DeviceApNetworkConfigure.create(RuntimeEnvironment.getApplication(), (int) account.id, AP_SSID,
                DeviceStandIn.AP_PASSWORD, "HomeNet", "homepass", new DeviceApNetworkConfigure.ConfigureCallback() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onError(int errorCode) {
                        error.set(errorCode);
                    }
                }).start();
        // The error is read right after start with no wait, so the refusal comes synchronously.
        // The device's wifiSsid is still "", so no network reached it.
        assertEquals(DeviceApNetworkConfigure.ERROR_NOT_CONNECTED, error.get());
        assertEquals("", device.wifiSsid);
    }

    @Test
    public void bindingRefusedForADeviceOfAnotherAccountAndMatchingBeforeTheDeviceReported() {
        // The device goes to a second account, so binding it from the signed-in one must fail with
        // 2002. Below, a match on a token no device reported must fail with 2003.
        server.state.devices.get(DeviceStandIn.SERIAL).ownerId = server.state.createAccount("other@example.com", "secret1").id;
        AtomicInteger bindError = new AtomicInteger();
        DeviceBinder.getInstance().bindDevice(DeviceStandIn.SERIAL, "scan", new DeviceBinder.BindCallback() {
            @Override
            public void onSuccess(BindDeviceBean content) {
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                bindError.set(errorCode);
            }
        });
        AppLink.waitFor(() -> bindError.get() != 0, 10000);
        assertEquals(2002, bindError.get());

        AtomicInteger matchError = new AtomicInteger();
        MatchQuery.getInstance().queryMatch("no-such-token", new MatchQuery.MatchCallback() {
            @Override
            public void onSuccess(DeviceMatchBean content) {
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                matchError.set(errorCode);
            }
        });
        AppLink.waitFor(() -> matchError.get() != 0, 10000);
        assertEquals(2003, matchError.get());
    }

    @Test
    public void addingFromTheListThroughTheAccessPointScreensBindsTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        // The user id and the location permission are set up front, so the add flow meets no
        // missing-user state and no permission prompt.
        SharedPrefsUtils.putIntSync(app, "pre_user_id", (int) account.id);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, DeviceNavigator.buildDeviceListIntent(app)).setup().get();
        // The server's only device has no owner, so the account's list loads empty and shows the
        // empty-list add view.
        AppLink.waitFor(() -> list.findViewById(R.id.lin_device_list_empty_add).getVisibility() == View.VISIBLE, 10000);
        View addList = list.findViewById(R.id.btn_device_list_item_add_list);
        (addList.getVisibility() == View.VISIBLE ? addList : list.findViewById(R.id.btn_device_list_item_add_card)).performClick();

        // Robolectric records started intents without launching them. next checks that each screen
        // started the expected activity, and the test then builds that activity from the intent.
        ApGuideActivity guide = Robolectric.buildActivity(ApGuideActivity.class, next(list, ApGuideActivity.class)).setup().get();
        // a camera's guide, in its own words
        assertEquals(guide.getString(R.string.camera_guide_ap_title), ((TextView) guide.findViewById(R.id.tv_device_ap_add_title)).getText().toString());
        ((CheckBox) guide.findViewById(R.id.cb_listener)).setChecked(true);
        // The box, not the button's state, gates the step: a finger's tap reaches the button.
        assertTrue(guide.findViewById(R.id.btn_before_add_next).isEnabled());
        guide.findViewById(R.id.btn_before_add_next).performClick();

        ApDeviceListActivity aps = Robolectric.buildActivity(ApDeviceListActivity.class, next(guide, ApDeviceListActivity.class)).setup().get();
        RecyclerView apList = aps.findViewById(R.id.device_add_ap_camera_list);
        // Waits for the search to list exactly one access point and for its row to be laid out, so
        // the click lands on a real view.
        AppLink.waitFor(() -> apList.getAdapter().getItemCount() == 1 && apList.findViewHolderForAdapterPosition(0) != null, 10000);
        apList.findViewHolderForAdapterPosition(0).itemView.performClick();

        ApSetWifiActivity setWifi = Robolectric.buildActivity(ApSetWifiActivity.class, next(aps, ApSetWifiActivity.class)).setup().get();
        ((EditText) setWifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) setWifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText("homepass");
        setWifi.findViewById(R.id.btn_before_add_next).performClick();

        // The phone joins the device's access point, and the guide hands the result back.
        Intent join = next(setWifi, WiFiAccessGuideActivity.class);
        // The guide's intent is taken before the phone joins the access point, but the guide is
        // only built after joining, so it sees the phone already on the device's network.
        joinWifi(AP_SSID);
        WiFiAccessGuideActivity access = Robolectric.buildActivity(WiFiAccessGuideActivity.class, join).setup().get();
        AppLink.waitFor(() -> access.findViewById(R.id.layout_edit).getVisibility() == View.VISIBLE, 10000);
        access.findViewById(R.id.join).performClick();
        // The join tap's work is posted, so 200 ms of looper time runs before checking that the
        // guide finished with RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(access.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(access).getResultCode());
        // The guide's result is handed back to the Wi-Fi screen by hand; that is what makes it
        // start ApConnectActivity.
        shadowOf(setWifi).receiveResult(join, Activity.RESULT_OK, null);

        Robolectric.buildActivity(ApConnectActivity.class, next(setWifi, ApConnectActivity.class)).setup();
        // The screen polls the match every second.
        AppLink.waitFor(() -> {
            // Each check advances the main looper by 500 ms, so the screen's one-second match poll
            // keeps firing until one poll binds the device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.state.devices.get(DeviceStandIn.SERIAL).ownerId == account.id;
        }, 30000);
        assertEquals("HomeNet", device.wifiSsid);
    }

    @Test
    public void aScannedQrCodeBindsTheDeviceAndItsNameReachesTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        // AppInitHelper.init installs the scanner's recognition.
        com.brirolin.module.qrcode.scan.QrCodeRecognitions.setFactory(new com.brirolin.module.qrcode.scan.DefaultQrCodeRecognitionFactory());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddChooseActivity choose = Robolectric.buildActivity(AddChooseActivity.class).setup().get();
        choose.findViewById(R.id.rl_add_choose_qrcode).performClick();
        Intent scanIntent = next(choose, ScanQrcodeActivity.class);
        ScanQrcodeActivity add = Robolectric.buildActivity(ScanQrcodeActivity.class, scanIntent).setup().get();

        // No camera here: the scanner screen's decoder callback gets the QR text.
        Intent scannerIntent = next(add, QrcodeScanActivity.class);
        QrcodeScanActivity scanner = Robolectric.buildActivity(QrcodeScanActivity.class, scannerIntent).setup().get();
        // The decoder callback gets the device's serial as the QR text. The scanner finishes, and
        // its result code and intent are handed back to the add screen by hand.
        scanner.onSuccess(DeviceStandIn.SERIAL);
        assertTrue(scanner.isFinishing());
        shadowOf(add).receiveResult(scannerIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // Binding happens first and the add screen finishes afterwards. Only then does the naming
        // screen's intent exist.
        AppLink.waitFor(() -> server.state.devices.get(DeviceStandIn.SERIAL).ownerId == account.id, 10000);
        AppLink.waitFor(add::isFinishing, 10000);
        ApSetNameActivity naming = Robolectric.buildActivity(ApSetNameActivity.class, next(add, ApSetNameActivity.class)).setup().get();
        ((EditText) naming.findViewById(R.id.edt_set_device_name)).setText("Nursery");
        naming.findViewById(R.id.btn_set_device_name_done).performClick();
        AppLink.waitFor(() -> "Nursery".equals(server.state.devices.get(DeviceStandIn.SERIAL).name), 10000);
        // Renaming to "Nursery" must reach the server before the naming screen moves on, and it
        // must move on to DeviceListActivity.
        AppLink.waitFor(() -> shadowOf(naming).peekNextStartedActivity() != null, 10000);
        next(naming, DeviceListActivity.class);
    }

    @Test
    public void addingOverBluetoothHandsTheWifiToTheDeviceAndBindsIt() {
        ApConnectActivityEx connect = addOverBluetooth("homepass");
        // Advances the looper until the connect screen starts its next activity. That must be the
        // naming screen, and by then the device is bound and on HomeNet.
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(connect).peekNextStartedActivity() != null;
        }, 30000);
        next(connect, ApSetNameActivity.class);
        assertEquals(account.id, server.state.devices.get(DeviceStandIn.SERIAL).ownerId);
        assertEquals("HomeNet", device.wifiSsid);
    }

    @Test
    public void aWrongWifiPasswordEndsOnTheAddFailedScreen() {
        ApConnectActivityEx connect = addOverBluetooth("wrongpass");
        // The device's log line shows it refused the password. No bind follows, so the screen only
        // gives up once 155 s of looper time has passed its limit.
        AppLink.waitFor(() -> device.log.contains("setwifi HomeNet: wrong password"), 10000);
        // The screen waits 150 seconds, one query tick a second, for the server to report the device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(155));
        GlobalAddFailedActivity failed = Robolectric.buildActivity(GlobalAddFailedActivity.class, next(connect, GlobalAddFailedActivity.class)).setup().get();
        assertEquals(failed.getString(R.string.add_failed_reason_bluetooth),
                ((TextView) failed.findViewById(R.id.tv_add_failed_reason)).getText().toString());
        // After the failure the device is still unowned, ownerId 0.
        assertEquals(0, server.state.devices.get(DeviceStandIn.SERIAL).ownerId);
    }

    @Test
    public void addingByLanSearchBindsTheFoundDeviceAndTheListShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        // Uses ReportDeviceLogsActivityTest's search helpers: the port wait runs before the add
        // screen opens, and the carry step runs after the search has started.
        ReportDeviceLogsActivityTest.awaitSearchPortFree();
        AddChooseActivity choose = Robolectric.buildActivity(AddChooseActivity.class).setup().get();
        choose.findViewById(R.id.rl_add_choose_lan).performClick();
        AddFragmentTabActivity add = Robolectric.buildActivity(AddFragmentTabActivity.class, next(choose, AddFragmentTabActivity.class)).setup().get();
        // the access point's tip is for hotspot devices only
        assertEquals(View.GONE, add.findViewById(R.id.ap_local_tips).getVisibility());
        ((CheckBox) add.findViewById(R.id.cb_listener)).setChecked(true);
        add.findViewById(R.id.btn_before_add_next).performClick();
        // Idling runs the click's posted work, so the LAN search is running before the carry step.
        shadowOf(Looper.getMainLooper()).idle();

        ReportDeviceLogsActivityTest.carrySearchToTheApp();
        ListView found = add.findViewById(R.id.lv_lan_search_devices);
        AppLink.waitFor(() -> found.getCount() == 1, 10000);
        // Clicks position 0 with a freshly made row view, which selects the only device found.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The naming field appears in the same activity once the bind succeeds, so its
            // presence marks the bind; the looper is advanced 500 ms per check to get there.
            return add.findViewById(R.id.edt_set_device_name) != null;
        }, 20000);
        assertEquals(account.id, server.state.devices.get(DeviceStandIn.SERIAL).ownerId);
        ((EditText) add.findViewById(R.id.edt_set_device_name)).setText("Study");
        add.findViewById(R.id.btn_set_device_name_done).performClick();
        AppLink.waitFor(add::isFinishing, 10000);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, next(add, DeviceListActivity.class)).setup().get();
        RecyclerView devices = list.findViewById(R.id.recycle);
        // Waits until the list holds two adapter items and its first row shows the name "Study"
        // that the naming step sent.
        AppLink.waitFor(() -> devices.getAdapter().getItemCount() == 2 && devices.findViewHolderForAdapterPosition(0) != null
                && "Study".equals(((TextView) devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.devicenametv)).getText().toString()), 10000);
    }

    @Test
    public void backOnTheBluetoothWifiScreenAsksBeforeLeavingTheAdd() {
        BluetoothDeviceSetWifiActivity setWifi = bluetoothWifiScreen();
        // Back must not finish the Bluetooth Wi-Fi screen; it shows a dialog asking first.
        setWifi.onBackPressed();
        assertFalse(setWifi.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAccessPointSearchLetsItsSocketGoWhenTheScreenStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        Intent intent = new Intent(app, AddFragmentTabActivity.class)
                .putExtra(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, AddFragmentTabActivity.TYPE_AP_HOTSPOT);
        // The add screen opens in the hotspot mode, and confirming its check box starts the
        // access-point step.
        ActivityController<AddFragmentTabActivity> add = Robolectric.buildActivity(AddFragmentTabActivity.class, intent).setup();
        ((CheckBox) add.get().findViewById(R.id.cb_listener)).setChecked(true);
        add.get().findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // back from the Wi-Fi picker on the device's access point: the search listens on 7997
        joinWifi(AP_SSID);
        // One stop and restart while the phone is on the device's access point starts the search
        // again, and the second stop must let it go.
        add.pause().stop().restart().start().resume();
        add.pause().stop();
        new DatagramSocket(7997, InetAddress.getByName("127.0.0.2")).close();
    }

    /** The add screen's Bluetooth row finds the device nearby, and the Wi-Fi step sends it the network. */
    private ApConnectActivityEx addOverBluetooth(String wifiPassword) {
        BluetoothDeviceSetWifiActivity setWifi = bluetoothWifiScreen();
        // the nearby networks name their signal in the phone's scan
        ListView networks = setWifi.findViewById(R.id.device_ap_add_set_wifi_list);
        // HomeNet must be the network list's second row, with the signal text formatted with 100.
        View homeNet = networks.getAdapter().getView(1, null, networks);
        assertEquals("HomeNet", ((TextView) homeNet.findViewById(R.id.tv_wifi_name)).getText().toString());
        assertEquals(setWifi.getString(R.string.settings_wifi_signal, 100), ((TextView) homeNet.findViewById(R.id.tv_wifi_signal)).getText().toString());
        ((EditText) setWifi.findViewById(R.id.device_ap_add_set_wifi_name)).setText("HomeNet");
        ((EditText) setWifi.findViewById(R.id.device_ap_add_set_wifi_password)).setText(wifiPassword);
        // Idling lets the click's posted work start ApConnectActivityEx, which is built and
        // returned so the caller can drive its polling.
        setWifi.findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(ApConnectActivityEx.class, next(setWifi, ApConnectActivityEx.class)).setup().get();
    }

    private BluetoothDeviceSetWifiActivity bluetoothWifiScreen() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        // The device is given the HomeNet password it accepts, so "homepass" joins and any other
        // password is refused.
        SharedPrefsUtils.putIntSync(app, "pre_user_id", (int) account.id);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.networks.put("HomeNet", "homepass");
        // The peripheral is stored in the field before it comes into range, so tearDown can remove
        // it even if the flow below fails.
        bluetooth = device.bluetooth();
        BlePeripheralStandIn.comeIntoRange(bluetooth);
        AddChooseActivity choose = Robolectric.buildActivity(AddChooseActivity.class).setup().get();
        choose.findViewById(R.id.rl_add_choose_bluetooth).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        return Robolectric.buildActivity(BluetoothDeviceSetWifiActivity.class,
                next(choose, BluetoothDeviceSetWifiActivity.class)).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes and removes the next started intent, so each call sees a newer one. A missing
        // intent fails with NullPointerException, and a different target fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
