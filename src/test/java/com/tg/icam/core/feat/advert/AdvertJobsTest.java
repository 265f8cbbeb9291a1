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
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixdevex.icam.feat.advert.TGSplashAdvert;
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback;
import com.oblatix.adsdk.R;
import com.oblatix.adsdk.app.OblatixAdDataInstance;
import com.oblatix.adsdk.app.OblatixAdSdk;
import com.oblatix.adsdk.data.cache.OblatixAdVariable;
import com.oblatix.adsdk.webview.AdWebActivity;
import com.tg.message.helper.BannerAdHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import server.BackendServer;

/**
 * The adverts as the app asks for them, against the local ad servers: the launch splash
 * (TGAdvertManager.init, then createSplashAdvert and loadAdvert into the launch screen's
 * container), where the mediation platform answers no fill and the own ad SDK is its backup, and
 * the device list's banner (BannerAdHelper), through the mediation platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdvertJobsTest {
    private static final String PLACEMENT = "YOUR_AD_PLACEMENT_ID";
    private static BackendServer server;

    /** What the launch screen hears. */
    private static class Events implements TGSplashAdvertEventCallback {
        volatile boolean shown;
        volatile boolean empty;
        volatile String failCode;

        @Override public void onAdLoadFail(@NonNull String code, @NonNull String msg) { failCode = code; }
        @Override public void onAdLoaded(@Nullable Boolean preLoad) { }
        @Override public void onAdShown() { shown = true; }
        @Override public void onAdClicked() { }
        @Override public void onCountDownFinish() { }
        @Override public void onSkipClicked() { }
        @Override public void onAdEmpty() { empty = true; }
    }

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

    private ViewGroup loadSplash(Events events) {
        startAdverts();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TGSplashAdvert advert = TGAdvertManager.createSplashAdvert(activity, container, true, PLACEMENT, events);
        advert.loadAdvert(320, 470, activity, container, 5000);
        return container;
    }

    @Test
    public void noFillEndsTheSplashSoTheAppGoesOn() {
        server.state.adFill = false;
        Events events = new Events();
        ViewGroup container = loadSplash(events);
        waitFor(() -> events.empty || events.failCode != null);
        assertFalse(events.shown);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void servedSplashIsShownAndItsClickOpensTheLandingPage() {
        server.state.adFill = true;
        Events events = new Events();
        ViewGroup container = loadSplash(events);
        waitFor(() -> events.shown);
        View detector = container.findViewById(R.id.ad_detector);
        assertNotNull(detector);
        long now = SystemClock.uptimeMillis();
        detector.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        detector.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 200, 0));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AdWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/ad", started.getStringExtra(AdWebActivity.EXTRA_URL));
    }

    @Test
    public void deviceListBannerFindsNoFillAndStaysHidden() {
        startAdverts();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        parent.addView(container);
        activity.setContentView(parent);
        boolean[] failed = new boolean[1];
        BannerAdHelper banner = new BannerAdHelper("YOUR_BANNER_PLACEMENT_ID");
        banner.setBannerAdListener(new BannerAdHelper.TGBannerAdListener() {
            @Override public void onAdLoadFail() { failed[0] = true; }
            @Override public void onAdClosed() { }
            @Override public void onAdShown() { }
        });
        banner.attachActivity(activity);
        banner.loadAdvert(activity, container, parent);
        waitFor(() -> failed[0]);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void statisticsOfAShownSplashReachTheServer() {
        server.state.adFill = true;
        Events events = new Events();
        loadSplash(events);
        waitFor(() -> events.shown);
        waitFor(() -> {
            synchronized (server.state) {
                return server.state.adStatistics.stream().anyMatch(e -> "app_ad_info_tob".equals(e.get("event").getAsString()));
            }
        });
        assertTrue(server.state.adStatistics.size() > 0);
    }
}
