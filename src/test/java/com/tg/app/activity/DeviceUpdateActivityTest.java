/*
 * Tests the firmware page against a BackendServer and a DeviceStandIn. setUp, run before each
 * test, links the app to the server and signs in an owner whose device is offered 1.1.0. The
 * server's upgrade call for that device goes to the standIn, so the page's request ends in the
 * device reporting the new version. One test follows a full upgrade to RESULT_OK. The other
 * destroys the page right after the tap and checks that no upgrade is sent. tearDown undoes the
 * system property and stops the standIn and the server.
 */
package com.tg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.R;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.data.bean.DeviceSettingsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The firmware page (FirmwareUpgrader): the server's newer version is offered, the button has the
 * server hand the upgrade to the device (its stand-in), which restarts and reports that version,
 * and the caller gets RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateActivityTest {
    private BackendServer server;
    private ServerState.Device device;
    private DeviceStandIn standIn;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        // The polling checks below read server.state under this same lock, so the account, device
        // and token are set up as one step.
        synchronized (server.state) {
            ServerState.Account owner = server.state.createAccount("owner@example.com", "pw123456");
            device = server.state.addDevice("CAM000000002", "Hall", "wifi", "{}");
            device.ownerId = owner.id;
            device.latestVersion = "1.1.0";
            standIn = DeviceStandIn.startOnFreePorts(device.uuid, "123456");
            // Routes the server's upgrade of this device to the standIn, which logs the upgrade,
            // goes offline and comes back online.
            device.upgrade = standIn::upgrade;
            // Every request the app sends carries the owner's token, so the server treats the page
            // as the device's owner.
            HttpConfigurations.getInstance().setUserToken(server.state.signIn(owner));
        }
        // Points host.hub at this run's server. tearDown clears it so no later test inherits the
        // address.
        System.setProperty("host.hub", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("host.hub");
        standIn.stop();
        server.stop();
    }

    @Test
    public void upgradeButtonUpgradesTheDeviceAndReportsOk() {
        Intent intent = updatePage();
        DeviceUpdateActivity screen = Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup().get();
        Button upgrade = screen.findViewById(R.id.device_update_button);
        // The button is enabled only once the page has the server's offer; the label must then
        // name 1.1.0.
        AppLink.waitFor(upgrade::isEnabled, 10000);
        assertEquals(screen.getString(R.string.device_update_available, "1.1.0"),
                ((TextView) screen.findViewById(R.id.device_update_state)).getText().toString());

        upgrade.performClick();
        // The server must first record 1.1.0 as current. The result code is checked only after
        // that.
        AppLink.waitFor(() -> {
            synchronized (server.state) {
                return "1.1.0".equals(device.currentVersion);
            }
        }, 10000);
        // The upgrader polls the device's version 10 s after the request; the clock moves a second a turn.
        AppLink.waitFor(() -> {
            // Each turn advances the main looper by 1 s, so about ten turns reach the 10 s version
            // poll without a real 10 s wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(screen).getResultCode() == Activity.RESULT_OK;
        }, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(R.string.device_update_current_version, "1.1.0"),
                ((TextView) screen.findViewById(R.id.device_update_current_version)).getText().toString());
        assertFalse(upgrade.isEnabled());
        // containsAll checks that each entry is present, not the order in which the standIn logged
        // them.
        assertTrue(standIn.log.containsAll(java.util.List.of("upgrade to 1.1.0", "offline", "online", "reported version: 200")));
    }

    @Test
    public void leavingThePageRightAfterTheTapSendsNoUpgrade() throws Exception {
        Intent intent = updatePage();
        ActivityController<DeviceUpdateActivity> controller = Robolectric.buildActivity(DeviceUpdateActivity.class, intent).setup();
        Button upgrade = controller.get().findViewById(R.id.device_update_button);
        AppLink.waitFor(upgrade::isEnabled, 10000);

        // the tap, then back before the upgrader's device query has answered
        upgrade.performClick();
        // The page is destroyed before the looper runs the tap's pending work. Any answer that
        // comes later finds the page gone.
        controller.pause().stop().destroy();
        // For 3 s of real time the main looper is drained every 20 ms. Any late callback thus gets
        // its chance to send an upgrade before the logs are checked.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        synchronized (server.state) {
            assertFalse(server.state.log.stream().anyMatch(line -> line.startsWith("upgrade of ")));
        }
        assertFalse(standIn.log.contains("upgrade to 1.1.0"));
    }

    /** The update page for the device on 1.0.0, with an update offered. */
    private Intent updatePage() {
        // Version 1.0.0 with hasDeviceUpdate set is the state from which the page offers the
        // server's 1.1.0.
        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = device.uuid;
        info.hasDeviceUpdate = true;
        info.version = "1.0.0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceUpdateActivity.class)
                .putExtra("settings_ext_device_info", info);
        return intent;
    }
}
