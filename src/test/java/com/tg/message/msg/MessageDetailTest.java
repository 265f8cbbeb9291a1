package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirolin.base.toolkit.DateUtils;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.helper.AppModuleServices;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * An alarm message opened from the list shows the event's picture from the server's storage, and
 * a paid one plays its clip from the device's cloud storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDetailTest {
    private BackendServer server;
    private Object appModule;
    private ServerState.Device porch;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        porch = server.state.addDevice("uuid-porch", "Porch", "ipc", "{}");
        porch.ownerId = account.id;
        server.state.objects.put("events/uuid-porch/1.jpg", jpeg(64, 36));
        appModule = com.tg.app.helper.AppModuleProvider.INSTANCE;
        ModuleManager.getInstance().register(appModule);
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(appModule);
        server.stop();
    }

    private static byte[] jpeg(int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** What the message list hands the page (openMessageDetail). */
    private MessagePlayActivity open(MessageDataBean.ItemsBean message) {
        message.setUuid(porch.uuid);
        message.setDevice_id(String.valueOf(porch.id));
        message.setTag("motion");
        message.setImage_path(server.baseUrl() + "/oss/events/uuid-porch/1.jpg");
        DeviceItem device = new DeviceItem();
        device.id = porch.id;
        device.uuid = porch.uuid;
        device.name = porch.name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePlayActivity.class);
        intent.putExtra("ext_event_message", message);
        intent.putExtra("EXT_DEVICE", device);
        intent.putExtra("ext_device_des_key", "");
        return Robolectric.buildActivity(MessagePlayActivity.class, intent).setup().get();
    }

    @Test
    public void theMessagePageShowsTheEventPicture() throws Exception {
        MessageDataBean.ItemsBean message = new MessageDataBean.ItemsBean();
        message.setId("1");
        message.setStart_ts(System.currentTimeMillis() / 1000);
        MessagePlayActivity page = open(message);

        ImageView cover = page.findViewById(R.id.cover);
        AppLink.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 10000);
        assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPaidMessagePlaysItsClipFromTheCloudStorage() throws Exception {
        // The device's recording around the event (from three seconds before it), as it stores
        // it: frames of a 16-byte header (codec, kind, flags, size at 5, time at 8) and a picture.
        long startMs = (System.currentTimeMillis() / 1000 - 60) * 1000;
        byte[] picture = jpeg(160, 90);
        ByteBuffer clip = ByteBuffer.allocate(10 * (16 + picture.length)).order(ByteOrder.LITTLE_ENDIAN);
        for (int frame = 0; frame < 10; frame++) {
            clip.put((byte) 79).put((byte) 0).put((byte) (frame == 0 ? 1 : 0)).put(new byte[2])
                    .putShort((short) picture.length).put((byte) 0).putInt(frame * 100).putInt(0).put(picture);
        }
        String slice = new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss").format(DateUtils.floorToFiveSecondsMillis(startMs - 3000));
        server.state.objects.put(porch.uuid + "/" + slice + ".data", clip.array());

        MessageDataBean.ItemsBean message = new MessageDataBean.ItemsBean();
        message.setId("2");
        message.setStart_ts(startMs / 1000);
        message.setStart_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startMs));
        message.setIs_pay(1);
        message.setOssid("1");
        MessagePlayActivity page = open(message);

        // The system's part: the player's view gets its drawing surface.
        FrameLayout container = page.findViewById(R.id.player_container);
        AppLink.waitFor(() -> container.getChildCount() > 0, 10000);
        TextureView view = (TextureView) container.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);

        // The first frame hides the loading sign and, a moment after it is drawn, the cover.
        AppLink.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return page.findViewById(R.id.loading).getVisibility() == View.GONE
                    && page.findViewById(R.id.cover).getVisibility() == View.GONE;
        }, 15000);
    }
}
