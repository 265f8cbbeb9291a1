package com.tg.message.msg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.helper.AppModuleServices;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The message page of a device against the replacement server: its alarm messages listed, the
 * list narrowed to one kind, and the device's messages deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageListTest {
    private BackendServer server;
    private ServerState.Device device;
    private MessageActivity page;
    private Object appModule;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        device = server.state.addDevice("uuid-porch", "Porch", "ipc", "{}");
        device.ownerId = account.id;
        server.deviceEvent(device.uuid, "motion");
        server.deviceEvent(device.uuid, "sound");
        server.deviceEvent(device.uuid, "motion");

        appModule = com.tg.app.helper.AppModuleProvider.INSTANCE;
        ModuleManager.getInstance().register(appModule);

        DeviceItem item = new DeviceItem();
        item.id = device.id;
        item.uuid = device.uuid;
        item.name = device.name;
        CopyOnWriteArrayList<DeviceItem> devices = new CopyOnWriteArrayList<>();
        devices.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("ext_message_device", item);
        intent.putExtra("ext_event_devices", devices);
        page = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(appModule);
        server.stop();
    }

    private RecyclerView list() {
        return findRecycler(page.findViewById(R.id.pull_load_more_recyclerview));
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void awaitCount(int count) {
        AppLink.waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == count, 10000);
    }

    @Test
    public void listsTheDevicesMessagesAndFiltersByKind() {
        awaitCount(3);

        page.findViewById(R.id.layout_message_filter_type).performClick();
        RecyclerView kinds = page.findViewById(R.id.drop_down_recycler_view);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 2000);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < kinds.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = kinds.findViewHolderForAdapterPosition(i);
            names.add(((android.widget.TextView) row.itemView.findViewById(R.id.tv_message_device_name)).getText().toString());
        }
        int sound = names.indexOf("sound");
        kinds.findViewHolderForAdapterPosition(sound).itemView.findViewById(R.id.tv_message_device_name).performClick();
        page.findViewById(R.id.btn_drop_down_recycler_view_submit).performClick();
        awaitCount(1);
    }

    @Test
    public void deletingTheDevicesMessagesEmptiesTheList() {
        awaitCount(3);
        page.findViewById(R.id.btn_message_deleted).performClick();
        page.findViewById(R.id.btn_message_delete_layout_del).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        AppLink.waitFor(() -> server.state.messages.isEmpty(), 10000);
        awaitCount(0);
    }
}
