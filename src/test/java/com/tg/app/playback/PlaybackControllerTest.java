package com.tg.app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.data.http.entity.AVFrames;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** SD-card playback against the device stand-in: the day's records become segments, and a seek plays from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaybackControllerTest {
    private static final String DID = "TGCAM-000006";
    private DeviceStandIn device;
    private Cs2Camera camera;

    @After
    public void stop() {
        if (camera != null) {
            camera.disconnect();
        }
        device.stop();
    }

    /** A player on a camera of a fresh device stand-in, reporting its loads and video frames. */
    private PlaybackController newPlayer(BlockingQueue<Boolean> loaded, BlockingQueue<AVFrames> frames) throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        Cs2Camera.initIOTC();
        camera = new Cs2Camera("uuid-sd", DID, "Yard", "pw123");
        PlaybackController player = new PlaybackController(RuntimeEnvironment.getApplication(), camera);
        player.setCallback(new PlaybackCallback() {
            @Override
            public void onAudioFrame(AVFrames f) {
            }

            @Override
            public void onFetchError(long fileTime, int errorCount) {
            }

            @Override
            public void onLoading(boolean failed) {
                loaded.add(failed);
            }

            @Override
            public void onProgress(long time) {
            }

            @Override
            public void onVideoFrame(AVFrames f) {
                frames.add(f);
            }
        });
        return player;
    }

    @Test
    public void dayRecordsAreListedAndASeekPlaysThem() throws Exception {
        BlockingQueue<Boolean> loaded = new LinkedBlockingQueue<>();
        BlockingQueue<AVFrames> frames = new LinkedBlockingQueue<>();
        PlaybackController player = newPlayer(loaded, frames);
        camera.registerCameraAVListener(player);
        // recordDate must be set before connecting, in the yyyy-MM-dd form, because reaching state
        // 2 reloads the records for that day.
        player.recordDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // connecting loads the day's records (state 2 reloads recordDate)
        camera.registerICameraListenerAndConnect(player);

        // false from onLoading means the load did not fail. The wait is up to 8 s to allow for
        // connecting.
        assertEquals(Boolean.FALSE, loaded.poll(8, TimeUnit.SECONDS));
        assertEquals(2, player.getSegments().size());
        // Seconds of the day: 8 * 3600 + 300 is 08:05, inside the 08:00 record, while 10:00 lies
        // in no record. The next segment after 09:00 starts at 12:00, which is 43200.
        assertTrue(player.hasRecordAt(8 * 3600 + 300));
        assertFalse(player.hasRecordAt(10 * 3600));
        assertEquals(12 * 3600, player.getNextSegmentStart(9 * 3600));

        player.seek(System.currentTimeMillis());
        AVFrames frame = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        assertTrue(frame.isPlayback());
    }

    @Test
    public void aRecordCutShortBeforeItsEventByteEndsTheListWithTheRecordsBeforeIt() throws Exception {
        BlockingQueue<Boolean> loaded = new LinkedBlockingQueue<>();
        PlaybackController player = newPlayer(loaded, new LinkedBlockingQueue<>());
        Calendar today = Calendar.getInstance();
        player.recordDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());
        // the last packet names two records, and the second ends right after its length
        ByteBuffer packet = ByteBuffer.allocate(12 + 16 + 12).order(ByteOrder.LITTLE_ENDIAN);
        // The absolute puts leave the position alone, and position(12) then starts the records
        // after the header.
        packet.put(9, (byte) 1).put(10, (byte) 2).position(12);
        for (int hour : new int[]{8, 12}) {
            // Each record is a little-endian year, a month (Calendar months start at 0, hence +
            // 1), the day, two zero bytes, the hour, a zero byte, then the int 600 as its length.
            packet.putShort((short) today.get(Calendar.YEAR)).put((byte) (today.get(Calendar.MONTH) + 1))
                    .put((byte) today.get(Calendar.DAY_OF_MONTH)).put((byte) 0).put((byte) 0)
                    .put((byte) hour).put((byte) 0).putInt(600);
            // Only the first record has room for its 4 trailing bytes; after the second,
            // remaining() is 0.
            if (packet.remaining() > 0) {
                packet.put(new byte[4]);
            }
        }

        player.receiveIOCtrlData(32769, packet.array());

        assertEquals(Boolean.FALSE, loaded.poll(1, TimeUnit.SECONDS));
        // Only the 08:00 record survives, because the truncated 12:00 record is not turned into a
        // segment.
        assertEquals(1, player.getSegments().size());
        assertTrue(player.hasRecordAt(8 * 3600 + 300));
    }
}
