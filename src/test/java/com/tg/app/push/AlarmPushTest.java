/*
 * Sends pushes through XiaoMiPushReceiver against a local BackendServer and checks which activity
 * gets started. The setup signs an account in, stores its user id in shared preferences, adds a
 * device it owns, and registers the app module provider that tearDown unregisters. The first test
 * lets the server raise a motion event, copies the captured push into a MiPushMessage, and taps
 * it; the message page must open and load the device name and event type. The second test delivers
 * a doorbell push stamped with the current second, which must start the call screen with the
 * device and that moment.
 */
package com.tg.app.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.video.call.query.VideoChatQueryActivity;
import com.tg.app.helper.AppModuleProvider;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.message.R;
import com.tg.message.msg.MessagePlayActivity;
import com.tg.push.XiaoMiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * A push as the phone's push service hands it to the app's pusher receiver: it is rebroadcast to
 * the app's own push receiver, which opens the screen the event names (a tapped alarm: its message
 * page; a doorbell ringing now: the call screen). The server pushes a device's alarm that way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private ServerState.Account account;
    private ServerState.Device porch;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port.
        server = BackendServer.start(0);
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        // The account id is a long but is stored as an int under "pre_user_id".
        SharedPrefsUtils.putIntSync(app, "pre_user_id", (int) account.id);
        porch = server.state.addDevice("uuid-porch", "Porch", "ipc", "{}");
        porch.ownerId = account.id;
        ModuleManager.getInstance().register(AppModuleProvider.INSTANCE);
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(AppModuleProvider.INSTANCE);
        server.stop();
    }

    /**
     * The push content is a JSON string carrying the account, device and event fields. start_ts is
     * given in seconds.
     */
    private MiPushMessage push(String tag, long startTs) throws Exception {
        MiPushMessage message = new MiPushMessage();
        message.setTitle(porch.name);
        message.setContent(new JSONObject().put("user_id", account.id).put("uuid", porch.uuid)
                .put("device_id", porch.id).put("nickname", porch.name).put("tag", tag).put("tag_name", "Doorbell pressed")
                .put("message_type", "event").put("start_ts", startTs).toString());
        return message;
    }

    @Test
    public void aDevicesAlarmPushedToThePhoneOpensItsMessagePageWhenTapped() throws Exception {
        List<Map<String, String>> pushed = new ArrayList<>();
        // The server's push service is replaced with a collector, so the first captured map is the
        // push that deviceEvent produces.
        server.pushService = pushed::add;
        server.deviceEvent(porch.uuid, "motion");
        MiPushMessage alarm = new MiPushMessage();
        alarm.setTitle(pushed.get(0).get("title"));
        alarm.setDescription(pushed.get(0).get("description"));
        alarm.setContent(pushed.get(0).get("content"));
        new XiaoMiPushReceiver().onNotificationMessageClicked(app, alarm);
        // Idling the main looper lets the rebroadcast reach the app's push receiver before any
        // started activity is checked.
        ShadowLooper.idleMainLooper();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagePlayActivity.class.getName(), page.getComponent().getClassName());
        MessagePlayActivity screen = Robolectric.buildActivity(MessagePlayActivity.class, page).setup().get();
        TextView deviceName = screen.findViewById(R.id.tv_device_name);
        // The device name fills in asynchronously, so the test polls for up to 10000 ms before
        // checking the event type.
        AppLink.waitFor(() -> "Porch".contentEquals(deviceName.getText()), 10000);
        assertEquals("Motion detected", ((TextView) screen.findViewById(R.id.tv_event_type)).getText().toString());
    }

    @Test
    public void aDoorbellPushArrivingNowRingsTheCallScreen() throws Exception {
        // Seconds, matching start_ts. The receiver must pass this same value on as the call's
        // trigger moment.
        long now = System.currentTimeMillis() / 1000;
        // onNotificationMessageArrived, not a click: a doorbell ringing now opens the call screen
        // without being tapped.
        new XiaoMiPushReceiver().onNotificationMessageArrived(app, push("doorbell", now));
        ShadowLooper.idleMainLooper();

        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatQueryActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(porch.uuid, call.getStringExtra("PARAM_DEVICE_UUID"));
        assertEquals(now, call.getLongExtra("PARAM_CALL_TRIGGER_MOMENT", 0));
    }
}
