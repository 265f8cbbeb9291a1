package com.brirolin.core.device.manage.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.data.structure.Ret;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** Firmware upgrade: the device's version and the newer one from the server, then the upgrade until the device reports it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirmwareUpgraderTest {

    private BackendServer server;
    private ServerState.Device device;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        synchronized (server.state) {
            ServerState.Account owner = server.state.createAccount("owner@example.com", "pw123456");
            device = server.state.addDevice("CAM000000001", "Porch", "wifi", "{}");
            device.ownerId = owner.id;
            device.latestVersion = "1.1.0";
            HttpConfigurations.getInstance().setUserToken(server.state.signIn(owner));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upgradesToTheOfferedVersionAndPollsUntilTheDeviceRunsIt() {
        FirmwareUpgrader upgrader = new FirmwareUpgrader(device.uuid);
        AtomicReference<Resp<FirmwareVersion>> query = new AtomicReference<>();
        upgrader.queryVersion(query::set);
        AppLink.waitFor(() -> query.get() != null, 10000);
        assertTrue(query.get().toString(), query.get().getSuccess());
        assertEquals("1.0.0", query.get().getData().getCurrent().getVersion());
        assertEquals("1.1.0", query.get().getData().getAvailable().getVersion());

        AtomicReference<Ret> result = new AtomicReference<>();
        upgrader.startUpgrade(query.get().getData(), result::set);
        AppLink.waitFor(() -> {
            synchronized (server.state) {
                return "1.1.0".equals(device.currentVersion);
            }
        }, 10000);
        // The poll runs 10 s after the upgrade request; the clock moves a second a turn.
        AppLink.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return result.get() != null;
        }, 10000);
        assertTrue(result.get().toString(), result.get().getSuccess());
    }
}
