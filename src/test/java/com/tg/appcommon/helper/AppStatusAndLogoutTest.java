/*
 * Tests the activity tracker's app states and the logout flow with Robolectric. setUp hands the
 * application to AppGlobals, registers the activity stack for lifecycle callbacks and registers a
 * dynamic proxy as the app module with the singleton ModuleManager; tearDown unregisters it. The
 * state test listens to AppStateMonitor while driving one activity through its lifecycle and
 * moving the main looper's clock forward. The logout test routes AppGlobals events to
 * LogoutDialogHelper, dispatches event 2, then checks the module calls the proxy recorded, the
 * dialog, and the stored token.
 */
package com.tg.appcommon.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.module.appcommon.R;
import com.tg.app.helper.AppModuleServices;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.app.AppStateCallbacks;
import com.tg.appcommon.app.AppStateMonitor;
import com.tg.appcommon.router.ModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * App status: the activity tracker turns resumes and stops into foreground, background and
 * long-background states. Logout: the login-state event 2 shows the logout dialog over the
 * current screen, and its button clears the session and asks the app module for the login page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppStatusAndLogoutTest {
    /**
     * Names of the abstract module methods called through the proxy, in call order; the logout
     * test compares them as an exact list.
     */
    private final List<String> moduleCalls = new ArrayList<>();
    private AppModuleServices.NotificationConfig appModule;
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(application);
        // The activity stack sees activities come and go only through these lifecycle callbacks.
        application.registerActivityLifecycleCallbacks(AppGlobals.getActivityStack());
        // The app module as the app registers it; its own operations are recorded, the other
        // modules' names for them run as the contract joins them.
        InvocationHandler handler = (proxy, method, args) -> {
            // Default methods run their own bodies on the proxy, so whatever abstract methods they
            // call are recorded instead of the default itself.
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            moduleCalls.add(method.getName());
            // Every boolean method answers false, isLoggedIn among them; any other method gets
            // null.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        };
        appModule = (AppModuleServices.NotificationConfig) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppModuleServices.NotificationConfig.class}, handler);
        ModuleManager.getInstance().register(appModule);
    }

    @After
    public void tearDown() {
        // The module manager is a singleton, so the proxy is removed to keep it out of later tests
        // in the same process.
        ModuleManager.getInstance().unregister(appModule);
    }

    @Test
    public void activityStartsAndStopsBecomeAppStates() {
        List<Integer> states = new ArrayList<>();
        // Only the state argument is kept; the activity and count are ignored.
        AppStateCallbacks.AppStateListener listener = (activity, count, state) -> states.add(state);
        AppStateMonitor.getInstance().addListener(listener);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.pause().stop();
        controller.destroy();
        // Advancing the clock 31 s, one second past the 30 s wait, lets the delayed state fire
        // without real waiting.
        ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        // Removed before asserting, so a failed assertion still leaves the singleton monitor
        // without this listener.
        AppStateMonitor.getInstance().removeListener(listener);
        // foreground, then background, then 30 s later the long background
        assertEquals(List.of(2, AppStateMonitor.STOPPED, 3), states);
        assertTrue(AppGlobals.isNoActivities());
    }

    @Test
    public void loggedOutEventShowsTheDialogThatLeadsToLogin() {
        // Makes the logout helper the listener that dispatchEvent hands events to.
        AppGlobals.getInstance().setEventListener(LogoutDialogHelper.getInstance());
        // A token is stored first so the test can see logout blank it afterwards.
        SharedPrefsUtils.putStringSync(application, "pre_token", "token-1");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Activity activity = controller.get();

        AppGlobals.getInstance().dispatchEvent(2);
        ShadowLooper.idleMainLooper();

        // onLogout closes the device connections through releaseCamera
        assertEquals(List.of("isLoggedIn", "releaseCamera"), moduleCalls);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.user_has_logged_out),
                ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // After the negative button, the last recorded call must be startLogin, the token must
        // read as an empty string rather than the null default, and the helper must report no
        // dialog.
        dialog.findViewById(R.id.btn_neg).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("startLogin", moduleCalls.get(moduleCalls.size() - 1));
        assertEquals("", SharedPrefsUtils.getString(application, "pre_token", null));
        assertTrue(!LogoutDialogHelper.getInstance().isDialogShowing());
        // Closes the activity so it does not stay in the activity stack for later tests.
        controller.pause().stop().destroy();
    }
}
