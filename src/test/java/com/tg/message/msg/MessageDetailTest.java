/*
 * Opens MessagePlayActivity the way the message list would, for an event that a DeviceStandIn
 * camera reports to the BackendServer, and checks what the page shows; one test instead feeds
 * CloudFileParser a hand-built cloud file and reads back what it recorded. setUp signs an account
 * in on the server, gives its token to HttpConfigurations and makes the porch device its own, so
 * the page's requests return that device's data. The app module is registered with ModuleManager
 * for each test and unregistered in tearDown before the server stops.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.module.media.play.decoration.CloudFileParser;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import file.util.FileLocator;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * An alarm message opened from the list shows the event's picture, which the device handed the
 * server with its event, and an event of a device with a cloud plan is a paid message whose clip
 * plays from the device's cloud storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDetailTest {
    private BackendServer server;
    /**
     * Held so that tearDown unregisters the same instance it registered.
     */
    private Object appModule;
    private ServerState.Device porch;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The test runs under a plain Application, so the app's globals are set here by hand.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        // Device settings are an empty JSON object; setting ownerId below ties the device to the
        // signed-in account.
        porch = server.state.addDevice("uuid-porch", "Porch", "ipc", "{}");
        porch.ownerId = account.id;
        appModule = com.tg.app.helper.AppModuleProvider.INSTANCE;
        ModuleManager.getInstance().register(appModule);
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(appModule);
        server.stop();
    }

    /** A motion the device sees, as the server keeps it. */
    private ServerState.Message motion() {
        DeviceStandIn camera = new DeviceStandIn(porch.uuid, "pw");
        camera.setEventSink(server::deviceEvent);
        camera.command("motion");
        // The newest stored message is the one this motion just added.
        return server.state.messages.get(server.state.messages.size() - 1);
    }

    /** What the message list hands the page (openMessageDetail) for the stored message. */
    private MessagePlayActivity open(ServerState.Message stored) {
        MessageDataBean.ItemsBean message = new MessageDataBean.ItemsBean();
        message.setId(String.valueOf(stored.id));
        message.setStart_ts(stored.startTs);
        // startTs is in seconds and the formatter takes milliseconds, so 1000 s becomes 1000000
        // ms; the text uses the default time zone.
        message.setStart_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stored.startTs * 1000));
        message.setIs_pay(stored.isPay);
        message.setOssid(stored.ossid);
        message.setUuid(porch.uuid);
        message.setDevice_id(String.valueOf(porch.id));
        message.setTag(stored.tag);
        message.setImage_path(stored.imagePath);
        DeviceItem device = new DeviceItem();
        device.id = porch.id;
        device.uuid = porch.uuid;
        device.name = porch.name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePlayActivity.class);
        // Extras under the keys the page reads: the message, the device and the key.
        intent.putExtra("ext_event_message", message);
        intent.putExtra("EXT_DEVICE", device);
        intent.putExtra("ext_device_des_key", "");
        return Robolectric.buildActivity(MessagePlayActivity.class, intent).setup().get();
    }

    @Test
    public void theMessagePageShowsTheEventPicture() throws Exception {
        MessagePlayActivity page = open(motion());

        ImageView cover = page.findViewById(R.id.cover);
        // The cover fills in asynchronously, and NATIVE graphics mode gives its bitmap real
        // dimensions, so the width of 160 can be checked.
        AppLink.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 10000);
        assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
        assertEquals(160, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aClipRecordedFromItsCloudFileKeepsItsFirstFrame() throws Exception {
        // two video frames of a cloud file: a 16-byte header (codec, kind, flags, size at 5, time at 8), then the payload
        ByteBuffer file = ByteBuffer.allocate(2 * (16 + 3)).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 2; i++) {
            // Per frame: codec byte, kind 0, flags 1 on the first frame and 0 on the second, two
            // zero bytes, the short 3 at offset 5 for the three payload bytes, a zero byte, the
            // time at offset 8 (1000, then 1040), four zero bytes up to 16, then the payload F, i,
            // 0; two frames make 38 bytes.
            file.put((byte) 78).put((byte) 0).put((byte) (i == 0 ? 1 : 0)).put(new byte[2]).putShort((short) 3).put((byte) 0)
                    .putInt(1000 + 40 * i).put(new byte[4]).put(new byte[]{(byte) 'F', (byte) i, 0});
        }
        CloudFileParser parser = new CloudFileParser(RuntimeEnvironment.getApplication(), "");
        CountDownLatch finished = new CountDownLatch(1);
        parser.setFinishListener(finished::countDown);
        // The whole file goes in as a single chunk.
        parser.submitData(Collections.singletonList(file.array()));
        // The finish listener releases the latch; a parser that never finishes fails the test
        // after 10 seconds.
        assertTrue(finished.await(10, TimeUnit.SECONDS));

        // The recording is read as a 'V' byte, an 8-byte long, an int length and that many bytes,
        // which must be the first frame's payload F, 0, 0.
        try (DataInputStream recorded = new DataInputStream(new FileInputStream(FileLocator.getFile(RuntimeEnvironment.getApplication(), "video_record_temp.mp4")))) {
            assertEquals('V', recorded.readByte());
            recorded.readLong();
            byte[] first = new byte[recorded.readInt()];
            recorded.readFully(first);
            assertArrayEquals(new byte[]{(byte) 'F', 0, 0}, first);
        }
    }

    @Test
    public void aPaidMessagePlaysItsClipFromTheCloudStorage() throws Exception {
        // Set before the event so the server stores it as paid.
        porch.cloudPlan = Map.of("type", "cloud", "save_days", 7);
        ServerState.Message event = motion();
        assertEquals(1, event.isPay);
        MessagePlayActivity page = open(event);

        // The system's part: the player's view gets its drawing surface.
        FrameLayout container = page.findViewById(R.id.player_container);
        AppLink.waitFor(() -> container.getChildCount() > 0, 10000);
        // The player's view is the container's first child, a TextureView.
        TextureView view = (TextureView) container.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // Robolectric supplies no drawing surface, so one is made and handed to the view's
        // listener at 320 by 180, as the system would do.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);

        // The first frame hides the loading sign and, a moment after it is drawn, the cover.
        AppLink.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so that cover hiding posted with a
            // delay gets to run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return page.findViewById(R.id.loading).getVisibility() == View.GONE
                    && page.findViewById(R.id.cover).getVisibility() == View.GONE;
        }, 15000);
    }
}
