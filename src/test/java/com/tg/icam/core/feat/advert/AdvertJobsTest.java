package com.tg.icam.core.feat.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdevex.icam.feat.launch.LaunchActivity;
import com.oblatix.adsdk.R;
import com.oblatix.adsdk.adapter.OblatixATBiddingNotice;
import com.oblatix.adsdk.app.OblatixAdDataInstance;
import com.oblatix.adsdk.app.OblatixAdSdk;
import com.oblatix.adsdk.biz.core.OblatixAdEngine;
import com.oblatix.adsdk.data.cache.OblatixAdVariable;
import com.oblatix.adsdk.webview.AdWebActivity;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppModuleProvider;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.router.ModuleManager;
import com.tg.login.activity.LoginActivity;
import com.tg.message.msg.MessageActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.AppLink;
import server.BackendServer;

/**
 * The adverts as the app asks for them, against the local ad servers: the launch splash
 * (TGAdvertManager.init, then the launcher's createSplashAdvert and loadAdvert into its container,
 * and on to the login), where the mediation platform answers no fill and the own ad SDK is its
 * backup; the banners of the device list and the message list (AdHelper, MessageAdHelper) through the mediation
 * platform; the hot-start splash over the device list (AdHelper.startAd, SplashHelper); the
 * statistics record of a bid the mediation platform reports won (OblatixATBiddingNotice).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox (process) of its own: the message list's ad helper reads the stored advert spaces once
// per process.
@Config(application = android.app.Application.class, instrumentedPackages = "com.tg.message.helper")
public class AdvertJobsTest {
    private static final String PLACEMENT = "YOUR_AD_PLACEMENT_ID";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock moving with real time, until condition holds (10 s at most). */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within 10 s");
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void startAdverts() {
        Application app = RuntimeEnvironment.getApplication();
        // On a device any thread finds the application through ActivityThread; here it is handed in.
        com.blankj.utilcode.util.Utils.init(app);
        // A process has one application; each test here gets a new one, which the SDK (started
        // once) is handed.
        OblatixAdDataInstance.INSTANCE.setApplication(app);
        OblatixAdVariable.INSTANCE.getAPI_DOMAIN().set(server.baseUrl());
        AdGlobalConfig.getInstance().setRequireAd(false);
        TGAdvertManager.init(app, "local", false, server.baseUrl());
        waitFor(() -> AdGlobalConfig.getInstance().isAdSwitch(PLACEMENT) && OblatixAdSdk.INSTANCE.isInitSuccess());
    }

    /**
     * A cold start of the launcher for a user who is not signed in, with the advert spaces the app
     * stored on its last run (the device list fetches them through AdHelper.appAdConfig).
     */
    private ActivityController<LaunchActivity> coldStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        startAdverts();
        AdHelper.getInstance().appAdConfig();
        waitFor(() -> TGAdvertConfig.getAdObject(app, "iCam365_app_ad_config", TGAdBean.class) != null);
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    @Test
    public void coldStartWithoutFillGoesOnToTheLogin() {
        server.state.adFill = false;
        ActivityController<LaunchActivity> launch = coldStart();
        waitFor(() -> launch.get().isFinishing());
        // The launch screen asked the ad server for its splash (space 997, cold start) and showed none.
        assertTrue(server.state.log.contains("no advert to fill space 997"));
        assertEquals(View.GONE, launch.get().findViewById(com.tg.app.R.id.splash_ad_container).getVisibility());
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Waits until the launch screen shows the served splash (its logo bar comes with it). */
    private static ViewGroup shownSplash(ActivityController<LaunchActivity> launch) {
        waitFor(() -> launch.get().findViewById(com.tg.app.R.id.splash_ad_logo).getVisibility() == View.VISIBLE);
        ViewGroup container = launch.get().findViewById(com.tg.app.R.id.splash_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        return container;
    }

    @Test
    public void servedSplashIsShownAndItsClickOpensTheLandingPage() {
        server.state.adFill = true;
        ViewGroup container = shownSplash(coldStart());
        View detector = container.findViewById(R.id.ad_detector);
        assertNotNull(detector);
        long now = SystemClock.uptimeMillis();
        detector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        detector.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        AdWebActivity page = Robolectric.buildActivity(AdWebActivity.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "/h5/ad", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** Signs in on the server and opens the device list as the app does after login. */
    private ActivityController<DeviceListActivity> openDeviceList() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        AppLink.connect(app, server);
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(
                server.state.createAccount("ads" + System.nanoTime() + "@example.com", "secret1")));
        // AppInitHelper registers the activity tracker at the start.
        app.registerActivityLifecycleCallbacks(AppGlobals.getActivityStack());
        startAdverts();
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class, DeviceNavigator.buildDeviceListIntent(app)).setup();
        // The list asks the server for the app's advert spaces when it is set up; they are kept
        // for the next time it is shown.
        waitFor(() -> TGAdvertConfig.getAdObject(app, "iCam365_app_ad_config", TGAdBean.class) != null);
        return list;
    }

    private static boolean showsAdIn(Activity screen) {
        ViewGroup banner = screen.findViewById(com.tg.app.R.id.adview_container);
        return screen.findViewById(com.tg.app.R.id.rl_adview_container).getVisibility() == View.VISIBLE
                && banner.getVisibility() == View.VISIBLE && banner.getChildCount() > 0;
    }

    @Test
    public void deviceListShowsTheServedBannerAndNothingWithoutFill() {
        System.clearProperty("ad.network.fill");
        ActivityController<DeviceListActivity> list = openDeviceList();
        list.pause().resume();
        waitFor(() -> list.get().findViewById(com.tg.app.R.id.adview_container).getVisibility() == View.GONE);
        assertFalse(showsAdIn(list.get()));
        assertEquals(View.VISIBLE, list.get().findViewById(com.tg.app.R.id.swipe).getVisibility());

        System.setProperty("ad.network.fill", "true");
        try {
            list.pause().resume();
            waitFor(() -> showsAdIn(list.get()));
        } finally {
            System.clearProperty("ad.network.fill");
        }
    }

    @Test
    public void messageListShowsTheServedBanner() {
        ActivityController<DeviceListActivity> list = openDeviceList();
        // AppInitHelper registers the app module at the start; the message list reads it.
        ModuleManager.getInstance().register(AppModuleProvider.INSTANCE);
        System.setProperty("ad.network.fill", "true");
        try {
            list.get().findViewById(com.tg.app.R.id.btn_brirolin_device_list_message).performClick();
            Intent open = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
            waitFor(() -> showsAdIn(messages));
        } finally {
            ModuleManager.getInstance().unregister(AppModuleProvider.INSTANCE);
            System.clearProperty("ad.network.fill");
        }
    }

    @Test
    public void hotStartShowsTheSplashOverTheDeviceList() throws InterruptedException {
        server.state.adFill = true;
        ActivityController<DeviceListActivity> list = openDeviceList();
        // The launch screen has been left (LaunchActivity.onDestroy sets this).
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", true);
        list.pause().stop();
        Thread.sleep(10);
        list.restart().start().resume();
        View splash = list.get().findViewById(com.tg.app.R.id.ll_splash);
        ViewGroup container = list.get().findViewById(com.tg.app.R.id.splash_ad_container);
        assertEquals(View.VISIBLE, splash.getVisibility());
        waitFor(() -> list.get().findViewById(com.tg.app.R.id.splash_ad_logo).getVisibility() == View.VISIBLE);
        assertTrue(container.getChildCount() > 0);
    }

    @Test
    public void statisticsOfAShownSplashReachTheServer() {
        server.state.adFill = true;
        shownSplash(coldStart());
        waitFor(() -> {
            synchronized (server.state) {
                return server.state.adStatistics.stream().anyMatch(e -> "app_ad_info_tob".equals(e.get("event").getAsString()));
            }
        });
    }

    @Test
    public void aWonBidReportsItsCostPriceBesideTheSecondPrice() {
        startAdverts();
        new OblatixATBiddingNotice(new OblatixAdEngine(RuntimeEnvironment.getApplication())).notifyBidWin(120.0, 80.0, null);
        waitFor(() -> {
            synchronized (server.state) {
                return server.state.adStatistics.stream().anyMatch(e -> e.get("type").getAsInt() == 109);
            }
        });
        JsonObject win;
        synchronized (server.state) {
            win = server.state.adStatistics.stream().filter(e -> e.get("type").getAsInt() == 109).findFirst().get();
        }
        JsonObject prices = JsonParser.parseString(win.get("extra").getAsString()).getAsJsonObject();
        assertEquals(120.0, prices.get("WIN_PRICE").getAsDouble(), 0.0);
        assertEquals(80.0, prices.get("HIGHEST_LOSS_PRICE").getAsDouble(), 0.0);
    }
}
