/*
 * Opens DeviceBindingNameConfigureActivity for a device the signed-in account owns, types a name
 * and clicks next, then reads the device record on the local server to see whether the rename
 * arrived. setUp creates the account, adds a device named "Camera" with the account as owner, and
 * stores the account's token in HttpConfigurations so the screen's request is made as that user. A
 * name of only spaces must leave the server name and the screen unchanged, while "Hallway" must
 * reach the server.
 */
package com.brirolin.feature.device.binding.result;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.device.binding.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** Naming a device just bound: the routed "binding succeeded" screen renames it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceNamingTest {
    /**
     * The same uuid keys the server's device record and goes into the screen's param_device_uuid
     * extra, so the rename lands on the record this test reads back.
     */
    private static final String UUID = "TGSTANDIN001";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("name@example.com", "secret1");
        // Making the account the device's owner lets the signed-in user rename it.
        server.state.addDevice(UUID, "Camera", "wifi", "{}").ownerId = account.id;
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void blankNameSendsNothingAndATypedNameRenamesTheDevice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceBindingNameConfigureActivity.class)
                .putExtra("param_device_uuid", UUID);
        DeviceBindingNameConfigureActivity screen = Robolectric.buildActivity(DeviceBindingNameConfigureActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.device_name);

        name.setText("   ");
        screen.findViewById(R.id.next).performClick();
        // These checks run right after the click with no wait, so they show only that the name is
        // still "Camera" and the screen is still open at that moment.
        assertEquals("Camera", server.state.devices.get(UUID).name);
        assertEquals(false, screen.isFinishing());

        name.setText("Hallway");
        screen.findViewById(R.id.next).performClick();
        // Waits up to 10000 ms for the screen to finish after the valid name, and only then reads
        // the name the server holds.
        AppLink.waitFor(screen::isFinishing, 10000);
        assertEquals("Hallway", server.state.devices.get(UUID).name);
    }
}
