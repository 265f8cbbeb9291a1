package com.ixdevex.icam.feat.device_feed.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.SavedStateHandle;

import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.ixdevex.icam.core.remote.instruct.DeviceClient;
import com.ixdevex.icam.data.device_feed.DefaultFeedRepository;
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * Feed now against the device stand-in: the feeder's most portions are read from it, and the
 * portions confirmed in the picker are fed on the device and kept as the next default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeederControlTest {
    // the device stand-in's P2P id is the device's uuid, as the server hands it out
    private static final String UUID = "TGFEED-000001";

    @Test
    public void confirmedPortionsAreFedOnTheDevice() throws Exception {
        BackendServer server = BackendServer.start(0);
        DeviceStandIn device = DeviceStandIn.startOnFreePorts(UUID, "pw123");
        Cs2Camera camera = DeviceStandIn.connectCamera(UUID, UUID, "Feeder", "pw123");
        AppGlobals.setAppContext(RuntimeEnvironment.getApplication());
        try {
            // the feeder's connection asks the server for the device (its P2P id and password)
            AppLink.connect(RuntimeEnvironment.getApplication(), server);
            synchronized (server.state) {
                ServerState.Account owner = server.state.createAccount("owner@example.com", "pw123456");
                ServerState.Device feeder = server.state.addDevice(UUID, "Feeder", "wifi", "{}");
                feeder.ownerId = owner.id;
                feeder.password = "pw123";
                HttpConfigurations.getInstance().setUserToken(server.state.signIn(owner));
            }
            // at most 8 portions a feed, 4 timing tasks
            device.settings.put(1202, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(8).putInt(4).array());
            DeviceItem item = new DeviceItem();
            item.uuid = UUID;
            SavedStateHandle handle = new SavedStateHandle();
            handle.set("arg_device_item", item);
            FeedLocalConfig localConfig = new FeedLocalConfig();
            FeederControlViewModel model = new FeederControlViewModel(handle, localConfig,
                    new DefaultFeedRepository(new DeviceClient()));
            await(() -> model.getUiState().getValue().getMaxFeedAmount() == 8);

            model.sendViewIntent(FeederControlViewIntent.ManualFeedingClick.INSTANCE);
            await(() -> model.getUiState().getValue().isFeedAmountPickerShowing());
            model.sendViewIntent(new FeederControlViewIntent.FeedAmountPickerAffirm(3));
            await(() -> device.log.contains("feed 3") && !model.getUiState().getValue().isLoading());
            FeederControlUiState state = model.getUiState().getValue();
            assertEquals(3, state.getSelectedAmount());
            assertTrue(!state.isFeedAmountPickerShowing());
            assertEquals(3, (int) localConfig.getOldSelectedAmount());
        } finally {
            CameraHub.getInstance().removeCameraByUuid(UUID);
            camera.disconnect();
            device.stop();
            server.stop();
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
