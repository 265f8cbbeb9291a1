/*
 * Starts a DeviceStandIn on free ports, describes a device that has both the webrtc and ppcs
 * attributes plus one TURN server on loopback, and checks that CameraHub first builds a
 * WebrtcCamera for it. One listener pushes every connection state into a shared queue. The test
 * waits for CONNECTION_STATE_REQUIRE_DOWNGRADE, then asks the hub for the ppcs camera and waits
 * for CONNECTION_STATE_CONNECTED on the same queue. The order is fixed: the switch is only
 * requested after the downgrade state is seen.
 */
package com.brirolin.module.camera.webrtc;

import static org.junit.Assert.assertTrue;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.data.media.OnICameraListener;
import com.welveto.custom.base.RtcIceServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

/** A WebRTC device whose peer connection finds no path asks for the downgrade, and its P2P camera connects. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebrtcCameraTest {
    private static final String DID = "TGCAM-000004";
    private DeviceStandIn device;

    @After
    public void stop() {
        // The hub's cameras are disconnected before the device they connect to is stopped.
        CameraHub.getInstance().disconnectAll();
        device.stop();
    }

    @Test
    public void failedIceFallsBackToTheP2pCamera() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        CameraHub.getInstance().initCameraSdks(RuntimeEnvironment.getApplication());
        CameraHub.getInstance().setWebrtcId(7);
        Device cam = new Device();
        cam.setId(4);
        cam.setUuid("uuid-rtc");
        cam.setP2pId(DID);
        cam.setPassword("pw123");
        // With both flags set, createCamera still returns a WebrtcCamera, as the assertion below
        // checks.
        cam.setAttributes("{\"webrtc\":true,\"ppcs\":true}");
        cam.setIceServers(Collections.singletonList(new Gson().fromJson("{ip:'127.0.0.1',port:3478,user:'u',pass:'p',is_turn:1}", RtcIceServer.class)));

        Camera webrtc = CameraHub.getInstance().createCamera(cam);
        assertTrue(webrtc instanceof WebrtcCamera);
        // A LinkedBlockingQueue is used because the listener may be called on threads other than
        // the test's.
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        OnICameraListener listener = new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
            }

            @Override
            public void receiveUpdateConnectStates(int state) {
                states.add(state);
            }
        };
        // The same listener is registered on the p2p camera later, so states from both cameras
        // land in one queue.
        webrtc.registerICameraListenerAndConnect(listener);
        awaitState(states, Camera.CONNECTION_STATE_REQUIRE_DOWNGRADE);

        Camera p2p = CameraHub.getInstance().switchWebrtcToPpcs(cam);
        assertTrue(p2p instanceof Cs2Camera);
        p2p.registerICameraListenerAndConnect(listener);
        awaitState(states, Camera.CONNECTION_STATE_CONNECTED);
    }

    /**
     * Takes states in arrival order, drops each one that does not match, and returns on the first
     * match. It fails only when a single 8-second poll gets nothing. For example, a queue holding
     * a connecting state and then the downgrade state drops the first and returns on the second.
     */
    private static void awaitState(BlockingQueue<Integer> states, int wanted) throws InterruptedException {
        for (Integer s = states.poll(8, TimeUnit.SECONDS); s != null; s = states.poll(8, TimeUnit.SECONDS)) {
            // s is unboxed here, so the values are compared, not the Integer references.
            if (s == wanted) {
                return;
            }
        }
        throw new AssertionError("no state " + wanted);
    }
}
