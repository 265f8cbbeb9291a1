package com.ixdevex.icam.feat.devicerecording.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdevex.icam.feat.devicerecording.R;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.DeviceSettingsHomeTest;
import com.tg.app.camera.standin.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Video record settings opened from the settings home's row (shown for a device that reports
 * record configuration), under the app's own (Hilt) Application: the definitions are the device's
 * own, and a chosen one is written to the device with the current record type and is still held
 * there when the screen is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordSettingTest {
    private static final String UUID = "TGCAM-000011";
    private static final String ABILITIES = "{\"RecordConf\":\"Yes\",\"Resolutions\":\"hd,sd\"}";
    private BackendServer server;
    private DeviceStandIn device;
    private DeviceSettingsActivity home;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        ServerState.Device porch = CameraViewActivityTest.ownedCamera(server, UUID, "Porch", "wifi");
        porch.abilities = ABILITIES;
        device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        device.features.put("RecordConf", "Yes");
        device.features.put("Resolutions", "hd,sd");
        // connected, as the live view leaves it when it opens the settings
        DeviceStandIn.connectCamera(UUID, UUID, "Porch", "pw123");
        home = DeviceSettingsHomeTest.openHome(CameraViewActivityTest.listItem(porch));
    }

    @After
    public void tearDown() {
        CameraViewActivityTest.stop(server, device, UUID);
    }

    @Test
    public void aChosenDefinitionReachesTheDeviceAndIsHeldThereOnReopening() {
        VideoRecordSettingActivity screen = open();
        assertEquals("Back", screen.getTitleBar().getChildAt(0).getContentDescription().toString());
        RecyclerView definitions = screen.findViewById(R.id.definition_list);
        // the device's definitions, the first one current
        assertEquals(2, definitions.getAdapter().getItemCount());
        assertEquals(definitions.getContext().getString(R.string.high_definition), text(definitions, 0));
        assertTrue(((CheckBox) definitions.getChildAt(0).findViewById(R.id.checkbox)).isChecked());

        definitions.getChildAt(1).performClick();
        AppLink.waitFor(() -> device.settings.get(784) != null
                && ((CheckBox) definitions.getChildAt(1).findViewById(R.id.checkbox)).isChecked(), 10000);
        ByteBuffer sent = ByteBuffer.wrap(device.settings.get(784)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(screen.getViewModel().getUiState().getValue().getType(), sent.getInt(4));
        assertEquals(1, sent.get(8));

        RecyclerView again = open().findViewById(R.id.definition_list);
        assertEquals(2, again.getAdapter().getItemCount());
        assertEquals(1, device.settings.get(784)[8]);
    }

    @Test
    public void turningThePhoneWithTheRecordTypeListOpenClosesTheListAndTheRowOpensItAgain() {
        Intent intent = open().getIntent();
        ActivityController<VideoRecordSettingActivity> controller = Robolectric.buildActivity(VideoRecordSettingActivity.class, intent).setup();
        View recordType = controller.get().findViewById(R.id.record_type);
        AppLink.waitFor(recordType::isShown, 10000);
        recordType.performClick();
        AppLink.waitFor(() -> typeLists(controller.get()) == 1, 10000);

        // a turn of the phone: the fragment manager re-creates the shown list in the new screen,
        // which closes it as the old screen's going closed it
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, typeLists(controller.get()));

        controller.get().findViewById(R.id.record_type).performClick();
        AppLink.waitFor(() -> typeLists(controller.get()) == 1, 10000);
        VideoRecordTypeDialog list = (VideoRecordTypeDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(VideoRecordTypeDialog.class.getName());
        // the device's three record types
        assertEquals(3, ((RecyclerView) list.requireView().findViewById(R.id.type_list)).getAdapter().getItemCount());
    }

    private static int typeLists(VideoRecordSettingActivity screen) {
        int count = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoRecordTypeDialog) count++;
        }
        return count;
    }

    /** Opens the home's record row, shown once the device has reported its features. */
    private VideoRecordSettingActivity open() {
        View row = home.findViewById(com.tg.app.R.id.videoRecordManage);
        AppLink.waitFor(() -> row.getVisibility() == View.VISIBLE, 10000);
        row.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        VideoRecordSettingActivity screen = Robolectric.buildActivity(VideoRecordSettingActivity.class, intent).setup().get();
        RecyclerView definitions = screen.findViewById(R.id.definition_list);
        AppLink.waitFor(() -> definitions.getChildCount() > 0, 10000);
        return screen;
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }
}
