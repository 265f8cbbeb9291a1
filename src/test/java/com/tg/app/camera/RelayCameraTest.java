package com.tg.app.camera;

import static org.junit.Assert.assertEquals;

import com.brirolin.module.camera.relay.Rcclt2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.camera.standin.RelayStandIn;
import com.tg.appcommon.android.ByteConverter;
import com.tg.rcclt.RccltSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The relay camera (RccltSdk, its native side stood in) against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = RelayStandIn.class, instrumentedPackages = "com.tg.rcclt")
public class RelayCameraTest {
    private DeviceStandIn device;
    private Rcclt2Camera camera;

    @After
    public void stop() {
        // The null check lets teardown still stop the device when a test failed before the camera
        // was built.
        if (camera != null) {
            camera.disconnect();
        }
        device.stop();
    }

    @Test
    public void relaySessionChecksThePasswordAndCarriesControlMessages() throws Exception {
        device = DeviceStandIn.startOnFreePorts("TGCAM-000002", "pw123");
        Cs2CameraTest.Recorder recorder = new Cs2CameraTest.Recorder();
        // The fourth argument is a wrong password, so the device's rejection is seen before the
        // right password is sent.
        camera = new Rcclt2Camera("TGCAM-000002", "TGCAM-000002", "Garden", "nope", "127.0.0.1");
        camera.registerICameraListenerAndConnect(recorder);
        // State 5 is the state the listener must report after the wrong password. Only then is
        // checkPwd set and resent, and that must lead to state 2.
        recorder.awaitState(5);
        camera.checkPwd = "pw123";
        camera.reSendPwd();
        recorder.awaitState(2);
        camera.sendIOCtrl(806, new byte[]{0});
        // The reply to message 806 arrives as 807, and the little-endian int at byte offset 8 of
        // its payload must be 3.
        assertEquals(3, ByteConverter.readIntLE(recorder.awaitReply(807), 8));
    }

    @Test
    public void aRelaySessionClosedWhileOpeningIsNotLeftOpen() throws Exception {
        device = DeviceStandIn.startOnFreePorts("TGCAM-000002", "pw123");
        camera = new Rcclt2Camera("TGCAM-000002", "TGCAM-000002", "Garden", "pw123", "127.0.0.1");
        camera.connect();
        camera.disconnect();
        // The test waits up to 5 s for the device to log the login, then 500 ms more, so that a
        // session finishing its opening after disconnect would show up as an id other than -1.
        long end = System.currentTimeMillis() + 5000;
        while (!device.log.contains("login ok") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        assertEquals(-1, RccltSdk.getSessionId());
    }
}
