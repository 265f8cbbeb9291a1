package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.MjpegVideoDecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/** A lock bell opened from the device list shows its picture, and a remote unlock sends the signed token to the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LockBellViewActivityTest {
    private static final String UUID = "TGCAM-000034";
    private BackendServer server;
    private DeviceStandIn device;
    private DeviceItem item;
    private long ownerId;

    @Before
    public void startDevice() throws Exception {
        server = BackendServer.start(0);
        ServerState.Device door = CameraViewActivityTest.ownedCamera(server, UUID, "Front door", "lockbell-wifi");
        door.lockPassword = "123456";
        ownerId = door.ownerId;
        item = CameraViewActivityTest.listItem(door);
        item.has_doorlock_pwd = true;
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        Cs2Camera.initIOTC();
    }

    @After
    public void stopDevice() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void aLockBellPlaysAndARemoteUnlockReachesTheDevice() {
        LockBellViewActivity activity = unlockWith("123456").get();

        AppLink.waitFor(() -> device.log.stream().anyMatch(line -> line.startsWith("unlock by " + ownerId + " with "))
                && device.log.contains("door opened"), 15000);
        // the view's next status query (30 s on) reads the door state the lock is in: opened
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        TextView door = activity.findViewById(R.id.tx_door_status);
        AppLink.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.getString(R.string.txt_status_door_opened).equals(door.getText().toString());
        }, 15000);
    }

    @Test
    public void aWrongLockPasswordIsRefusedByTheDeviceAndTheAppSaysSo() {
        LockBellViewActivity activity = unlockWith("654321").get();

        // the device answers that the signature is not made with its password
        ArrayList<View> shown = new ArrayList<>();
        AppLink.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(shown, activity.getString(R.string.txt_lock_faild), View.FIND_VIEWS_WITH_TEXT);
            }
            return !shown.isEmpty();
        }, 15000);
        assertTrue(device.log.contains("unlock refused"));
    }

    @Test
    public void leavingTheLockBellRightAfterAnUnlockDoesNotCrashTheApp() {
        ActivityController<LockBellViewActivity> page = unlockWith("123456");
        // the page is gone before the server's token comes back, so no lock event reaches it
        page.pause().stop().destroy();
        AppLink.waitFor(() -> device.log.contains("door opened"), 15000);
        // the unlock's 15 s wait for a lock event runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
    }

    /** Opens the lock bell from the list, waits for its picture and enters a password on the unlock keypad's dialog. */
    private ActivityController<LockBellViewActivity> unlockWith(String password) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceHelper.openDeviceByType(list, item, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(LockBellViewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LockBellViewActivity> page = Robolectric.buildActivity(LockBellViewActivity.class, intent).setup();
        LockBellViewActivity activity = page.get();
        AppLink.waitFor(() -> device.log.contains("login ok"), 15000);
        // The device's features (asked for on the first frame) make the page rebuild its picture for the lock's MJPEG
        // stream (CameraPlayerView.switchToMjpeg): the phone gives the rebuilt view its surface, so it is shown after that.
        AppLink.waitFor(() -> activity.getPlayerView().getMediaSync().getClass() == MjpegVideoDecoder.class, 15000);
        CameraViewActivityTest.showsPicture(activity);
        AppLink.waitFor(() -> activity.getPlayerView().getLoadingVisibility() != View.VISIBLE, 15000);

        activity.findViewById(R.id.ll_lockbell_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("LockBellViewActivity")).getDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.edt_scan_qrcode_uuid)).setText(password);
        dialog.findViewById(R.id.btn_scan_qrcode_next).performClick();
        return page;
    }
}
