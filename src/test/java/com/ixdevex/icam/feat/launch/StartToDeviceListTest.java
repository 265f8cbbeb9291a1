package com.ixdevex.icam.feat.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import androidx.test.runner.lifecycle.ActivityLifecycleCallback;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.video.call.chat.VideoChatActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.PasswordCipher;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.BizApiProvider;
import app.api.ApiClient;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The start up to the device list, the way ./start.sh runs it (the manifest's Application and
 * launcher under AppHost): a user whose login is stored goes straight to the list of the server's
 * devices, or back to the login when the server no longer takes it; a user who signs in on the login screen starts the long connection, and the list
 * follows a device that goes off line, and a doorbell's ring opens the call over the list; signing out on the Mine tab, or a login that expires while the
 * app runs, leads back to the login.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartToDeviceListTest {
    private static final String ACCOUNT = "ann@example.com";
    private static final String PASSWORD = "secret123";

    private BackendServer server;
    private ServerState.Account account;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test is a new start of the app: its HTTP clients, built once per process, are built again.
        ApiClient.reset();
        BizApiProvider.reset();
        server = BackendServer.start(0);
        synchronized (server.state) {
            account = server.state.createAccount(ACCOUNT, PASSWORD);
            server.state.addDevice("TGCAM-000041", "Porch", "wifi", "{}").ownerId = account.id;
        }
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.quit();
        }
        server.stop();
    }

    @Test
    public void aStoredLoginOpensTheDeviceListWithTheServersDevices() throws Exception {
        host = AppHost.start(storedLogin(PASSWORD, server.state.signIn(account)));

        waitForList("\"Porch\"");
    }

    @Test
    public void aStoredLoginTheServerNoLongerTakesLeadsBackToLogin() throws Exception {
        // the password was changed elsewhere since, and the stored token has expired
        host = AppHost.start(storedLogin("an-old-password", "expired-token"));
        waitForLogin();
    }

    @Test
    public void signingInStartsTheLongConnectionAndTheListFollowsTheDevice() throws Exception {
        host = AppHost.start(Map.of("pre_hub_url", server.baseUrl()));
        host.click("Agree");
        host.type("Email", ACCOUNT);
        host.type("Password", PASSWORD);
        host.click("protocol_checkbox");
        host.click("login");
        waitForList("\"Porch\"");
        assertFalse(host.screen().contains("\"Offline\""));

        host.settle(3500);
        AppLink.waitFor(() -> server.state.log.contains("socket connected for user " + account.id), 10000);
        server.deviceEvent("TGCAM-000041", "offline");

        waitForList("\"Offline\"");

        // a ring over the long connection: the query screen hands on to the call screen, and the list under them
        // does not come back between the two (its hot-start advert and its lock call check would run under the ring)
        List<String> resumed = new ArrayList<>();
        // the monitor holds its callbacks weakly: this one is held until it is removed below
        ActivityLifecycleCallback seen = (activity, stage) -> {
            if (stage == Stage.RESUMED) {
                resumed.add(activity.getClass().getSimpleName());
            }
        };
        ActivityLifecycleMonitorRegistry.getInstance().addLifecycleCallback(seen);
        synchronized (server.state) {
            server.state.addDevice("TGCAM-000042", "Front door", "doorbell", "{\"ppcs\":true}").ownerId = account.id;
        }
        server.deviceEvent("TGCAM-000042", "doorbell");
        AppLink.waitFor(() -> {
            host.settle(100);
            return host.current() instanceof VideoChatActivity;
        }, 20000);
        assertEquals(List.of("VideoChatQueryActivity", "VideoChatActivity"), resumed);
        ActivityLifecycleMonitorRegistry.getInstance().removeLifecycleCallback(seen);
    }

    @Test
    public void signingOutOnTheMineTabEndsTheSessionOnTheServerAndOpensTheLogin() throws Exception {
        host = AppHost.start(storedLogin(PASSWORD, server.state.signIn(account)));
        waitForList("\"Porch\"");
        String token = HttpConfigurations.getInstance().getUserToken();

        host.click("bottom_tab_mine_root");
        host.click("rl_nav_header_logout");
        host.click("Confirm");

        waitForLogin();
        assertNull(server.state.accountForToken(token));
    }

    @Test
    public void anExpiredLoginBringsTheLogoutDialogThatLeadsToLogin() throws Exception {
        host = AppHost.start(storedLogin(PASSWORD, server.state.signIn(account)));
        waitForList("\"Porch\"");

        server.state.expireTokens(account.id);
        // the message tab asks the server for the user's messages
        host.click("bottom_tab_message_root");
        String loggedOut = host.application().getString(com.module.appcommon.R.string.user_has_logged_out);
        AppLink.waitFor(() -> {
            host.settle(100);
            return host.screen().contains(loggedOut);
        }, 20000);
        host.click("Confirm");

        waitForLogin();
    }

    /**
     * What the device keeps from the user's last run: the hub and the host it handed out, the
     * accepted agreement and the login.
     */
    private Map<String, Object> storedLogin(String password, String token) {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("pre_hub_url", server.baseUrl());
        settings.put("pre_sever_url", server.baseUrl());
        settings.put("pre_protocol", true);
        settings.put("pre_user_id", (int) account.id);
        settings.put("pre_username", ACCOUNT);
        settings.put("pre_user_password", PasswordCipher.getInstance().encrypt(password));
        settings.put("pre_auto_login", true);
        settings.put("pre_token", token);
        return settings;
    }

    private void waitForLogin() {
        try {
            AppLink.waitFor(() -> {
                host.settle(100);
                return host.current() instanceof com.tg.login.activity.LoginActivity;
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("not back at the login:\n" + host.screen(), e);
        }
    }

    /** Runs the app (following its screens) until the device list shows text. */
    private void waitForList(String text) {
        try {
            AppLink.waitFor(() -> {
                host.settle(100);
                return host.current() instanceof DeviceListActivity && host.screen().contains(text);
            }, 20000);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " on the device list:\n" + host.screen(), e);
        }
    }
}
