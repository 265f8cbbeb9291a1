package com.tg.app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceInteraction;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.MjpegVideoDecoder;
import com.tg.data.media.OnICameraListener;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.network.socket.UdpSocket;
import com.welveto.custom.base.DeviceFeatureSettings;
import com.welveto.custom.base.UDPDevice;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Camera sessions over the P2P stand-in against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class Cs2CameraTest {
    private static final String DID = "TGCAM-000001";
    private DeviceStandIn device;
    private Cs2Camera camera;
    /**
     * JUnit 4 makes a new instance for each test, so every test starts with empty Recorder queues.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void startDevice() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        Cs2Camera.initIOTC();
    }

    @After
    public void stopDevice() {
        // Camera stays null when a test fails before creating one, as the LAN search test can.
        if (camera != null) {
            camera.disconnect();
        }
        device.stop();
    }

    private void connect(String password) {
        camera = new Cs2Camera("uuid-1", DID + ",backup", "Porch", password);
        camera.registerICameraListenerAndConnect(recorder);
    }

    @Test
    public void connectsWithTheRightPassword() throws Exception {
        connect("pw123");
        // State 2 is the one every test awaits after a successful connect, 5 after a wrong
        // password and 3 after the device goes offline.
        recorder.awaitState(2);
        assertTrue(camera.isConnected());
        assertEquals(DID, camera.p2pid);
    }

    @Test
    public void wrongPasswordIsReportedAndResendingTheRightOneConnects() throws Exception {
        connect("nope");
        recorder.awaitState(5);
        assertTrue(!camera.isConnected());
        // reSendPwd is expected to send checkPwd, so the right password is set first.
        camera.checkPwd = "pw123";
        camera.reSendPwd();
        recorder.awaitState(2);
    }

    @Test
    public void reconnectsAfterTheDeviceWasOffline() throws Exception {
        connect("pw123");
        recorder.awaitState(2);
        device.command("offline");
        recorder.awaitState(3);
        // the camera resumes the dropped session itself once the device is back
        device.command("online");
        recorder.awaitState(2);
    }

    @Test
    public void settingsReplyReflectsWhatWasSet() throws Exception {
        connect("pw123");
        recorder.awaitState(2);
        // Query 806 is answered as 807; the int at offset 8 starts at 3, is rewritten to 4 in the
        // same buffer and sent back with 804.
        camera.sendIOCtrl(806, new byte[]{0});
        byte[] config = recorder.awaitReply(807);
        assertEquals(3, ByteConverter.readIntLE(config, 8));
        System.arraycopy(ByteConverter.intToBytesLE(4), 0, config, 8, 4);
        camera.sendIOCtrl(804, config);
        assertEquals(0, ByteConverter.readIntLE(recorder.awaitReply(805), 0));
        camera.sendIOCtrl(806, new byte[]{0});
        assertEquals(4, ByteConverter.readIntLE(recorder.awaitReply(807), 8));
        assertEquals(4, ByteConverter.readIntLE(device.settings.get(806), 8));
    }

    @Test
    public void capabilitiesQueryGivesTheDeviceFeature() throws Exception {
        connect("pw123");
        recorder.awaitState(2);
        // The feature list comes back as a JSON IO-control reply of type 32805, parsed into the
        // settings response and then into a DeviceFeature.
        DeviceInteraction.create(camera).getFeatureList();
        DeviceFeatureSettings.DeviceFeatureSettingsResp resp =
                JSON.parseObject(recorder.awaitReply(32805), DeviceFeatureSettings.DeviceFeatureSettingsResp.class);
        DeviceFeature feature = DeviceFeature.newDeviceFeature(resp);
        assertEquals(DID, feature.uuid);
        assertTrue(feature.supportPTZ && feature.watchPos && feature.supportMicrophone && feature.cruise);
        assertTrue(feature.supportDetectZone && !feature.supportZoom);
        assertEquals(Arrays.asList("fhd", "hd", "sd"), feature.getSupportResolutions());
    }

    @Test
    public void liveFramesAreDecodedAndDrawn() throws Exception {
        connect("pw123");
        recorder.awaitState(2);
        TextureView view = new TextureView(RuntimeEnvironment.getApplication());
        // Gives the view a surface texture so the decoder has something to draw on.
        view.setSurfaceTexture(new SurfaceTexture(0));
        MjpegVideoDecoder decoder = new MjpegVideoDecoder();
        BlockingQueue<Long> shown = new LinkedBlockingQueue<>();
        decoder.setPlayListener(new OnMediaPlayListener() {
            @Override
            public void onMediaPlayChanged(boolean playing) {
            }

            @Override
            public void onMediaPlayFirstTimestamp(long timestamp) {
            }

            @Override
            public void onMediaPlayUpdated(long timestamp) {
                shown.add(timestamp);
            }

            @Override
            public void onMediaCloudPlayUpdated(long timestamp) {
            }
        });
        decoder.initMediaSync(view, 79);
        // Overriding receiveVideoData sends video frames to the decoder instead of the video
        // queue; audio still lands in the audio queue.
        Recorder frames = new Recorder() {
            @Override
            public void receiveVideoData(AVFrames data) {
                decoder.addVideo(data);
            }
        };
        camera.registerCameraAVListener(frames);
        camera.startShow();
        camera.startAudio();
        assertNotNull(shown.poll(5, TimeUnit.SECONDS));
        AVFrames audio = frames.audio.poll(5, TimeUnit.SECONDS);
        assertNotNull(audio);
        assertEquals(800, audio.getData().length);
        assertTrue(camera.isRunningLiveVideo());
        assertEquals(160, decoder.getVideoWidth());
        assertEquals(90, decoder.getVideoHeight());
        decoder.stop();
    }

    /** The answers the speak callback gets: true for the device's acknowledgement. */
    private BlockingQueue<Boolean> speakAcks() {
        BlockingQueue<Boolean> acked = new LinkedBlockingQueue<>();
        // The callback is set before speaking starts, so an early acknowledgement is not missed; a
        // failure puts false in the queue and fails the assertEquals.
        camera.setOnSpeakCommandCallback(new ResultCallback() {
            @Override
            public void onSuccess() {
                acked.add(true);
            }

            @Override
            public void onFailure() {
                acked.add(false);
            }
        });
        return acked;
    }

    @Test
    public void talkAudioReachesTheDevice() throws Exception {
        connect("pw123");
        recorder.awaitState(2);
        BlockingQueue<Boolean> acked = speakAcks();
        camera.startSpeaking();
        assertEquals(Boolean.TRUE, acked.poll(5, TimeUnit.SECONDS));
        byte[] pcm = {1, 2, 3, 4, 5, 6, 7, 8};
        camera.sendAudioData(pcm);
        // Talk audio arrives asynchronously, so this polls every 20 ms for up to 5 seconds until
        // all 8 bytes are there.
        long until = System.currentTimeMillis() + 5000;
        while (device.talkAudio.size() < pcm.length && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertArrayEquals(pcm, device.talkAudio.toByteArray());
    }

    @Test
    public void olderFirmwaresTalkCommandIsAnsweredToTheSpeakCallback() throws Exception {
        connect("pw123");
        recorder.awaitState(2);
        BlockingQueue<Boolean> acked = speakAcks();
        camera.startSpeakingOld();
        assertEquals(Boolean.TRUE, acked.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void lanSearchFindsTheDeviceAndConnectsToIt() throws Exception {
        BlockingQueue<UDPDevice> found = new LinkedBlockingQueue<>();
        LoopbackSearch search = new LoopbackSearch();
        search.setDeviceListener(found::add);
        search.startSocket();
        search.sendSearch();
        UDPDevice device = found.poll(5, TimeUnit.SECONDS);
        search.stop();
        assertNotNull(device);
        assertEquals(DID, device.sn);
        assertEquals(DID, device.p2pid);
        // The search reply supplies the p2pid; enableLanSearch comes before connecting, and mode
        // "lan" shows the session went over the LAN.
        camera = new Cs2Camera("ap-ssid", device.p2pid, "camuser", "pw123");
        camera.enableLanSearch();
        camera.registerICameraListenerAndConnect(recorder);
        recorder.awaitState(2);
        assertEquals("lan", camera.mode);
    }

    /** The app's UDP search, sent to the device stand-in's port on loopback instead of the Wi-Fi broadcast. */
    static class LoopbackSearch extends UdpSocket {
        @Override
        public void startSocket() {
            try {
                // Binds an ephemeral loopback port and sets the target port from the
                // device.lan.port system property instead of the broadcast port.
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                packet = new DatagramPacket(buffer, buffer.length);
                port = Integer.getInteger("device.lan.port");
                startThread();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected InetAddress getBroadcastAddress() {
            return InetAddress.getLoopbackAddress();
        }
    }

    static class Recorder implements OnICameraListener, OnICameraAVListener {
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        final BlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
        final BlockingQueue<AVFrames> video = new LinkedBlockingQueue<>();
        final BlockingQueue<AVFrames> audio = new LinkedBlockingQueue<>();

        @Override
        public void receiveIOCtrlData(int type, byte[] data) {
            replies.add(new Object[]{type, data});
        }

        @Override
        public void receiveUpdateConnectStates(int state) {
            states.add(state);
        }

        @Override
        public void receiveVideoData(AVFrames data) {
            video.add(data);
        }

        @Override
        public void receiveSubVideoData(AVFrames data) {
        }

        @Override
        public void receiveAudioData(AVFrames data) {
            audio.add(data);
        }

        /**
         * Drops other states until the wanted one arrives; the first poll may use the full 20
         * seconds, and later polls get only what is left of that deadline.
         */
        void awaitState(int wanted) throws InterruptedException {
            long until = System.currentTimeMillis() + 20000;
            // Once the deadline has passed, the timeout is zero or negative, so poll returns null
            // at once when the queue is empty, and the loop ends with the error.
            for (Integer s = states.poll(20, TimeUnit.SECONDS); s != null; s = states.poll(until - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) {
                if (s == wanted) {
                    return;
                }
            }
            throw new AssertionError("no state " + wanted);
        }

        /**
         * Each poll waits 5 seconds and there is no overall deadline, so the wait ends only after
         * 5 quiet seconds; replies of other types are thrown away and cannot be awaited later.
         */
        byte[] awaitReply(int type) throws InterruptedException {
            for (Object[] r = replies.poll(5, TimeUnit.SECONDS); r != null; r = replies.poll(5, TimeUnit.SECONDS)) {
                if ((Integer) r[0] == type) {
                    return (byte[]) r[1];
                }
            }
            throw new AssertionError("no reply " + type);
        }
    }
}
