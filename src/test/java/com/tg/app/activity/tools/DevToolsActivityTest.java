package com.tg.app.activity.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;
import com.tg.app.R;
import com.tg.app.helper.AppModuleProvider;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.login.activity.OverSeaLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.api.ApiUrls;
import server.AppLink;
import server.BackendServer;

/**
 * The developer tools' hub host is the setting that points the app at a server: a host typed
 * there is saved as pre_hub_url, and the app's next request asks that hub for its hosts. Their
 * network detection shows the hub's answer and traces the outside host (the setting
 * pre_network_detection_url points it at this machine) and the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevToolsActivityTest {
    private BackendServer first;
    private BackendServer second;

    @Before
    public void setUp() throws Exception {
        first = BackendServer.start(0);
        second = BackendServer.start(0);
        AppLink.connect(RuntimeEnvironment.getApplication(), first);
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        ModuleManager.getInstance().register(AppModuleProvider.INSTANCE);
    }

    @After
    public void tearDown() {
        ModuleManager.getInstance().unregister(AppModuleProvider.INSTANCE);
        first.stop();
        second.stop();
    }

    @Test
    public void aHubTypedInTheToolsPointsTheAppAtThatServer() {
        Application app = RuntimeEnvironment.getApplication();
        // Quick taps on the login screen's title open the tools.
        OverSeaLoginActivity login = Robolectric.buildActivity(OverSeaLoginActivity.class).setup().get();
        for (int i = 0; i < 10; i++) {
            login.findViewById(R.id.toolbar_dev_tools).performClick();
        }
        DevToolsActivity tools = Robolectric.buildActivity(DevToolsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        EditText hub = tools.findViewById(R.id.edt_dev_tools_hub_url);
        assertEquals(first.baseUrl(), hub.getText().toString());

        hub.setText(second.baseUrl());
        hub.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertEquals(second.baseUrl(), SharedPrefsUtils.getStringOrNull(app, EnvironmentConfig.PRE_HUB_URL_KEY));
        AppLink.waitFor(() -> second.baseUrl().equals(ApiUrls.apiBaseUrl), 10000);
    }

    @Test
    public void networkDetectionTracesTheSetHostAndTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // The setting points the outside host at this machine.
        SharedPrefsUtils.putStringSync(app, NetworkDetectionActivity.PRE_NETWORK_DETECTION_URL_KEY, second.baseUrl());
        DevToolsActivity tools = Robolectric.buildActivity(DevToolsActivity.class).setup().get();
        tools.findViewById(R.id.layout_network_detection).performClick();
        NetworkDetectionActivity detection = Robolectric.buildActivity(NetworkDetectionActivity.class,
                shadowOf(tools).getNextStartedActivity()).setup().get();
        AppLink.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        String report = ((TextView) detection.findViewById(R.id.tv_result)).getText().toString();
        // The hub's answer, then the set host and the server, each reached over TCP.
        assertTrue(report.startsWith("{") && report.contains("\"region\":\"local\""));
        assertTrue(report.contains(second.baseUrl() + "\nDNS"));
        assertTrue(report.contains("TCP " + Uri.parse(second.baseUrl()).getPort() + ": "));
        assertTrue(report.contains("TCP " + Uri.parse(first.baseUrl()).getPort() + ": "));
        assertFalse(report.contains("failed"));
    }
}
