package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import com.tg.app.R;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The device list's multi-view plays two cameras at once, each in its own cell, which follows its
 * camera going offline and coming back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiPlayerActivityTest {

    @Test
    public void twoCamerasPlayAtOnceInTheMultiView() throws Exception {
        BackendServer server = BackendServer.start(0);
        DeviceStandIn porch = DeviceStandIn.startOnFreePorts("TGCAM-000051", "pw123");
        // the second camera on the same P2P server, its LAN and HTTP ports any free ones
        String lanPort = System.setProperty("device.lan.port", "0");
        String httpPort = System.setProperty("device.http.port", "0");
        DeviceStandIn garden = new DeviceStandIn("TGCAM-000052", "pw123");
        garden.start();
        System.setProperty("device.lan.port", lanPort);
        System.setProperty("device.http.port", httpPort);
        Cs2Camera.initIOTC();
        try {
            ArrayList<DeviceItem> items = new ArrayList<>();
            items.add(CameraViewActivityTest.listItem(CameraViewActivityTest.ownedCamera(server, porch.did, "Porch", "wifi")));
            ServerState.Device second = server.state.addDevice(garden.did, "Garden", "wifi", "{\"ppcs\":true}");
            second.password = "pw123";
            items.add(CameraViewActivityTest.listItem(second));
            // as the device list's "multi-view" opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPlayerActivity.class);
            intent.putParcelableArrayListExtra(MultiPlayerActivity.EXTRA_DEVICE_ITEMS, items);
            MultiPlayerActivity activity = Robolectric.buildActivity(MultiPlayerActivity.class, intent).setup().get();

            List<View> players = new ArrayList<>();
            // Each poll clears the list before walking the views, so cells found in an earlier
            // round are not counted twice; it ends when exactly two cells show their player.
            AppLink.waitFor(() -> {
                players.clear();
                playing(activity.findViewById(R.id.recyclerView), players);
                return players.size() == 2;
            }, 15000);
            assertEquals(true, porch.log.contains("login ok") && garden.log.contains("login ok"));

            // Garden goes offline (the server's device_status push): its cell says so, its picture
            // gone; back online it connects again and plays
            View cells = activity.findViewById(R.id.recyclerView);
            garden.setOnline(false);
            activity.sendBroadcast(status(second, false));
            AppLink.waitFor(() -> offlineNotices(cells) == 1 && playing(cells) == 1, 15000);
            garden.setOnline(true);
            activity.sendBroadcast(status(second, true));
            // A second "login ok" in the garden log shows the cell logged in again after coming
            // back, not only redrew; this wait allows 20 s instead of 15.
            AppLink.waitFor(() -> offlineNotices(cells) == 0 && playing(cells) == 2
                    && garden.log.stream().filter("login ok"::equals).count() == 2, 20000);

            // the back button says what it does
            TextView back = activity.findViewById(R.id.btn_multi_player_back);
            assertEquals(activity.getString(R.string.navigation_back), back.getText().toString());
            back.performClick();
            assertEquals(true, activity.isFinishing());
        } finally {
            garden.stop();
            CameraViewActivityTest.stop(server, porch, porch.did);
            com.brirolin.module.camera.hub.CameraHub.getInstance().removeCameraByUuid(garden.did);
        }
    }

    private static Intent status(ServerState.Device device, boolean online) {
        // setPackage keeps the broadcast inside this app; key_data is JSON such as
        // {"uuid":"TGCAM-000052","device_id":7,"is_online":0} when the device's id is 7 and online
        // is false.
        return new Intent("device_status").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("key_data", "{\"uuid\":\"" + device.uuid + "\",\"device_id\":" + device.id + ",\"is_online\":" + (online ? 1 : 0) + "}");
    }

    private static int offlineNotices(View cells) {
        ArrayList<View> notices = new ArrayList<>();
        // Counts every view under the list whose text matches the live_offline string, so one
        // offline cell gives 1.
        cells.findViewsWithText(notices, cells.getContext().getString(R.string.live_offline), View.FIND_VIEWS_WITH_TEXT);
        return notices.size();
    }

    private static int playing(View cells) {
        List<View> players = new ArrayList<>();
        playing(cells, players);
        return players.size();
    }

    /** The cells whose picture shows: a player's picture shows once its first frame came. */
    private static void playing(View view, List<View> found) {
        // A CameraPlayerSingleView counts only while its camera_player_view is visible; any other
        // view group, including a cell whose player is hidden, has its children searched depth
        // first.
        if (view instanceof CameraPlayerSingleView && view.findViewById(R.id.camera_player_view).getVisibility() == View.VISIBLE) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playing(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
