package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.helper.AppModuleServices;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** An alarm message opened from the list shows the event's picture from the server's storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDetailTest {
    private BackendServer server;
    private Object appModule;

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(appModule);
        server.stop();
    }

    @Test
    public void theMessagePageShowsTheEventPicture() throws Exception {
        server = BackendServer.start(0);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        ServerState.Device porch = server.state.addDevice("uuid-porch", "Porch", "ipc", "{}");
        porch.ownerId = account.id;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        server.state.objects.put("events/uuid-porch/1.jpg", jpeg.toByteArray());
        // The app module (AppModuleProvider) is not in the build yet: a bare one without a
        // settings store stands in for it here.
        appModule = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppModuleServices.NotificationConfig.class}, (proxy, method, args) ->
                        "equals".equals(method.getName()) ? (Object) (proxy == args[0])
                                : method.getReturnType() == boolean.class ? Boolean.FALSE
                                : method.getReturnType().isPrimitive() && method.getReturnType() != void.class ? 0 : null);
        ModuleManager.getInstance().register(appModule);

        // What the message list hands the page (openMessageDetail).
        MessageDataBean.ItemsBean message = new MessageDataBean.ItemsBean();
        message.setId("1");
        message.setUuid(porch.uuid);
        message.setDevice_id(String.valueOf(porch.id));
        message.setTag("motion");
        message.setStart_ts(System.currentTimeMillis() / 1000);
        message.setImage_path(server.baseUrl() + "/oss/events/uuid-porch/1.jpg");
        DeviceItem device = new DeviceItem();
        device.id = porch.id;
        device.uuid = porch.uuid;
        device.name = porch.name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePlayActivity.class);
        intent.putExtra("ext_event_message", message);
        intent.putExtra("EXT_DEVICE", device);
        intent.putExtra("ext_device_des_key", "");
        MessagePlayActivity page = Robolectric.buildActivity(MessagePlayActivity.class, intent).setup().get();

        ImageView cover = page.findViewById(R.id.cover);
        AppLink.waitFor(() -> cover.getDrawable() instanceof BitmapDrawable, 10000);
        assertNotNull(((BitmapDrawable) cover.getDrawable()).getBitmap());
        assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }
}
