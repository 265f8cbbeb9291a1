/*
 * Sends a login for an account the fresh server doesn't know through the app's API while
 * LoggingInterceptor captures traffic. It then checks that HttpInterceptListActivity lists the
 * login URL, and that tapping that row opens HttpInterceptDetailActivity with the same URL and the
 * server's refusal. setUp connects the app to a new BackendServer, empties the captured entries
 * and turns capture on before any request is made. Capture is switched off again before the list
 * is built, and once more in tearDown before the server stops.
 */
package com.brirolin.feature.development.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrator.icam365.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import api.BizApiProvider;
import app.network.logging.LoggingInterceptor;
import io.reactivex.schedulers.Schedulers;
import server.AppLink;
import server.BackendServer;

/** The HTTP-log screens list a captured exchange and show its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpLogScreensTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), server);
        // entries is reached through the class, so it is shared by every test in the run; clearing
        // it keeps earlier exchanges out of the list this test scans.
        LoggingInterceptor.entries.clear();
        LoggingInterceptor.setEnabled(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void tearDown() {
        // Capture is switched off before the server goes away, so later tests start with logging
        // disabled whatever this test did.
        LoggingInterceptor.setEnabled(RuntimeEnvironment.getApplication(), false);
        server.stop();
    }

    @Test
    public void capturedLoginIsListedAndOpensItsDetail() {
        HashMap<String, String> body = new HashMap<>();
        body.put("username", "nobody@example.com");
        body.put("pwd", "x");
        AtomicBoolean done = new AtomicBoolean();
        // Both callbacks set done, because the account doesn't exist on the fresh server and the
        // reply is an error. The test only needs the exchange captured, not a successful login.
        BizApiProvider.getBizApi().login(body).subscribeOn(Schedulers.io())
                .subscribe(r -> done.set(true), e -> done.set(true));
        AppLink.waitFor(done::get, 10000);
        // requests that another test left running are no longer logged, so the list holds what the scan below reads
        LoggingInterceptor.setEnabled(RuntimeEnvironment.getApplication(), false);

        HttpInterceptListActivity list = Robolectric.buildActivity(HttpInterceptListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.ap_list);
        // Without a measure and layout pass the RecyclerView has no child views, getChildCount()
        // stays 0 and the scan finds no row. The 1080 by 1920 box gives the rows room to be laid
        // out.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        // newest first; a request that another test left running may land after the login, even after the list took its copy
        RecyclerView.ViewHolder row = null;
        // Stops at the first row whose URL ends with the login path. If none matches, row stays
        // null and the next statement throws NullPointerException rather than failing an
        // assertion.
        for (int i = 0; row == null && i < recycler.getChildCount(); i++) {
            RecyclerView.ViewHolder shown = recycler.getChildViewHolder(recycler.getChildAt(i));
            if (((TextView) shown.itemView.findViewById(R.id.name)).getText().toString().endsWith("/app/user/login")) {
                row = shown;
            }
        }
        TextView url = row.itemView.findViewById(R.id.name);
        assertTrue(url.getText().toString().endsWith("/app/user/login"));

        row.itemView.performClick();
        // Robolectric records the click's intent instead of starting the activity, so the intent
        // is taken from the list and the detail screen is built from it by hand.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        HttpInterceptDetailActivity detail = Robolectric.buildActivity(HttpInterceptDetailActivity.class, next).setup().get();
        assertEquals(url.getText().toString(), ((TextView) detail.findViewById(R.id.url)).getText().toString());
        // The server's "account does not exist" reply in the detail shows that the row opened this
        // login's captured response, not some other exchange.
        assertTrue(((TextView) detail.findViewById(R.id.response)).getText().toString().contains("account does not exist"));
    }
}
