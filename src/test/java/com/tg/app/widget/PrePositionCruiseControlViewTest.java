package com.tg.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tg.app.R;
import com.tg.app.adapter.PrePositionCruiseAdapter;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.data.media.OnICameraListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live view's preset page against the device stand-in: the device's presets listed, a tap moves the camera there, a row's menu saves one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrePositionCruiseControlViewTest {
    private static final String DID = "TGCAM-000005";
    private DeviceStandIn device;
    private Cs2Camera camera;

    @After
    public void stop() {
        if (camera != null) {
            camera.disconnect();
        }
        device.stop();
    }

    @Test
    public void devicePresetsAreListedGoneToAndSaved() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        Cs2Camera.initIOTC();
        camera = new Cs2Camera("uuid-ptz", DID, "Hall", "pw123");
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        camera.registerICameraListenerAndConnect(new OnICameraListener() {
            @Override
            public void receiveIOCtrlData(int type, byte[] data) {
            }

            @Override
            public void receiveUpdateConnectStates(int state) {
                states.add(state);
            }
        });
        // Blocks until the listener reports state 2; any earlier states are discarded.
        while (states.poll(8, TimeUnit.SECONDS) != 2) {
        }
        PrePositionCruiseControlView view = (PrePositionCruiseControlView)
                View.inflate(RuntimeEnvironment.getApplication(), R.layout.layout_prepostion_view_cruise, null);
        view.setCamera(camera);

        // the device's preset list: count 2, record type 3 (enabled, number) for presets 1 and 3
        byte[] list = {2, 0, 3, 0, 1, 0, 1, 0, 1, 0, 3, 0};
        view.receiveIOCtrlData(1107, list);
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = view.findViewById(R.id.pre_position_recyclerview);
        // The list has more rows than the two presets, so the gap at preset 2 shows as an empty
        // row.
        assertTrue(rows.getAdapter().getCount() >= 3);
        assertEquals(1, ((com.tg.app.bean.DevicePresetPoints) rows.getAdapter().getItem(0)).num);
        // Position 2 is the preset-3 row, because row 0 is preset 1 and row 1 is the empty slot.
        rows.performItemClick(null, 2, 2);
        long until = System.currentTimeMillis() + 5000;
        while (!device.log.toString().contains("ptz 12 ") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // The whole log is the assertion message, so a failure shows what the device received.
        assertTrue(device.log.toString(), device.log.toString().contains("ptz 12 "));

        // the empty second row's menu saves the current position there as preset 2
        view.onItemMenuRequest(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv3).performClick();
        // The row's state is set to STATE_SAVED at once, while the save request to the device is
        // only confirmed by the log poll below.
        assertEquals(PresetMenuPopup.STATE_SAVED, ((PrePositionCruiseAdapter) rows.getAdapter()).getState(1));
        until = System.currentTimeMillis() + 5000;
        while (!device.log.contains("request 1108") && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(device.log.toString(), device.log.contains("request 1108"));
    }
}
