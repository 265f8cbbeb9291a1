/*
 * Starts a DeviceStandIn and plays it live through MediaPlayCombination over a CameraMediaSource
 * for a ppcs-only device. A RenderListener queues each reported frame size. The main video is
 * attached to a FrameLayout, and its TextureView gets a SurfaceTexture, with the availability
 * callback fired by hand. The player is then created and resumed, video and audio receive are
 * enabled, and the hub reconnects. The test checks the first decoded size, takes a snapshot to a
 * file, records for 1.5 seconds, and parses the recording record by record, counting video and
 * audio payloads.
 */
package com.brirolin.module.media.play.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.media.play.decoration.ScreenRecorder;
import com.brirolin.module.media.play.render.RenderListener;
import com.brirolin.module.media.source.impl.CameraMediaSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;

import file.util.FileLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Live view of the device stand-in through the media pipeline: decoded to the screen, a snapshot, recorded to a file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaPlayCombinationTest {
    private static final String DID = "TGCAM-000003";
    private DeviceStandIn device;
    private MediaPlayCombination player;

    @After
    public void stop() {
        // player stays null if the test fails before it is built.
        if (player != null) {
            player.destroy();
        }
        CameraHub.getInstance().disconnectAll();
        device.stop();
    }

    @Test
    public void liveVideoIsDecodedAndRecordedToAFile() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        Cs2Camera.initIOTC();
        Device cam = new Device();
        cam.setId(9);
        cam.setUuid("uuid-rec");
        cam.setP2pId(DID);
        cam.setPassword("pw123");
        cam.setAttributes("{\"ppcs\":true}");
        CameraMediaSource source = new CameraMediaSource(cam);
        player = new MediaPlayCombination(RuntimeEnvironment.getApplication(), cam, source);
        BlockingQueue<int[]> sizes = new LinkedBlockingQueue<>();
        player.setRenderListener(new RenderListener() {
            @Override
            public void onRenderReady() {
            }

            @Override
            public void onRenderVisibility(boolean visible) {
            }

            @Override
            public void onRenderSize(int width, int height, boolean rotated) {
                sizes.add(new int[]{width, height});
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The view is 320x180 while the expected decoded size is 160x90. The reported size is
        // therefore the video's, not the view's.
        player.attachMainVideoToView(parent, new ViewGroup.LayoutParams(320, 180));
        // The attached main video is taken to be the parent's first child, a TextureView.
        TextureView view = (TextureView) parent.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // The callback is invoked directly with the same 320x180 the view was laid out at.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
        player.create();
        player.resume();
        source.getRealtimeTransport().enableVideoReceive();
        source.getRealtimeTransport().enableAudioReceive();
        source.getCameraHub().reconnect();

        // Only the first reported size is checked. poll returns null after 10 seconds, and that
        // fails the assertNotNull.
        int[] size = sizes.poll(10, TimeUnit.SECONDS);
        assertNotNull("no frame decoded", size);
        assertEquals(160, size[0]);
        assertEquals(90, size[1]);

        // The storage permission is granted before the snapshot is written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File shot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.jpg");
        // isMainSupported is given the target path. The file it leaves there must decode to a
        // bitmap with positive width.
        assertTrue(player.isMainSupported(shot.getPath()));
        assertTrue(BitmapFactory.decodeFile(shot.getPath()).getWidth() > 0);

        ScreenRecorder recorder = player.getMainRenderer();
        assertTrue(recorder.startRecording());
        // 1.5 seconds of recording must yield at least 4 video frames and 1 audio frame (see the
        // final assertion).
        Thread.sleep(1500);
        assertTrue(recorder.finishRecording());

        File file = FileLocator.getFile(RuntimeEnvironment.getApplication(), "video_record_temp.mp4");
        int video = 0;
        int audio = 0;
        // Each record is a 1-byte kind, an 8-byte long that is skipped, a 4-byte payload length,
        // then the payload.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // available() on a FileInputStream reaches 0 at end of file, which ends the loop.
            while (in.available() > 0) {
                // 'V' marks video. Any other kind is counted as audio.
                char kind = (char) in.readByte();
                in.readLong();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                if (kind == 'V') {
                    // 160 * 90 * 3 / 2 = 21600 bytes. That is one 4:2:0 YUV frame: 14400 luma
                    // bytes plus two 3600-byte chroma planes.
                    assertEquals(160 * 90 * 3 / 2, payload.length);
                    video++;
                } else {
                    // the device's 800-byte A-law frames, recorded as 16-bit samples
                    assertEquals(1600, payload.length);
                    audio++;
                }
            }
        }
        // video > 3 means at least 4 video frames, along with at least 1 audio frame.
        assertTrue("frames recorded: " + video + " video, " + audio + " audio", video > 3 && audio > 0);
    }
}
