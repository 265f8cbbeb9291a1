package com.ixdevex.icam.feat.devicerecording.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.devicerecording.configold.DefaultRecordVideoConfigRepository;
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigLocalDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.DefaultRecordVideoConfigRemoteDataSource;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Video record settings: the record config comes from the device's abilities (no stored settings
 * row), and a chosen definition is written to the device with the current record type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoRecordSettingTest {
    private static final String DID = "TGCAM-000011";
    private static final String UUID = "uuid-vrecord";
    private DeviceStandIn device;
    private Cs2Camera camera;

    @Before
    public void connectCamera() throws Exception {
        device = DeviceStandIn.startOnFreePorts(DID, "pw123");
        camera = DeviceStandIn.connectCamera(UUID, DID, "Porch", "pw123");
        AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopDevice() {
        CameraHub.getInstance().removeCameraByUuid(UUID);
        camera.disconnect();
        device.stop();
    }

    @Test
    public void configComesFromTheAbilitiesAndAChosenDefinitionReachesTheDevice() throws Exception {
        DeviceItem item = new DeviceItem();
        item.uuid = UUID;
        item.abilities = "{\"RecordConf\":\"Yes\",\"Resolutions\":\"hd,sd\"}";
        SavedStateHandle handle = new SavedStateHandle();
        handle.set(VideoRecordSettingActivity.ARG_DEVICE_ITEM, item);
        DeviceClient client = new DeviceClient();
        VideoRecordSettingViewModel model = new VideoRecordSettingViewModel(handle,
                new DefaultRecordVideoConfigRepository(
                        new DefaultRecordVideoConfigLocalDataSource(RuntimeEnvironment.getApplication()),
                        new DefaultRecordVideoConfigRemoteDataSource(client)));

        await(() -> model.getUiState().getValue().getDefinitionOptions().size() == 2);
        VideoRecordSettingUiState state = model.getUiState().getValue();
        // a mains-powered camera offers continuous, event and no recording; the default type 3 is
        // not among them, so the first one is current
        assertEquals(3, state.getTypeOptions().size());
        assertEquals(2, state.getType());
        assertEquals(0, state.getDefinitionCode());

        model.setIntent(new VideoRecordSettingViewIntent.OnDefinitionItemClick(1));
        await(() -> device.settings.get(784) != null);
        ByteBuffer sent = ByteBuffer.wrap(device.settings.get(784)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0, sent.getInt());
        assertEquals(2, sent.getInt());
        assertEquals(1, sent.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, model.getUiState().getValue().getDefinitionCode());
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
