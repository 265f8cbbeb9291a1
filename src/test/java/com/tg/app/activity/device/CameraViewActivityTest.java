package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.settings.RebootActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.widget.PtzControlView;
import com.tg.app.widget.ZoomPanTextureView;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnMediaPlayListener;
import com.tg.data.media.VideoDecoder;
import com.welveto.custom.base.ServiceBought;
import com.widget.RangeSeekBar;
import com.zaldefen.view.SettingItemSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.brirolin.core.backend.service.http.HttpConfigurations;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.time.Duration;
import java.util.ArrayList;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** The live view of a camera opened from the device list, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraViewActivityTest {
    private static final String UUID = "TGCAM-000031";
    private BackendServer server;
    private DeviceStandIn device;
    private DeviceItem item;
    private ServerState.Device porch;

    @Before
    public void startDevice() throws Exception {
        server = BackendServer.start(0);
        porch = ownedCamera(server, UUID, "Porch", "wifi");
        item = listItem(porch);
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        Cs2Camera.initIOTC();
    }

    @After
    public void stopDevice() {
        stop(server, device, UUID);
    }

    /**
     * Points the app at the server, signs in a user there and gives the user a P2P camera
     * (password pw123), as the device list would show it.
     */
    public static ServerState.Device ownedCamera(BackendServer server, String uuid, String name, String type) {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        ServerState.Device camera = server.state.addDevice(uuid, name, type, "{\"ppcs\":true}");
        camera.ownerId = account.id;
        camera.password = "pw123";
        return camera;
    }

    /** Ends the camera sessions, the device stand-in and the server. */
    public static void stop(BackendServer server, DeviceStandIn device, String uuid) {
        CameraHub.getInstance().disconnectAll();
        CameraHub.getInstance().removeCameraByUuid(uuid);
        device.stop();
        server.stop();
    }

    /** A device item in the keys the server's device list gives. */
    public static DeviceItem listItem(ServerState.Device device) {
        DeviceItem item = new DeviceItem();
        item.id = device.id;
        item.uuid = device.uuid;
        item.p2p_id = device.uuid;
        item.name = device.name;
        item.device_type = device.deviceType;
        item.attrs = device.attrs;
        item.abilities = device.abilities;
        item.password = device.password;
        item.is_online = 1;
        item.is_open = 1;
        item.bind_type = 1;
        item.server_bought = new ServiceBought();
        return item;
    }

    /** Opens the item the way the device list does and starts the screen its intent names. */
    public static ActivityController<CameraViewActivity> open(DeviceItem item) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceHelper.openDeviceByType(list, item, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CameraViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CameraViewActivity.class, intent).setup();
    }

    /** Counts the frames the player's decoder shows from now on (the app's listener hears them as before). */
    public static AtomicInteger framesShown(Activity activity) throws ReflectiveOperationException {
        VideoDecoder decoder = ((CameraViewActivity) activity).getPlayerView().getMediaSync();
        Field field = VideoDecoder.class.getDeclaredField("playListener");
        field.setAccessible(true);
        OnMediaPlayListener app = (OnMediaPlayListener) field.get(decoder);
        AtomicInteger shown = new AtomicInteger();
        decoder.setPlayListener(new OnMediaPlayListener() {
            public void onMediaPlayChanged(boolean playing) {
                app.onMediaPlayChanged(playing);
            }

            public void onMediaPlayFirstTimestamp(long timestamp) {
                app.onMediaPlayFirstTimestamp(timestamp);
            }

            public void onMediaPlayUpdated(long timestamp) {
                shown.incrementAndGet();
                app.onMediaPlayUpdated(timestamp);
            }

            public void onMediaCloudPlayUpdated(long timestamp) {
                app.onMediaCloudPlayUpdated(timestamp);
            }
        });
        return shown;
    }

    /** A bottom sheet's row holding this text is tapped where it listens (the row, not its label). */
    public static void tapSheetRow(View text) {
        View row = text;
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part: once the picture view shows, its surface becomes available. */
    public static void showsPicture(Activity activity) {
        TextureView picture = activity.findViewById(R.id.camera_player_view);
        AppLink.waitFor(() -> picture.getVisibility() == View.VISIBLE && picture.getSurfaceTextureListener() != null, 15000);
        SurfaceTexture surface = new SurfaceTexture(0);
        picture.setSurfaceTexture(surface);
        picture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
    }

    @Test
    public void openingACameraPlaysItsPictureAndLeavingStopsIt() {
        device.features.put("BatteryCam", "Yes");
        ActivityController<CameraViewActivity> screen = open(item);
        CameraViewActivity activity = screen.get();
        Camera camera = CameraHub.getInstance().findCamera(UUID);
        TextView loading = activity.findViewById(R.id.tv_camera_player_status_loading);
        assertEquals(activity.getString(R.string.live_connecting), loading.getText().toString());
        // the live page shows no empty row, no control that nothing shows (the feeder's, closing the
        // device) and its own title bar in the theme's action bar's place
        assertFalse(activity.findViewById(R.id.settings_item).isShown());
        assertFalse(activity.findViewById(R.id.btn_bird_feeder).isShown() || activity.findViewById(R.id.closeDevice).isShown());
        assertFalse(activity.getSupportActionBar().isShowing());

        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok") && activity.getPlayerView().getLoadingVisibility() != View.VISIBLE, 15000);
        assertEquals(true, camera.isRunningLiveVideo());
        // the first picture brings the player's toolbar
        assertTrue(activity.findViewById(R.id.btn_camera_player_toolbar_snapshot).isShown());
        // a battery camera's view shows the battery level the device answers (1062, 1063: 90 %)
        ArrayList<View> battery = new ArrayList<>();
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().findViewsWithText(battery, "90%", View.FIND_VIEWS_WITH_TEXT);
            return !battery.isEmpty() && battery.get(0).isShown();
        }, 15000);

        activity.finish();
        screen.pause().stop().destroy();
        assertFalse(camera.isRunningLiveVideo());
    }

    @Test
    public void theToolbarsSoundButtonTurnsTheDevicesSoundOff() {
        // a camera of two channels with pan and tilt, as "Living room": the PTZ controls take the
        // Sound button's place in landscape only, so it is there when live shows again after playback
        device.features.put("MultiChannels", "Yes");
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok") && activity.getPlayerView().getLoadingVisibility() != View.VISIBLE
                && activity.findViewById(R.id.camera_player_pip_view) != null, 15000);
        activity.findViewById(R.id.btn_camera_view_tab_sdcard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_camera_view_tab_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> sound = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(sound, activity.getString(R.string.camera_player_toolbar_mute), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, sound.size());
        sound.get(0).performClick();
        assertTrue(SharedPrefsUtils.getBoolean(activity, porch.id + "_mute_on", false));
    }

    @Test
    public void theLiveViewFollowsTheDeviceGoingOfflineAndComingBack() {
        CameraViewActivity activity = open(item).get();
        Camera camera = CameraHub.getInstance().findCamera(UUID);
        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok") && activity.getPlayerView().getLoadingVisibility() != View.VISIBLE, 15000);

        // the session drops: the error's second button opens the device's settings and says so
        device.setOnline(false);
        AppLink.waitFor(() -> activity.getPlayerView().getPlayerStatus() == 2, 15000);
        TextView second = activity.findViewById(R.id.btn_camera_player_status_reconnect);
        assertEquals(activity.getString(R.string.live_error_device_settings), second.getText().toString());
        second.performClick();
        assertEquals(DeviceSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // and its Help button opens the help pages
        activity.findViewById(R.id.btn_camera_player_status_status).performClick();
        assertEquals("#/pages/help/index", shadowOf(activity).getNextStartedActivity().getStringExtra("key_weburl"));

        // the server pushes the device's status (device_status, as SocketIoService hands it on)
        activity.sendBroadcast(status(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.getPlayerView().getPlayerStatus());
        device.setOnline(true);
        activity.sendBroadcast(status(true));
        AppLink.waitFor(() -> device.log.stream().filter("login ok"::equals).count() == 2 && camera.isRunningLiveVideo()
                && activity.getPlayerView().getPlayerStatus() == 0, 20000);
    }

    @Test
    public void aRestartFromTheSettingsEndsOnceTheLiveViewHasReconnected() {
        // the phone is on Wi-Fi, as the restart page needs
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok"), 15000);
        // the device's going offline and back reaches the app as the server's device_status push
        device.setEventSink((did, event, frames) -> activity.sendBroadcast(status("online".equals(event))));

        DeviceSettingsInfo info = new DeviceSettingsInfo();
        info.uuid = UUID;
        Intent intent = DeviceSettingsHelper.putSettingsExtras(new Intent(activity, RebootActivity.class), info, item);
        RebootActivity reboot = Robolectric.buildActivity(RebootActivity.class, intent).setup().get();
        reboot.findViewById(R.id.reboot_layout).performClick();
        TextView text = reboot.findViewById(R.id.tv_reboot_status_text);
        AppLink.waitFor(() -> reboot.getString(R.string.device_reboot_success).equals(text.getText().toString()), 20000);
        assertTrue(device.log.contains("reboot"));
        assertEquals(2, device.log.stream().filter("login ok"::equals).count());
    }

    private Intent status(boolean online) {
        return new Intent("device_status").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("key_data", "{\"uuid\":\"" + UUID + "\",\"device_id\":" + porch.id + ",\"is_online\":" + (online ? 1 : 0) + "}");
    }

    @Test
    public void holdingTalkSendsTheMicrophoneToTheDevice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CameraViewActivity activity = open(item).get();
        View talk = activity.findViewById(R.id.btn_camera_live_speaking);
        AppLink.waitFor(() -> device.log.contains("login ok") && talk.isEnabled(), 15000);

        // without echo cancelling on the device, talk is press and hold
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppLink.waitFor(() -> device.log.contains("talk start") && device.talkAudio.size() > 0, 15000);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        AppLink.waitFor(() -> device.log.contains("talk stop"), 15000);
    }

    @Test
    public void aRefusedPasswordIsFetchedAgainFromTheServer() {
        // the device's password was changed since the list was loaded
        device.password = "pw456";
        porch.password = "pw456";
        CameraViewActivity activity = open(item).get();

        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login wrong password") && device.log.contains("login ok"), 15000);
    }

    @Test
    public void aPasswordRefusedAgainAfterTheRefetchShowsTheConnectionError() {
        // the device's password changed on the device alone: the server's copy is still pw123
        device.password = "pw456";
        ActivityController<CameraViewActivity> screen = open(item);
        CameraViewActivity activity = screen.get();

        AppLink.waitFor(() -> device.log.stream().filter("login wrong password"::equals).count() == 2
                && activity.getPlayerView().getPlayerStatus() == 2, 15000);
        assertFalse(device.log.contains("login ok"));

        // put right on the device; the settings page opened from the error connects the camera,
        // and back on the live view the picture takes the error's place
        device.password = "pw123";
        screen.pause();
        Camera camera = CameraHub.getInstance().findCamera(UUID);
        camera.connect();
        AppLink.waitFor(camera::isConnected, 15000);
        screen.resume();
        showsPicture(activity);
        AppLink.waitFor(() -> activity.getPlayerView().getPlayerStatus() == 0, 15000);
    }

    @Test
    public void pressingLeftOnThePtzPadTurnsTheCameraAndLiftingStopsIt() {
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok") && ptzPad(activity.getWindow().getDecorView()) != null
                && ptzPad(activity.getWindow().getDecorView()).isClickable(), 15000);
        View pad = ptzPad(activity.getWindow().getDecorView());

        // the pad's left edge, left of its centre
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, pad.getHeight() / 2f, 0));
        AppLink.waitFor(() -> device.log.contains("ptz 3 speed 5"), 15000);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 1, pad.getHeight() / 2f, 0));
        AppLink.waitFor(() -> device.log.contains("ptz 0 speed 0"), 15000);
    }

    @Test
    public void aPinchBackToOneAfterAPanGivesThePictureItsSizeBack() {
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        ZoomPanTextureView picture = activity.findViewById(R.id.camera_player_view);
        shadowOf(Looper.getMainLooper()).idle();
        picture.getSurfaceTextureListener().onSurfaceTextureSizeChanged(picture.getSurfaceTexture(), 320, 180);
        shadowOf(Looper.getMainLooper()).idle();
        int width = picture.getLayoutParams().width;
        // a pinch to 2 off the centre pans the picture; pinched back to 1 the pan is gone
        picture.setZoomAndPanCoords(2, 100, 50);
        picture.setZoomAndPanCoords(1, 0, 0);
        assertEquals(width, picture.getLayoutParams().width);
    }

    @Test
    public void theSnapshotButtonSavesTheCurrentPictureAsAnImage() {
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        // the host's part: each frame drawn on the picture's surface is reported as an update
        TextureView picture = activity.findViewById(R.id.camera_player_view);
        AppLink.waitFor(() -> {
            picture.getSurfaceTextureListener().onSurfaceTextureUpdated(picture.getSurfaceTexture());
            return activity.getPlayerView().getTextureViewBmp() != null;
        }, 15000);
        // the picture goes into the phone's album: the album entry's stream is kept here
        ShadowContentResolver album = shadowOf(activity.getContentResolver());
        album.setNextDatabaseIdForInserts(7);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        album.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7), image);

        activity.findViewById(R.id.btn_camera_player_toolbar_snapshot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap saved = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
        assertTrue(saved.getWidth() > 0 && saved.getHeight() > 0);
    }

    @Test
    public void recordingSavesTheReceivedFramesAsAnMp4InTheAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok") && activity.getPlayerView().getLoadingVisibility() != View.VISIBLE, 15000);
        // the recording goes into the album's videos: the stream of its first entry is kept here
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1), saved);

        activity.findViewById(R.id.btn_camera_player_toolbar_record).performClick();
        // the time label shows and counts the recorded seconds; a tap on it stops
        TextView time = activity.findViewById(R.id.tv_camera_player_record_time);
        AppLink.waitFor(() -> time.isShown() && time.getText().toString().equals("00:02"), 15000);
        activity.findViewById(R.id.ll_camera_player_record_time).performClick();

        // an MP4 (ftyp, the frames in mdat, moov) whose first frame is the device's MJPEG picture
        byte[] video = saved.toByteArray();
        String text = new String(video, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertEquals("ftyp", text.substring(4, 8));
        int mdat = text.indexOf("mdat") + 4;
        assertTrue(mdat > 4 && text.indexOf("moov", mdat) > 0);
        assertTrue(BitmapFactory.decodeByteArray(video, mdat, video.length - mdat).getWidth() > 0);
    }

    @Test
    public void aResolutionPickedFromTheToolbarsSheetIsWhatTheDeviceStreams() {
        CameraViewActivity activity = open(item).get();
        showsPicture(activity);
        // live starts at quality 5, the last of the device's resolutions (SD)
        AppLink.waitFor(() -> device.log.contains("stream 0 quality 5"), 15000);

        // the sheet lists the device's resolutions once its features came
        ArrayList<View> rows = new ArrayList<>();
        AppLink.waitFor(() -> {
            activity.findViewById(R.id.iv_camera_player_toolbar_resolution).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "FHD", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 15000);
        tapSheetRow(rows.get(0));

        AppLink.waitFor(() -> device.log.contains("stream 0 quality 1"), 15000);
        assertEquals(1, device.settings.get(800)[4]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the toolbar's quality says which it is
        assertEquals("FHD", ((TextView) activity.findViewById(R.id.iv_camera_player_toolbar_resolution)).getText().toString());
    }

    @Test
    public void aLampsLightSwitchTurnsTheDevicesLightOn() {
        porch.deviceType = "lamp";
        CameraViewActivity activity = open(listItem(porch)).get();
        showsPicture(activity);
        AppLink.waitFor(() -> device.log.contains("login ok") && activity.getPlayerView().getLoadingVisibility() != View.VISIBLE, 15000);

        // the light page of the lamp's controls, opened by its tab: a tap before the device's features came is undone
        ArrayList<View> tab = new ArrayList<>();
        activity.findViewById(R.id.switchTab).findViewsWithText(tab, activity.getString(R.string.txt_light), View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // in portrait the landscape talk and resolution rows stay hidden
        assertFalse(activity.findViewById(R.id.camera_live_speaking_land_layout).isShown());
        assertFalse(activity.findViewById(R.id.camera_live_player_resolution_land_layout).isShown());
        SettingItemSwitchView light = activity.findViewById(R.id.lamp_wifi_light_state);
        // the tab reads the light (852): the bar shows the brightness the lamp reports, which a switch-on keeps
        RangeSeekBar bar = activity.findViewById(R.id.sb_single);
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return bar.getLeftSeekBar().getProgress() == 60;
        }, 15000);
        AppLink.waitFor(() -> {
            if (!light.isChecked()) {
                light.switchView.performClick();
            }
            return device.log.contains("light on mask 5 brightness 60");
        }, 15000);
        assertTrue(light.isChecked());
        // once the lamp answered, the bar moved to the end keeps the light on at that brightness
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth(), bar.getHeight() / 2f, 0));
            }
            return device.log.contains("light on mask 5 brightness 100");
        }, 15000);
        // the device's answer ends the send: its 5 s timeout then says nothing
        long answered = System.currentTimeMillis() + 1000;
        AppLink.waitFor(() -> System.currentTimeMillis() > answered, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(activity.getString(R.string.camera_send_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View ptzPad(View view) {
        if (view instanceof PtzControlView && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ptzPad(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
