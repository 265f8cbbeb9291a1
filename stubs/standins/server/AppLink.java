package server;

import android.app.Application;
import android.os.Looper;

import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.core.backend.service.environment.EnvironmentConfig;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import api.BizApiProvider;
import app.api.ApiClient;
import app.api.ApiUrls;

/**
 * Points a running app at a BackendServer the way a user would: the hub setting (saved host
 * "pre_hub_url") names the server, then the app asks the hub for its hosts. Used by the start
 * command and the tests.
 */
public final class AppLink {
    private AppLink() {
    }

    public static void connect(Application app, BackendServer server) {
        AppHolder.setApplication(app);
        // On a device the app's screens are found through ActivityThread; here the app is handed in.
        com.blankj.utilcode.util.Utils.init(app);
        SharedPrefsUtils.putStringSync(app, EnvironmentConfig.PRE_HUB_URL_KEY, server.baseUrl());
        EnvironmentConfig.initEnvironment();
        EnvironmentConfig.refreshRemoteConfig();
        waitFor(() -> server.baseUrl().equals(ApiUrls.apiBaseUrl), 10000);
        ApiClient.reset();
        BizApiProvider.reset();
    }

    /** Runs the main looper until condition holds; fails after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
