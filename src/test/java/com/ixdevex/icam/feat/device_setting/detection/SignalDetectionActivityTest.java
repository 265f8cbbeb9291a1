package com.ixdevex.icam.feat.device_setting.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixdevex.icam.feat.device_setting.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.camera.standin.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The signal check, under the app's own (Hilt) Application: the device answers the signal command
 * with its level (the stand-in's -50 %, a weak signal), and Done hands the caller the result.
 */
@RunWith(RobolectricTestRunner.class)
public class SignalDetectionActivityTest {
    private static final String UUID = "TGCAM-000031";
    private BackendServer server;
    private DeviceStandIn device;
    private ServerState.Device camera;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        camera = CameraViewActivityTest.ownedCamera(server, UUID, "Porch", "wifi");
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        DeviceStandIn.connectCamera(UUID, UUID, "Porch", "pw123");
    }

    @After
    public void tearDown() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void theDeviceSignalIsShownAndDoneReturnsIt() {
        // The screen is opened directly rather than from the settings home, so the camera's list
        // item travels under the key arg_device_item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignalDetectionActivity.class)
                .putExtra("arg_device_item", CameraViewActivityTest.listItem(camera));
        SignalDetectionActivity screen = Robolectric.buildActivity(SignalDetectionActivity.class, intent).setup().get();
        TextView result = screen.findViewById(R.id.resultText);
        String weak = screen.getString(R.string.device_signal_weak);
        // The answer arrives asynchronously, so this polls for up to 10 s; contentEquals compares
        // the shown CharSequence without turning it into a String first.
        AppLink.waitFor(() -> weak.contentEquals(result.getText()), 10000);
        assertEquals(screen.getString(R.string.device_signal_weak_desc),
                ((TextView) screen.findViewById(R.id.descriptionText)).getText().toString());

        screen.findViewById(R.id.complete).performClick();
        // The result code and intent are read only once the screen is finishing.
        AppLink.waitFor(screen::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The default of false makes a missing extra fail the assertion.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("arg_tap_completed", false));
    }
}
