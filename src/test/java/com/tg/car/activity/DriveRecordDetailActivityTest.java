/*
 * Tests the drive record page against a local BackendServer. The single test gives the server an
 * owner, a car and one record with addresses, signs in, and opens the page with the same record
 * without addresses, as the list hands it over. It first checks the fields formatted from that
 * record, then waits for the server's detail to fill in the addresses, and then reads the web
 * view's last URL. The server is stopped in finally, so it stops even when an assertion fails.
 */
package com.tg.car.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.google.gson.Gson;
import com.tg.car.R;
import com.tg.data.http.entity.DriveRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * A drive record's page: the record from the list is shown at once, then the server's detail of
 * it (its addresses) replaces it; mileage in km and speeds in km/h; the web page is that record's
 * route detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DriveRecordDetailActivityTest {
    /**
     * The closing brace is left off so the server's copy can append addresses while the intent's
     * copy just closes it; both share id 42 and uuid car-1.
     */
    private static final String LISTED = "{id: 42, uuid: 'car-1', start_time_unix: '2026-12-16 08:15:00',"
            + " end_time_unix: '2026-12-16 08:47:30', distance: 12345, max_speed: 20, aver_speed: 10.5";

    @Test
    public void recordSummaryThenItsDetailAndRoutePageAreShown() throws Exception {
        BackendServer server = BackendServer.start(0);
        try {
            AppLink.connect(RuntimeEnvironment.getApplication(), server);
            synchronized (server.state) {
                ServerState.Account owner = server.state.createAccount("driver@example.com", "pw123456");
                ServerState.Device car = server.state.addDevice("car-1", "Car", "car", "{}");
                car.ownerId = owner.id;
                car.carRoutes.add(new Gson().fromJson(LISTED + ", start_addr: 'Home', end_addr: 'Office'}", Map.class));
                HttpConfigurations.getInstance().setUserToken(server.state.signIn(owner));
            }
            DriveRecord listed = new Gson().fromJson(LISTED + "}", DriveRecord.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DriveRecordDetailActivity.class)
                    .putExtra(DriveRecordDetailActivity.EXTRA_DRIVE_RECORD, listed);
            DriveRecordDetailActivity screen = Robolectric.buildActivity(DriveRecordDetailActivity.class, intent).setup().get();

            // Times are cut to hours and minutes: 08:47:30 shows as 08:47.
            assertEquals("08:15", text(screen, R.id.drive_record_detail_start_time));
            assertEquals("08:47", text(screen, R.id.drive_record_detail_end_time));
            // The distance 12345 shows as 12 km.
            assertEquals("12", text(screen, R.id.drive_record_detail_mileage));
            // The speeds are multiplied by 3.6 and shown without decimals: 20 gives 72, and 10.5
            // gives 37.8, which shows as 37, so the fraction is dropped rather than rounded.
            assertEquals("72", text(screen, R.id.drive_record_detail_max_speed));
            assertEquals("37", text(screen, R.id.drive_record_detail_aver_speed));
            // The record handed in has no addresses; they appear only once the server's detail has
            // arrived.
            AppLink.waitFor(() -> "Office".equals(text(screen, R.id.drive_record_detail_end_address)), 10000);
            assertEquals("Home", text(screen, R.id.drive_record_detail_start_address));
            String page = shadowOf((WebView) screen.findViewById(R.id.drive_record_detail_webview)).getLastLoadedUrl();
            // The page URL must name the route detail page and carry the record's id and the car's
            // uuid; the URL itself is the failure message.
            assertTrue(page, page.contains("/car_route/car_route_detail.html?") && page.contains("car_route_id=42&uuid=car-1"));
        } finally {
            server.stop();
        }
    }

    /**
     * Reads a TextView's current text by its view id on the given screen.
     */
    private static String text(DriveRecordDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
