package com.norrator.icam365.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.login.activity.LoginActivity;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the advert layer is set up from the manifest (androidx.startup) before any
 * screen, and both launchers send a user who has not signed in to the login screen, and finish.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchToLoginTest {

    @Test
    public void theStartSetsUpTheAdvertsBeforeAnyScreen() {
        // androidx.startup runs once a process: whichever test starts the app first, the
        // advert layer holds its config after the manifest's providers are created
        AppHost.installProviders(RuntimeEnvironment.getApplication());
        assertTrue(AdGlobalConfig.getLocalAdConfig().contains("\"platforms\""));
    }

    @Test
    public void manifestLauncherOpensLogin() {
        assertOpensLogin(Robolectric.buildActivity(com.ixdevex.icam.feat.launch.LaunchActivity.class).setup().get());
    }

    @Test
    public void plainLauncherOpensLogin() {
        assertOpensLogin(Robolectric.buildActivity(LaunchActivity.class).setup().get());
    }

    private static void assertOpensLogin(Activity launcher) {
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("wifi_uuid"));
        assertTrue(launcher.isFinishing());
    }
}
