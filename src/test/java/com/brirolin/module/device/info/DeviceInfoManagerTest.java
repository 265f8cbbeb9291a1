/*
 * Before each test, starts a BackendServer, links the app to it, creates an account with one
 * device named Garden owned by it, and installs that account's sign-in token in
 * HttpConfigurations. The test renames the device by its real id and reads the name straight from
 * the server's state. It then renames an unknown id and checks for a failed response with the name
 * unchanged.
 */
package com.brirolin.module.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.backend.service.response.RxResponse;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** Renaming a device through the device-info module reaches the replacement server; a refusal arrives as a failed response. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceInfoManagerTest {
    private BackendServer server;
    private ServerState.Device device;

    @Before
    public void signIn() throws Exception {
        // Port 0 lets the server pick any free port.
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("name@example.com", "secret1");
        device = server.state.addDevice("uuid-name", "Garden", "wifi", "{}");
        // Links the device to the account whose token is installed on the next line.
        device.ownerId = account.id;
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void renameReachesTheServerAndARefusalIsAFailedResponse() throws Exception {
        assertTrue(rename(String.valueOf(device.id), "Porch").isSuccess);
        // device is the server's own record, so this checks the change on the server side.
        assertEquals("Porch", device.name);

        // An id other than the added device's is expected to be refused.
        RxResponse<ChangeDeviceNameBean> refused = rename("999999", "Attic");
        assertFalse(refused.isSuccess);
        assertEquals("Porch", device.name);
    }

    private static RxResponse<ChangeDeviceNameBean> rename(String deviceId, String name) throws InterruptedException {
        List<RxResponse<ChangeDeviceNameBean>> answers = new ArrayList<>();
        // Each emitted response is collected; only the first one is returned below.
        DeviceInfoManager.getNameApi().changeName(deviceId, name).subscribe(answers::add);
        // The deadline is 8 seconds. Each 20 ms pass idles the main looper, so any delivery posted
        // to the main thread can run.
        long until = System.currentTimeMillis() + 8000;
        while (answers.isEmpty()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answers.get(0);
    }
}
