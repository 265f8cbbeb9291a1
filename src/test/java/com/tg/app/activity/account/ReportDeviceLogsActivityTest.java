package com.tg.app.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.module.add.AddDeviceTest;
import com.tg.app.R;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.network.socket.UdpSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.AppLink;
import server.BackendServer;

/**
 * The tool box's device log: the screen finds the device by the LAN search, fetches its log from
 * the device (GET /getlog on the device's port 20202) and uploads it to the log address, which the
 * setting points at the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReportDeviceLogsActivityTest {
    private BackendServer server;
    private DeviceStandIn device;
    private ActivityController<ReportDeviceLogsActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        SharedPrefsUtils.putStringSync(app, ReportDeviceLogsActivity.PRE_DEVICE_LOG_UPLOAD_URL_KEY, server.baseUrl() + "/device_log_upload.php");
        System.setProperty("p2p.server", "127.0.0.1:" + AddDeviceTest.freePort());
        System.setProperty("device.lan.port", String.valueOf(AddDeviceTest.freePort()));
        System.setProperty("device.http.port", "20202");
        AddDeviceTest.awaitPortFree(20202);
        awaitSearchPortFree();
        device = new DeviceStandIn(DeviceStandIn.SERIAL, DeviceStandIn.AP_PASSWORD);
        device.start();
    }

    @After
    public void tearDown() {
        // Destroyed, so that its search socket lets the LAN port go.
        if (controller != null) {
            controller.destroy();
        }
        device.stop();
        server.stop();
    }

    @Test
    public void theFoundDeviceLogReachesTheUploadServer() throws Exception {
        controller = Robolectric.buildActivity(ReportDeviceLogsActivity.class).setup();
        ReportDeviceLogsActivity screen = controller.get();
        carrySearchToTheApp();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null, 10000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_device_report).performClick();

        String key = "device-logs/" + DeviceStandIn.SERIAL + "_app_get.log";
        AppLink.waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.msgtv);
        assertEquals(screen.getString(R.string.device_report_succeed), toast.getText().toString());
        assertEquals(String.join("\n", device.log), new String(server.state.objects.get(key), StandardCharsets.UTF_8));
        assertTrue(device.log.contains("online"));
    }

    @Test
    public void aRetriedSearchStillListensWhenTheFirstSearchWouldHaveEnded() throws Exception {
        controller = Robolectric.buildActivity(ReportDeviceLogsActivity.class).setup();
        ReportDeviceLogsActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        screen.findViewById(R.id.device_report_bottom).performClick();
        // 35 s after the first search, 15 s into the retried one's 30
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        carrySearchToTheApp();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
    }

    /** The screen searches from the fixed LAN port; another run on this machine may hold it. */
    public static void awaitSearchPortFree() throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try (DatagramSocket socket = new DatagramSocket(UdpSocket.CLIENT_PORT)) {
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * The app's search socket and the device's both take the LAN port on a real network, and one
     * host holds a port once: the test carries the search to the device's port and its answer to
     * the app's.
     */
    public static void carrySearchToTheApp() throws Exception {
        try (DatagramSocket lan = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            lan.setSoTimeout(5000);
            byte[] search = "SEARCH * CTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
            lan.send(new DatagramPacket(search, search.length, InetAddress.getLoopbackAddress(), Integer.getInteger("device.lan.port")));
            DatagramPacket reply = new DatagramPacket(new byte[1024], 1024);
            lan.receive(reply);
            lan.send(new DatagramPacket(reply.getData(), reply.getLength(), InetAddress.getLoopbackAddress(), UdpSocket.CLIENT_PORT));
        }
    }
}
