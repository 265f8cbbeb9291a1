package com.brirolin.module.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.helper.AppModuleServices;
import com.tg.app.socket.SocketIoService;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.router.ModuleManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.AppLink;
import server.BackendServer;

/**
 * The long connection: once launched for a user, the Socket.IO connection service connects to
 * the server named by the saved pre_websocket_url; what the server pushes becomes the app's own
 * broadcasts (SocketIoService), a doorbell ring becomes the push broadcast, and a remote login
 * logs the user out and closes the connection. One test, since the connection is one per process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketEventsTest {
    private static final int USER_ID = 7;

    private static Intent broadcast(Application app, String action) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> action.equals(intent.getAction())).findFirst().orElse(null);
    }

    @Test
    public void pushedEventsBecomeAppBroadcastsRingAndRemoteLoginLogsOut() throws Exception {
        BackendServer server = BackendServer.start(0);
        // The app module as the app registers it (the logout asks it for the login page).
        Object appModule = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppModuleServices.NotificationConfig.class},
                (proxy, method, args) -> "equals".equals(method.getName()) ? (Object) (proxy == args[0])
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        ModuleManager.getInstance().register(appModule);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppHolder.setApplication(app);
            AppGlobals.setApplication(app);
            app.registerActivityLifecycleCallbacks(AppGlobals.getActivityStack());
            SharedPrefsUtils.putStringSync(app, "pre_websocket_url", server.socketUrl());
            Robolectric.buildActivity(AppCompatActivity.class).setup();
            Robolectric.buildService(SocketIoService.class).create();

            PersistentConnectionWrapper.INSTANCE.launch(USER_ID);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // The system's part: it creates the service that the launcher asked for.
            Intent start = shadowOf(app).getNextStartedService();
            ServiceController<SocketIoConnectionService> connection =
                    Robolectric.buildService(SocketIoConnectionService.class, start).create().startCommand(0, 1);
            AppLink.waitFor(() -> server.state.log.contains("socket connected for user " + USER_ID), 10000);

            server.emit(USER_ID, "device_status", Map.of("uuid", "cam-1", "is_online", 0));
            server.emit(USER_ID, "add_device", Map.of("device_id", 42));
            server.emit(USER_ID, "unbind", Map.of("uuid", "cam-1"));
            AppLink.waitFor(() -> broadcast(app, "unbind") != null, 10000);
            assertEquals(0, new JSONObject(broadcast(app, "device_status").getStringExtra("key_data")).getInt("is_online"));
            assertEquals(42L, broadcast(app, "add_device").getLongExtra("ext_device_id", 0));

            server.emit(USER_ID, "doorbell", Map.of("uuid", "cam-1", "tag", "doorbell"));
            AppLink.waitFor(() -> broadcast(app, "com.brirolin.push.action.RECEIVE") != null, 10000);
            assertEquals("cam-1", new JSONObject(broadcast(app, "com.brirolin.push.action.RECEIVE").getStringExtra("extra")).getString("uuid"));

            // Only a remote login signs the user out; another account status changes nothing.
            server.emit(USER_ID, "account_status", Map.of("type", "password_changed", "time", "1700000000"));
            server.emit(USER_ID, "account_status", Map.of("type", "remote_login", "time", "1700000000"));
            AppLink.waitFor(() -> LogoutDialogHelper.getInstance().isDialogShowing(), 10000);
            assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                    .filter(intent -> "ACTION_intent_user_offline".equals(intent.getAction())).count());

            // Signing out sends the destroy broadcast, which stops the connection service.
            SocketIoLauncher.sendDestroyBroadcast(app);
            ShadowLooper.idleMainLooper();
            assertEquals(SocketIoConnectionService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            connection.destroy();
        } finally {
            ModuleManager.getInstance().unregister(appModule);
            server.stop();
        }
    }
}
