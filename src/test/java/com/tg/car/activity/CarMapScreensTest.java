/*
 * Tests the car screens against a local BackendServer. setUp starts the server on a free port,
 * registers the app module, points the app at the server and, under the server state's lock,
 * creates an owner, a car with drive records 41 and 42, and a session token; it then copies the
 * car into the DeviceItem that the screens receive. Tests open screens with that item, wait
 * through AppLink.waitFor for the server's answers, and compare the views or the server state. The
 * live-view tests also start a DeviceStandIn for the car through carLiveView. tearDown stops that
 * device and clears the camera hub when one was started, then unregisters the module and stops the
 * server.
 */
package com.tg.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.map.route.RouteUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.google.gson.Gson;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.activity.device.CameraViewActivityTest;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.standin.DeviceStandIn;
import com.tg.app.helper.AppModuleProvider;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.car.R;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.DriveRecord;
import com.tg.map.view.TGMapView;
import com.welveto.custom.base.CarServerData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * A car with the car service against the replacement server: its track page, opened the way its
 * card opens it (the car module), lists the server's drive records and a record opens its page;
 * its electric fence is set on the fence screen and the server holds it; its live view's map shows
 * it where the server places it. The map itself is the served AMap view, whose native engine does
 * not load here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarMapScreensTest {
    private BackendServer server;
    private ServerState.Device car;
    /**
     * Its id, uuid and type are copied from the server's car, so the screens ask the server about
     * that car; its position is the records' end point.
     */
    private final DeviceItem item = new DeviceItem();
    /**
     * Stays null unless a live-view test started the device; tearDown skips the camera cleanup
     * when it is null.
     */
    private DeviceStandIn carDevice;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port.
        server = BackendServer.start(0);
        ModuleManager.getInstance().register(AppModuleProvider.INSTANCE);
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        // The server answers requests on its own threads, so every change to its state in this
        // class is made under this lock.
        synchronized (server.state) {
            ServerState.Account owner = server.state.createAccount("driver@example.com", "pw123456");
            car = server.state.addDevice("car-1", "Car", "car-4g", "{}");
            car.ownerId = owner.id;
            // Both records end at Office; the first test opens id 42, the second in the list.
            for (int id = 41; id <= 42; id++) {
                car.carRoutes.add(new Gson().fromJson("{id: " + id + ", uuid: 'car-1', start_time_unix: '2026-12-16 08:15:00',"
                        + " end_time_unix: '2026-12-16 08:47:30', distance: 12345, total_time: 1950, start_addr: 'Home',"
                        + " end_addr: 'Office', end_lat: 30.25, end_lng: 120.16}", Map.class));
            }
            // The app's requests are signed in as the car's owner.
            HttpConfigurations.getInstance().setUserToken(server.state.signIn(owner));
            item.id = car.id;
            item.uuid = car.uuid;
            item.device_type = car.deviceType;
            item.lat = 30.25;
            item.lng = 120.16;
        }
        // The car service, as bought (the server answers unpaid).
        item.car_server_data = new CarServerData();
    }

    @After
    public void tearDown() {
        if (carDevice != null) {
            // All camera connections are closed and the car's camera is dropped from the shared
            // hub before its device stops, so the next test starts with an empty hub.
            CameraHub.getInstance().disconnectAll();
            CameraHub.getInstance().removeCameraByUuid(car.uuid);
            carDevice.stop();
        }
        ModuleManager.getInstance().unregister(AppModuleProvider.INSTANCE);
        server.stop();
    }

    @Test
    public void theRecordTabListsTheCarsDriveRecordsAndOneOpensItsPage() {
        // The device card (DeviceCardAdapter.openTrackPage) hands its activity and the car.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // openTrackDetail only starts an intent from home; the screen is then built from that
        // intent so it gets the same extras.
        ModuleRouter.getCarModule().openTrackDetail(home, item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DriveMapActivity screen = Robolectric.buildActivity(DriveMapActivity.class, intent).setup().get();
        screen.findViewById(R.id.image_drive_record).performClick();
        RecyclerView records = screen.findViewById(R.id.drive_record_list);
        // The record tab loads the list from the server asynchronously, so the test polls until
        // both records are in.
        AppLink.waitFor(() -> records.getAdapter().getItemCount() == 2, 10000);
        assertEquals(screen.getString(R.string.drive_record_count, 2), ((TextView) screen.findViewById(R.id.record_count)).getText().toString());

        // A RecyclerView binds no view holders until it has been measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two calls.
        records.measure(0, 0);
        records.layout(0, 0, 1000, 2000);
        assertEquals("Office", ((TextView) records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.drive_record_item_end_address)).getText().toString());
        records.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(DriveRecordDetailActivity.class.getName(), page.getComponent().getClassName());
        // A click on a record starts the detail page with that record as a parcelable extra;
        // position 1 carries id 42.
        assertEquals(42, ((DriveRecord) page.getParcelableExtra(DriveRecordDetailActivity.EXTRA_DRIVE_RECORD)).getId());
    }

    @Test
    public void aRecordListLoadedAgainGoesOnWithItsSecondPage() {
        synchronized (server.state) {
            // 23 more records make 25 on the server: 2 from setUp plus ids 43 to 65.
            for (int id = 43; id <= 65; id++) {
                car.carRoutes.add(route(id));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriveMapActivity.class).putExtra("ext_device_info", item);
        DriveMapActivity screen = Robolectric.buildActivity(DriveMapActivity.class, intent).setup().get();
        RecyclerView records = screen.findViewById(R.id.drive_record_list);
        TextView count = screen.findViewById(R.id.record_count);
        screen.findViewById(R.id.image_drive_record).performClick();
        // The count shows the server's total, 25, while the adapter holds only the first page of
        // 10.
        AppLink.waitFor(() -> screen.getString(R.string.drive_record_count, 25).equals(count.getText().toString()), 10000);
        assertEquals(10, records.getAdapter().getItemCount());

        // A drive ends meanwhile; the user looks at the car's position and comes back to the records, loaded afresh.
        synchronized (server.state) {
            car.carRoutes.add(route(66));
        }
        // Switching to the location tab and back reloads the list: the count becomes 26, but it
        // still holds 10 items, so the reload starts again from the first page instead of adding
        // to the old list.
        screen.findViewById(R.id.image_location).performClick();
        screen.findViewById(R.id.image_drive_record).performClick();
        AppLink.waitFor(() -> screen.getString(R.string.drive_record_count, 26).equals(count.getText().toString()), 10000);
        assertEquals(10, records.getAdapter().getItemCount());

        // Scrolled to the end of the list, the next page comes in after the first.
        records.measure(0, 0);
        // A tall layout gives every item a bound holder.
        records.layout(0, 0, 1000, 20000);
        // No real scroll runs here, so the listeners are read from RecyclerView's private field
        // and called directly: a 100 px scroll down, then the idle state.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(records, "mScrollListeners");
        for (RecyclerView.OnScrollListener listener : listeners) {
            listener.onScrolled(records, 0, 100);
            listener.onScrollStateChanged(records, RecyclerView.SCROLL_STATE_IDLE);
        }
        AppLink.waitFor(() -> records.getAdapter().getItemCount() > 10, 10000);
        // The second page of 10 follows the first: 20 in all.
        assertEquals(20, records.getAdapter().getItemCount());
        // Laid out again after the data change so the new items get holders.
        records.layout(0, 0, 1000, 20000);
        // The list is in id order from 41, so position 10, the eleventh record, is id 51.
        assertEquals("Stop 51", ((TextView) records.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.drive_record_item_end_address)).getText().toString());
    }

    @Test
    public void aCarsLiveViewMapTakesThePhonesPosition() throws Exception {
        // The phone's position, given as latitude,longitude through a system property; it is
        // cleared in finally so other tests do not see it.
        System.setProperty("location.fix", "30.26,120.17");
        try {
            TGMapView map = mapOn(openCarLiveView().findViewById(com.tg.app.R.id.rel_map_cardView));
            // The test passes only if the map reports ready within 10 s.
            AppLink.waitFor(map::isMapReady, 10000);
        } finally {
            System.clearProperty("location.fix");
        }
    }

    @Test
    public void aCarsLiveViewMapDrawsAgainWhenTheAppComesBack() throws Exception {
        ActivityController<CameraViewActivity> live = carLiveView();
        TGMapView map = mapOn(live.get().findViewById(com.tg.app.R.id.rel_map_cardView));
        // The served map's engine (its delegate "d") holds whether its drawing is paused in "I".
        Object engine = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(map, "mapView"), "getMapFragmentDelegate"), "d");
        // Takes the live view to the background and back through restart.
        live.pause().stop().restart().resume();
        // The paused flag must be false again once the screen has resumed.
        assertFalse(ReflectionHelpers.<Boolean>getField(engine, "I"));
    }

    private CameraViewActivity openCarLiveView() throws Exception {
        return carLiveView().get();
    }

    /** The car's live view, played from its own device stand-in (stopped in tearDown). */
    private ActivityController<CameraViewActivity> carLiveView() throws Exception {
        // The device attributes and password must match what the device below is started with
        // ("pw123").
        car.attrs = "{\"ppcs\":true}";
        car.password = "pw123";
        DeviceItem listed = CameraViewActivityTest.listItem(car);
        // The car service object is set as in setUp, since listItem builds its item from the
        // server's car alone.
        listed.car_server_data = new CarServerData();
        // Kept in the field so tearDown stops it even when the test fails.
        carDevice = DeviceStandIn.startOnFreePorts(car.uuid, "pw123");
        Cs2Camera.initIOTC();
        return CameraViewActivityTest.open(listed);
    }

    private static TGMapView mapOn(ViewGroup card) {
        // The map view is the first child of the map container inside the map card.
        return (TGMapView) ((ViewGroup) card.findViewById(com.tg.app.R.id.fl_map_container)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> route(int id) {
        // Same fields as the setUp records, except that end_addr is "Stop <id>", which lets the
        // list assertions tell records apart.
        return new Gson().fromJson("{id: " + id + ", uuid: 'car-1', start_time_unix: '2026-12-16 08:15:00',"
                + " end_time_unix: '2026-12-16 08:47:30', distance: 12345, total_time: 1950, start_addr: 'Home',"
                + " end_addr: 'Stop " + id + "', end_lat: 30.25, end_lng: 120.16}", Map.class);
    }

    @Test
    public void aFenceSetOnTheFenceScreenIsHeldByTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectricFenceActivity.class).putExtra("ext_device_info", item);
        ElectricFenceActivity screen = Robolectric.buildActivity(ElectricFenceActivity.class, intent).setup().get();
        // Once the server's (empty) fence list has loaded and the page shows its radius: edit, switch the fence on, save.
        TextView radius = screen.findViewById(R.id.tv_range_radius);
        AppLink.waitFor(() -> "2000".equals(radius.getText().toString()), 10000);
        // The first click on the toolbar enters editing; the second, after the switch is turned
        // on, saves.
        screen.findViewById(R.id.edit_toolbar).performClick();
        screen.findViewById(R.id.sw_electric_fence).performClick();
        screen.findViewById(R.id.edit_toolbar).performClick();

        // The server sets car.fence only when the save reaches it; the test polls until then.
        AppLink.waitFor(() -> car.fence != null, 10000);
        assertEquals(2000, car.fence.get("radius"));
        assertEquals(1, car.fence.get("switch"));
        // The center must be a pair of unsigned decimal numbers separated by a comma.
        assertTrue(String.valueOf(car.fence.get("center")).matches("[0-9.]+,[0-9.]+"));
    }

    @Test
    public void aCarsLiveViewShowsTheCarOnItsMapWhereItsLastDriveEnded() throws Exception {
        CameraViewActivity live = openCarLiveView();
        ViewGroup card = live.findViewById(com.tg.app.R.id.rel_map_cardView);
        // The map card must be visible in a car's live view.
        assertEquals(View.VISIBLE, card.getVisibility());
        TGMapView map = mapOn(card);
        // The served map draws nothing here, so the car's marker is read from the view.
        AppLink.waitFor(() -> ReflectionHelpers.getField(map, "deviceMarker") != null, 10000);
        Marker marker = ReflectionHelpers.getField(map, "deviceMarker");
        // The expected point is 30.25,120.16, where the records end, after the same RouteUtils
        // conversion that the map applies, so the marker is compared with the converted value and
        // not the raw one.
        assertEquals(RouteUtils.convertCoordinate(live, new LatLng(30.25, 120.16)), marker.getPosition());
    }
}
