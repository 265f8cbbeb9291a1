/*
 * Runs MessageActivity against a BackendServer that setUp seeds with four events: motion, sound
 * and motion from the porch device and one motion from the garden device, both devices owned by
 * the signed-in account. open builds the intent the device list sends, with both devices every
 * time and with a chosen device only when one is given. Every test then waits through awaitCount
 * for the adapter to reach an exact size. row measures and lays out a list at a fixed size so that
 * rows are bound, which lets tests read their texts and click them; after deletes the server's
 * message store is checked too.
 */
package com.tg.message.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The message page against the replacement server: a device's alarm messages listed under their
 * kinds' names and narrowed to one kind, every device's messages without a device chosen, the
 * date strip's weekdays, and messages deleted (all devices' all, or those picked in the delete mode
 * a long press starts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageListTest {
    private BackendServer server;
    /**
     * The server's record of the porch device, used to send it further events.
     */
    private ServerState.Device device;
    /**
     * The DeviceItems handed to the page, copied from the server's two devices.
     */
    private DeviceItem porch;
    private DeviceItem garden;
    private MessageActivity page;
    private Object appModule;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        // The test runs under a plain Application, so the app's globals are set by hand.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        ServerState.Account account = server.state.createAccount("ann@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(account));
        device = server.state.addDevice("uuid-porch", "Porch", "ipc", "{}");
        device.ownerId = account.id;
        // Porch gets two motions and one sound, the counts the filter tests rely on.
        server.deviceEvent(device.uuid, "motion");
        server.deviceEvent(device.uuid, "sound");
        server.deviceEvent(device.uuid, "motion");
        ServerState.Device second = server.state.addDevice("uuid-garden", "Garden", "ipc", "{}");
        second.ownerId = account.id;
        // Garden's single motion, the last event seeded, brings the all-devices total to four.
        server.deviceEvent(second.uuid, "motion");

        appModule = com.tg.app.helper.AppModuleProvider.INSTANCE;
        ModuleManager.getInstance().register(appModule);
        porch = item(device);
        garden = item(second);
    }

    /**
     * Copies the id, uuid and name the page receives for each device.
     */
    private static DeviceItem item(ServerState.Device device) {
        DeviceItem item = new DeviceItem();
        item.id = device.id;
        item.uuid = device.uuid;
        item.name = device.name;
        return item;
    }

    /** The page as the device list opens it: for one device, or (null) for all of them. */
    private void open(DeviceItem chosen) {
        // Both devices are passed on every call, whichever one is chosen.
        CopyOnWriteArrayList<DeviceItem> devices = new CopyOnWriteArrayList<>();
        devices.add(porch);
        devices.add(garden);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        // With null the device extra is left out, which is the all-devices case.
        if (chosen != null) {
            intent.putExtra("ext_message_device", chosen);
        }
        intent.putExtra("ext_event_devices", devices);
        page = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(appModule);
        server.stop();
    }

    private RecyclerView list() {
        // The id names the pull-to-load wrapper; the RecyclerView sits somewhere inside it.
        return findRecycler(page.findViewById(R.id.pull_load_more_recyclerview));
    }

    /**
     * Depth-first search that returns the first RecyclerView met, the view itself included, or
     * null when there is none.
     */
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
        // The adapter may not exist before the first load, hence the null check; the wait ends
        // only on an exact count.
        AppLink.waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == count, 10000);
    }

    /** The list's row at position, bound as the screen shows it. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A measure and layout at a fixed 1000 by 2000 makes the RecyclerView create and bind
        // holders for the positions that fit; positions that are not laid out return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsTheDevicesMessagesAndFiltersByKind() {
        open(porch);
        // Three rows, porch's motion, sound and motion.
        awaitCount(3);
        // Rows show a kind's display name.
        assertEquals("Motion detected", ((TextView) row(list(), 0).itemView.findViewById(R.id.msgtv)).getText().toString());

        page.findViewById(R.id.layout_message_filter_type).performClick();
        RecyclerView kinds = page.findViewById(R.id.drop_down_recycler_view);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < kinds.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(kinds, i).itemView.findViewById(R.id.tv_message_device_name)).getText().toString());
        }
        // The kinds' order is not assumed, so the sound entry is found by its name.
        int sound = names.indexOf("Sound detected");
        kinds.findViewHolderForAdapterPosition(sound).itemView.findViewById(R.id.tv_message_device_name).performClick();
        page.findViewById(R.id.btn_drop_down_recycler_view_submit).performClick();
        // Porch has one sound event, so one row remains.
        awaitCount(1);
    }

    @Test
    public void aKindTappedAndDismissedLeavesTheSavedKindForTheNextRefresh() {
        open(porch);
        awaitCount(3);
        tapKind("Sound detected");
        page.findViewById(R.id.btn_drop_down_recycler_view_submit).performClick();
        awaitCount(1);

        // another kind tapped, then the drop-down dismissed by a tap outside it: the sound filter stays
        tapKind("Motion detected");
        // A tap on the drop-down's surrounding layout dismisses it without submitting.
        page.findViewById(R.id.drop_down_recycler_view_layout).performClick();
        // A second sound arrives, so the refresh has something new to list.
        server.deviceEvent(device.uuid, "sound");
        ((com.zaldefen.view.PullLoadMoreRecyclerView) page.findViewById(R.id.pull_load_more_recyclerview)).refresh();
        // Two rows would also fit a motion filter, since porch has two motions, so the text of row
        // 1 decides which filter held.
        awaitCount(2);
        assertEquals("Sound detected", ((TextView) row(list(), 1).itemView.findViewById(R.id.msgtv)).getText().toString());
    }

    /** Opens the kind filter and taps the kind of that name. */
    private void tapKind(String name) {
        page.findViewById(R.id.layout_message_filter_type).performClick();
        RecyclerView kinds = page.findViewById(R.id.drop_down_recycler_view);
        // Clicks the first kind whose shown name matches; a name not found fails the test.
        for (int i = 0; i < kinds.getAdapter().getItemCount(); i++) {
            TextView kind = row(kinds, i).itemView.findViewById(R.id.tv_message_device_name);
            if (name.equals(kind.getText().toString())) {
                kind.performClick();
                return;
            }
        }
        throw new AssertionError("no kind " + name);
    }

    @Test
    public void withoutADeviceChosenEveryDevicesMessagesAreListedUnderTheirWeekdays() {
        open(null);
        // Four rows across both devices.
        awaitCount(4);
        // Garden's motion, the last event seeded, heads the list.
        assertEquals("Garden", ((TextView) row(list(), 0).itemView.findViewById(R.id.devicetv)).getText().toString());

        // today's entry of the date strip, the last one, carries today's weekday
        RecyclerView dates = page.findViewById(R.id.date_recycler_view);
        // The date strip's last entry stands for today.
        TextView week = row(dates, dates.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.tv_playback_date_week);
        // Short English weekday of the current date.
        assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date()), week.getText().toString());
    }

    @Test
    public void deletingAllDevicesMessagesEmptiesTheList() {
        open(null);
        awaitCount(4);
        // Tapping btn_message_deleted brings up the delete button, and the delete waits for the
        // confirmation dialog's positive button.
        page.findViewById(R.id.btn_message_deleted).performClick();
        page.findViewById(R.id.btn_message_delete_layout_del).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        // The messages of every device are gone on the server, not only from the list.
        AppLink.waitFor(() -> server.state.messages.isEmpty(), 10000);
        awaitCount(0);
    }

    @Test
    public void aLongPressStartsTheDeleteModeWhereThePickedMessagesAreDeleted() {
        open(porch);
        awaitCount(3);
        View deleteAll = page.findViewById(R.id.btn_message_delete_layout_del);
        // Hidden until the delete mode starts.
        assertFalse(deleteAll.isShown());

        // The long press starts the mode and hides the filter toolbar.
        row(list(), 0).itemView.performLongClick();
        assertTrue(deleteAll.isShown());
        assertEquals(View.GONE, page.findViewById(R.id.message_list_filter_toolbar).getVisibility());
        // In the mode a tap ticks the row's checkbox.
        row(list(), 1).itemView.performClick();
        assertTrue(((CheckBox) row(list(), 1).itemView.findViewById(R.id.message_item_checkbox)).isChecked());
        row(list(), 2).itemView.performClick();
        deleteAll.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();

        // Rows 1 and 2 were ticked and the long-pressed row 0 was not, so one of porch's three
        // messages remains; garden's message is outside this count.
        AppLink.waitFor(() -> server.state.messages.stream().filter(m -> m.uuid.equals(device.uuid)).count() == 1, 10000);
        awaitCount(1);
        // The mode ends after the delete and the button is hidden again.
        assertFalse(deleteAll.isShown());
    }
}
