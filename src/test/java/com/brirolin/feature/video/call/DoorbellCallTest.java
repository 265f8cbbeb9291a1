package com.brirolin.feature.video.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.video.call.chat.VideoChatActivity;
import com.brirolin.feature.video.call.query.VideoChatQueryActivity;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.call.R;
import com.tg.app.activity.device.doorlock.LockBellRegistrar;
import com.tg.app.activity.device.doorlock.LockBellVideoChatActivity;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.videochat.distribution.VideoChatDistributor;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * A doorbell press reaches the app as a pending call: the call screen rings, answering it tells
 * the server and opens the call to the device, which streams its picture and sound on its own,
 * and hanging up (while ringing, a rejection) tells the server and closes it.
 * A door lock's call opens the lock's call screen, whose unlock sends the device the token the
 * server issued.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DoorbellCallTest {
    private BackendServer server;
    private DeviceStandIn device;
    private ServerState.Device door;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        door = server.state.addDevice("TGCAM-000021", "Front door", "doorbell", "{\"ppcs\":true}");
        door.ownerId = account.id;
        door.password = "pw123";
        device = DeviceStandIn.startOnFreePorts(door.uuid, "pw123");
        Cs2Camera.initIOTC();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The ringtone as the media player of the test host knows it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.doorbell),
                new ShadowMediaPlayer.MediaInfo(1200, 0));
    }

    @After
    public void tearDown() {
        CameraHub.getInstance().disconnectAll();
        device.stop();
        server.stop();
    }

    /** Rings the door's call as a push does: the call screen it opens, ringing. */
    private <T extends VideoChatActivity> T ring(Class<T> screenClass) {
        Application app = RuntimeEnvironment.getApplication();
        VideoChatDistributor.INSTANCE.launchWithTriggerMoment(app, door.uuid, System.currentTimeMillis() / 1000);
        Intent query = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatQueryActivity.class.getName(), query.getComponent().getClassName());
        Robolectric.buildActivity(VideoChatQueryActivity.class, query).setup();

        Intent[] call = new Intent[1];
        AppLink.waitFor(() -> (call[0] = shadowOf(app).getNextStartedActivity()) != null, 10000);
        assertEquals(screenClass.getName(), call[0].getComponent().getClassName());
        T screen = Robolectric.buildActivity(screenClass, call[0]).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_ringing_layout).getVisibility());
        return screen;
    }

    /** Rings the door's call and answers it on the call screen it opens. */
    private <T extends VideoChatActivity> T answer(Class<T> screenClass) {
        T screen = ring(screenClass);
        screen.findViewById(R.id.bottom_ringing_layout_answer_btn).performClick();

        AppLink.waitFor(() -> server.state.log.contains("call answered on " + door.uuid + " by " + door.ownerId)
                && device.log.contains("login ok") && device.log.contains("call 2"), 15000);
        return screen;
    }

    @Test
    public void aRingingCallIsAnsweredGoesLiveAndIsHungUp() {
        AtomicInteger sound = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> sound.addAndGet(data.length));
        // no talk here: the test's microphone does not wait for its samples
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VideoChatActivity screen = answer(VideoChatActivity.class);
        // the doorbell streams the call on its own: its picture replaces the loading view, its sound plays
        TextureView picture = (TextureView) ((ViewGroup) screen.findViewById(R.id.player_view_container)).getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        picture.setSurfaceTexture(surface);
        picture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
        AppLink.waitFor(() -> sound.get() > 0, 15000);
        AppLink.waitFor(() -> {
            // the loading view goes a moment after the first picture
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return screen.findViewById(R.id.loading_layout).getVisibility() == View.GONE;
        }, 15000);
        assertEquals(View.GONE, screen.findViewById(R.id.bottom_ringing_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_answered_layout).getVisibility());
        // The "someone is at the door, waiting for you" texts go with the ringing buttons.
        assertFalse(screen.findViewById(R.id.tv_wait_for_answer).isShown());

        screen.findViewById(R.id.bottom_answered_layout_hangup).performClick();
        AppLink.waitFor(() -> server.state.log.contains("call hangup on " + door.uuid + " by " + door.ownerId)
                && screen.isFinishing(), 10000);
    }

    @Test
    public void aRingingCallHungUpIsRejected() {
        server.deviceEvent(door.uuid, "doorbell");
        VideoChatActivity screen = ring(VideoChatActivity.class);
        screen.findViewById(R.id.bottom_ringing_layout_hangup_btn).performClick();
        AppLink.waitFor(() -> server.state.log.contains("call rejected on " + door.uuid + " by " + door.ownerId)
                && screen.isFinishing(), 10000);

        // opened again (as the list does for a ring under 55 s old), the declined call is over on the server: the screen's poll closes it
        VideoChatActivity again = ring(VideoChatActivity.class);
        AppLink.waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return again.isFinishing();
        }, 10000);
        assertEquals(again.getString(R.string.video_chat_answered_by_others), ShadowToast.getTextOfLatestToast());
        // the device's next ring rings and is answered
        server.deviceEvent(door.uuid, "doorbell");
        answer(VideoChatActivity.class);
    }

    @Test
    public void aDoorLocksCallUnlocksTheDoorWithTheServersToken() {
        door.deviceType = "lockbell";
        door.lockPassword = "lock-password-hash";
        LockBellRegistrar.INSTANCE.register();
        LockBellVideoChatActivity screen = answer(LockBellVideoChatActivity.class);

        screen.findViewById(R.id.answered_layout_right_iv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog keypad = ShadowDialog.getLatestDialog();
        ((EditText) keypad.findViewById(R.id.edt_scan_qrcode_uuid)).setText("123456");
        keypad.findViewById(R.id.btn_scan_qrcode_next).performClick();

        AppLink.waitFor(() -> device.log.stream().anyMatch(line -> line.startsWith("unlock by " + door.ownerId + " with ")), 10000);
        String token = server.state.log.stream().filter(line -> line.endsWith(" for " + door.uuid))
                .findFirst().get().split(" ")[2];
        String sent = device.log.stream().filter(line -> line.startsWith("unlock by ")).findFirst().get();
        assertEquals(token, sent.split(" with ")[1].split(",")[1]);
        TextView state = keypad.findViewById(R.id.tv_lockbell_state_info);
        AppLink.waitFor(() -> screen.getString(R.string.txt_status_lock_opened)
                .contentEquals(state.getText()), 10000);
    }
}
