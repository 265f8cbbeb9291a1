/*
 * Drives the signed-in home screen end to end under Robolectric against an in-process
 * BackendServer. Each test seeds accounts and devices in the server's state, opens real
 * activities, clicks, pulls and types on their views, and waits with AppLink.waitFor until
 * asynchronous results reach those views. setUp must run before open(), because the token and
 * devices it sets up are what the first load fetches. tearDown undoes the module registration and
 * stops the server for the next test. The private helpers supply touch, frame drawing and text
 * reading that this host does not do on its own.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.feature.video.call.configure.CallStateReporter;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.account.AboutActivity;
import com.tg.app.activity.account.AccountSettingsActivity;
import com.tg.app.activity.account.ReportDeviceLogsActivity;
import com.tg.app.activity.account.ToolBoxActivity;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.activity.device.add.ApSearchFragment;
import com.tg.app.adapter.DeviceCardAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.activity.device.list.MineFragment;
import com.tg.app.helper.AppModuleProvider;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.router.ModuleManager;
import com.tg.message.msg.MessageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.videochat.distribution.VideoChatDistributor;
import server.AppLink;
import server.BackendServer;
import server.ServerState;

/**
 * The home screen of a signed-in user, opened the way DeviceNavigator opens it, against the
 * replacement server: the server's devices in list and card modes, pull-to-refresh, the tabs, the
 * search that twenty devices bring, a device opened by type, a device deleted from its "more"
 * page's settings, a device shared from its "more" page reaching a friend's list, the rows of the
 * drawer and the Mine tab, and the tool box's local (direct access point) device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceListActivityTest {
    /**
     * One server per test, started in setUp and stopped in tearDown; tests add devices and read
     * ownership, shares and logs straight from its state.
     */
    private BackendServer server;
    /**
     * Owner of the two seeded cameras, whose id is written into each device's ownerId.
     */
    private ServerState.Account account;
    /**
     * The activity under test; open() replaces it, and the deletion test rebuilds it from the
     * intent the settings page starts.
     */
    private DeviceListActivity screen;
    /**
     * Session token of the first account, kept so the share test can send its own request as that
     * account.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start(0);
        AppGlobals.setApplication(app);
        // AppInitHelper.init registers the app module that the message tab reads.
        ModuleManager.getInstance().register(AppModuleProvider.INSTANCE);
        // Links the app to this server; the share and cloud pages later load URLs that begin with
        // server.baseUrl(), which bears this out.
        AppLink.connect(app, server);
        account = server.state.createAccount("home@example.com", "secret1");
        token = server.state.signIn(account);
        // The screen's requests run under this token; the share test swaps in the friend's token
        // before opening the list again.
        HttpConfigurations.getInstance().setUserToken(token);
        // A device counts as the account's only through its ownerId; after deletion the test
        // expects that id to fall back to 0.
        server.state.addDevice("TGCAM-000031", "Porch", "camera", "{\"ppcs\":true}").ownerId = account.id;
        server.state.addDevice("TGCAM-000032", "Garden", "camera", "{\"ppcs\":true}").ownerId = account.id;
    }

    /**
     * Builds the screen from the navigator's own intent, and setup() takes it through create,
     * start and resume; each call replaces screen, so the share test's second call runs under the
     * friend's token.
     */
    private void open() {
        screen = Robolectric.buildActivity(DeviceListActivity.class,
                DeviceNavigator.buildDeviceListIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @After
    public void tearDown() {
        // Pairs with the register in setUp so no module stays registered across tests.
        ModuleManager.getInstance().unregister(AppModuleProvider.INSTANCE);
        server.stop();
    }

    @Test
    public void theListShowsTheServersDevicesInBothModesRefreshesAndSwitchesTabs() throws Exception {
        open();
        RecyclerView list = screen.findViewById(R.id.recycle);
        // The list fills only after an asynchronous fetch, so the names are polled rather than
        // read once.
        awaitNames(list, "Porch", "Garden");
        assertTrue(list.getAdapter() instanceof DeviceListAdapter);

        screen.findViewById(R.id.btn_device_list_display).performClick();
        assertTrue(list.getAdapter() instanceof DeviceCardAdapter);
        // texts reads only shown views, so only a card in view is awaited after the switch to
        // cards.
        awaitNames(list, "Porch");
        // the page dots follow the card pager: the second card brings the dot to the second page
        list.scrollBy(list.getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup dots = screen.findViewById(R.id.banner_view);
        // The second dot's private field "scrolled" is read by reflection and must be 1 once the
        // pager is on page two.
        assertEquals(1, (int) org.robolectric.util.ReflectionHelpers.getField(dots.getChildAt(1), "scrolled"));

        // Added after the first load, so it can appear only after the refresh below.
        server.state.addDevice("TGCAM-000033", "Hall", "camera", "{\"ppcs\":true}").ownerId = account.id;
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
        pullDown(swipe);
        // Right after the pull the spinner is on; it goes off once the refreshed list has landed.
        assertTrue(swipe.isRefreshing());
        // Four rows: three devices plus the list's last row, as in the deletion test, where one
        // device gives two.
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 4, 10000);
        assertFalse(swipe.isRefreshing());

        // Each tab click is followed by idling the main looper so the fragment change runs before
        // shown() checks visibility.
        screen.findViewById(R.id.bottom_tab_message_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(MessageFragment.class));
        screen.findViewById(R.id.bottom_tab_mine_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(MineFragment.class));
        screen.findViewById(R.id.bottom_tab_home_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(DeviceListFragment.class));
    }

    @Test
    public void aDoorLockThatRangJustNowOpensItsCallWhenTheListLoads() throws Exception {
        // A lock of type "lockbell-wifi" whose doorbell event is recorded on the server before the
        // list first loads.
        ServerState.Device lock = server.state.addDevice("TGLOCK-000034", "Door lock", "lockbell-wifi", "{\"ppcs\":true}");
        lock.ownerId = account.id;
        server.deviceEvent("TGLOCK-000034", "doorbell");
        open();
        // One-element array so the lambda can keep the intent it pulled while polling.
        Intent[] call = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so polling passes over any other
        // started screens until one names VideoChatQueryActivity.
        AppLink.waitFor(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && call[0].getComponent().getClassName().endsWith("VideoChatQueryActivity"), 10000);
        assertEquals("TGLOCK-000034", call[0].getStringExtra(VideoChatDistributor.extraDeviceUuid));

        // answered and hung up (as the call screen records it), the call does not come back when the list loads again
        VideoChatDistributor.INSTANCE.updateHangupAfterAnswer(lock.id, call[0].getLongExtra(VideoChatDistributor.extraCallTriggerMoment, 0));
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe);
        pullDown(swipe);
        AppLink.waitFor(() -> !swipe.isRefreshing(), 10000);
        // Once the refresh ends, two more seconds pass so that a call started late would still be
        // caught by the null check below.
        long until = System.currentTimeMillis() + 2000;
        AppLink.waitFor(() -> System.currentTimeMillis() > until, 5000);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the lock's next ring opens again; declined (as the call screen reports it), it does not come back
        server.deviceEvent("TGLOCK-000034", "doorbell");
        pullDown(swipe);
        AppLink.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null, 10000);
        CallStateReporter.reportCallState("TGLOCK-000034", "rejected");
        // Waits until the server has logged the rejection from this account, so the next refresh
        // runs after the server knows of it.
        AppLink.waitFor(() -> server.state.log.contains("call rejected on TGLOCK-000034 by " + account.id), 10000);
        pullDown(swipe);
        AppLink.waitFor(() -> !swipe.isRefreshing(), 10000);
        long later = System.currentTimeMillis() + 2000;
        AppLink.waitFor(() -> System.currentTimeMillis() > later, 5000);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aLockBellsCardShowsItsEventsAndAPassiveBellsCardNone() {
        // Removes the two seeded cameras, so the list holds only the lock and the passive bell.
        server.state.devices.remove("TGCAM-000031");
        server.state.devices.remove("TGCAM-000032");
        server.state.addDevice("TGLOCK-000035", "Door lock", "lockbell-wifi", "{\"ppcs\":true}").ownerId = account.id;
        server.deviceEvent("TGLOCK-000035", "doorbell");
        server.state.addDevice("TGBELL-000036", "Back door", "doorbell-passive-wifi", "{\"ppcs\":true}").ownerId = account.id;
        open();
        RecyclerView list = screen.findViewById(R.id.recycle);
        // At least two rows must exist before the switch to card mode.
        AppLink.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2, 10000);
        screen.findViewById(R.id.btn_device_list_display).performClick();
        // The card's event area must become visible; it fills asynchronously, so it is polled.
        AppLink.waitFor(() -> {
            View events = list.findViewById(R.id.device_list_doorbell_event);
            return events != null && events.getVisibility() == View.VISIBLE;
        }, 10000);
        List<String> shown = new ArrayList<>();
        texts(list, shown);
        // No shown text on the cards may read "No events".
        assertFalse(shown.contains("No events"));
    }

    @Test
    public void aCameraOpensItsLiveView() {
        open();
        RecyclerView list = screen.findViewById(R.id.recycle);
        awaitNames(list, "Porch", "Garden");
        // Row 1 is the second seeded camera; the extra checked below confirms it is TGCAM-000032.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.devicenametv).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(CameraViewActivity.class.getName(), intent.getComponent().getClassName());
        // The device travels as a parcelable DeviceItem under "ext_device_info".
        assertEquals("TGCAM-000032", ((com.tg.data.bean.DeviceItem) intent.getParcelableExtra("ext_device_info")).uuid);
    }

    @Test
    public void theDrawerAndTheMineTabRowsOpenTheirScreens() {
        open();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        screen.findViewById(R.id.draw_menu).performClick();
        // The drawer opens only as frames are drawn, so frames are drawn before its state is
        // checked.
        drawFrames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The intent for the tool box is kept and built into an activity at the end of the test.
        Intent tools = opened(screen.findViewById(R.id.nav_view), R.id.rl_nav_header_tool);
        assertEquals(ToolBoxActivity.class.getName(), tools.getComponent().getClassName());
        // Picking the row also closes the drawer, which again needs drawn frames.
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        screen.findViewById(R.id.bottom_tab_mine_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Mine tab's view is found among the child fragments of the fragment in
        // child_container.
        View mine = screen.getSupportFragmentManager().findFragmentById(R.id.child_container)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get().getView();
        Intent account = opened(mine, R.id.rl_nav_header_account);
        assertEquals(AccountSettingsActivity.class.getName(), account.getComponent().getClassName());
        // Built and set up to show that the account screen starts from this intent.
        Robolectric.buildActivity(AccountSettingsActivity.class, account).setup();
        Intent about = opened(mine, R.id.rl_nav_header_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutActivity.class, about).setup();
        // Built from the intent captured from the drawer row.
        ToolBoxActivity toolBox = Robolectric.buildActivity(ToolBoxActivity.class, tools).setup().get();
        // The price list is offered in Thailand alone.
        assertEquals(View.GONE, toolBox.findViewById(R.id.btn_toolbox_price).getVisibility());
        toolBox.findViewById(R.id.btn_toolbox_device_logs).performClick();
        Intent logs = shadowOf(toolBox).getNextStartedActivity();
        assertEquals(ReportDeviceLogsActivity.class.getName(), logs.getComponent().getClassName());
        // Destroyed, so that its search socket lets the LAN port go.
        Robolectric.buildActivity(ReportDeviceLogsActivity.class, logs).setup().destroy();
    }

    @Test
    public void aDeviceDeletedFromItsMorePageLeavesTheList() {
        open();
        RecyclerView list = screen.findViewById(R.id.recycle);
        awaitNames(list, "Porch", "Garden");
        // Row 0 is Porch, TGCAM-000031, whose "more" button opens DeviceBusinessActivity.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_device_list_item_more).performClick();
        Intent more = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceBusinessActivity.class.getName(), more.getComponent().getClassName());
        DeviceBusinessActivity business = Robolectric.buildActivity(DeviceBusinessActivity.class, more).setup().get();
        business.findViewById(R.id.btn_device_setting).performClick();
        Intent settings = shadowOf(business).getNextStartedActivity();
        assertEquals(DeviceSettingsActivity.class.getName(), settings.getComponent().getClassName());
        DeviceSettingsActivity page = Robolectric.buildActivity(DeviceSettingsActivity.class, settings).setup().get();

        page.findViewById(R.id.btn_settings_delete_device).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server clears the owner once the delete request lands; only then does the page
        // finish.
        AppLink.waitFor(() -> server.state.devices.get("TGCAM-000031").ownerId == 0, 10000);
        AppLink.waitFor(page::isFinishing, 10000);
        // The finishing settings page starts the home screen, and that intent is used to rebuild
        // screen.
        Intent home = shadowOf(page).getNextStartedActivity();
        screen = Robolectric.buildActivity(DeviceListActivity.class, home).setup().get();
        RecyclerView after = screen.findViewById(R.id.recycle);
        // One device and the list's last row.
        AppLink.waitFor(() -> after.getAdapter().getItemCount() == 2, 10000);
        awaitNames(after, "Garden");
        // The device count label must read "1 device" after the deletion.
        AppLink.waitFor(() -> "1 device".equals(((TextView) screen.findViewById(R.id.device_count)).getText().toString()), 10000);
    }

    @Test
    public void aDeviceSharedFromItsMorePageReachesTheFriendsList() throws Exception {
        open();
        RecyclerView list = screen.findViewById(R.id.recycle);
        awaitNames(list, "Porch", "Garden");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_device_list_item_more).performClick();
        // Porch's "more" page, built from the intent its row's button started.
        DeviceBusinessActivity business = Robolectric.buildActivity(DeviceBusinessActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        business.findViewById(R.id.btn_device_share).performClick();
        CloudServiceActivity page = Robolectric.buildActivity(CloudServiceActivity.class, shadowOf(business).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The share page loads the server's share-device page for Porch's uuid; the message shows
        // the URL on failure.
        assertTrue(url, url.startsWith(server.baseUrl() + "/webview/share-device?uuid=TGCAM-000031"));
        // a row's cloud icon names no address: the cloud storage page of that device
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_device_function_cloud_small).performClick();
        CloudServiceActivity cloud = Robolectric.buildActivity(CloudServiceActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        String cloudUrl = shadowOf((WebView) cloud.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(cloudUrl, cloudUrl.startsWith(server.baseUrl() + "/#/pages/storage/buy?uuid=TGCAM-000031&"));

        // The share page is the server's web page, and no script runs in this host: its request
        // for a share code is made here, and its text handed to the page's bridge as the page does.
        ServerState.Device porch = server.state.devices.get("TGCAM-000031");
        // Asks the server for a share code as the owner, using the token and Porch's server id.
        String code = postForData("/app/device-share/code", "{\"token\":\"" + token + "\",\"device_id\":\"" + porch.id + "\"}").get("code").getAsString();
        // The page's script bridge is registered under the name "android".
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method call = bridge.getClass().getMethod("jsCallFunc", String.class);
        // setAccessible lets the reflective call go through even if the bridge's class is not
        // public.
        call.setAccessible(true);
        // The call's param is itself a JSON string, escaped inside the outer JSON, with the share
        // code as its text.
        call.invoke(bridge, "{\"funcName\":\"shareText\",\"param\":\"{\\\"text\\\":\\\"" + code + "\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sheet = shadowOf(page).getNextStartedActivity();
        // The started sheet carries the send intent in EXTRA_INTENT, as a chooser does, and that
        // intent's EXTRA_TEXT is the code.
        assertEquals(code, ((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The friend copies the text and opens the device list.
        ServerState.Account friend = server.state.createAccount("friend@example.com", "secret1");
        HttpConfigurations.getInstance().setUserToken(server.state.signIn(friend));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code sits on the clipboard before the friend's list opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("share", code));
        open();
        RecyclerView friendsList = screen.findViewById(R.id.recycle);
        // The friend's screen shows a dialog for the copied code; it is polled because it appears
        // asynchronously.
        AppLink.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Accepting adds the friend's id to Porch's sharedWith on the server, and Porch then shows
        // in the friend's list.
        AppLink.waitFor(() -> porch.sharedWith.contains(friend.id), 10000);
        awaitNames(friendsList, "Porch");
    }

    @Test
    public void aSiteThatAServicePageLinksToCannotCallThePageBridgeButTheAppsOwnPageStillCan() throws Exception {
        // The page is opened straight from an intent whose key_weburl points at the server's share
        // page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceActivity.class);
        intent.putExtra("key_weburl", server.baseUrl() + "/webview/share-device");
        CloudServiceActivity page = Robolectric.buildActivity(CloudServiceActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        java.lang.reflect.Method call = bridge.getClass().getMethod("jsCallFunc", String.class);
        call.setAccessible(true);
        // The user follows a link to another site, whose script calls the bridge as the app's pages do.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/offer", null);
        call.invoke(bridge, "{\"funcName\":\"closeWebview\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The close call from that site leaves the page open.
        assertFalse(page.isFinishing());
        // Back on the app's own page, the same call closes it.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        call.invoke(bridge, "{\"funcName\":\"closeWebview\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aFilePickedForAServicePagesUploadReachesThePageAndAChooserLeftOpenIsAnsweredWhenAnotherOpens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudServiceActivity.class);
        intent.putExtra("key_weburl", server.baseUrl() + "/h5/contact");
        CloudServiceActivity page = Robolectric.buildActivity(CloudServiceActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        List<Uri[]> first = new ArrayList<>();
        List<Uri[]> second = new ArrayList<>();
        // The first chooser's callback appends each answer to first.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, first::add, null);
        // Takes the first chooser's started intent so that the next poll returns the second.
        shadowOf(page).getNextStartedActivityForResult();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, second::add, null);
        // Opening a second chooser answers the first once, with null.
        assertEquals(1, first.size());
        assertNull(first.get(0));
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // Returning a picked content URI as the result of the second chooser intent.
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, second.size());
        // The second callback receives an array holding just that URI.
        assertArrayEquals(new Uri[]{photo}, second.get(0));
    }

    /**
     * Posts a JSON body to the server with HttpURLConnection, reads the whole response as UTF-8
     * and returns its "data" object. An error status makes getInputStream throw, so the calling
     * test fails at that point.
     */
    private com.google.gson.JsonObject postForData(String path, String json) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        String body = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    @Test
    public void theToolBoxLocalListAddsByTheDevicesOwnAccessPoint() {
        // Opened without an intent, the tool box offers the local list button.
        ToolBoxActivity toolBox = Robolectric.buildActivity(ToolBoxActivity.class).setup().get();
        toolBox.findViewById(R.id.btn_toolbox_local).performClick();
        Intent localIntent = shadowOf(toolBox).getNextStartedActivity();
        assertEquals(LocalDeviceListActivtiy.class.getName(), localIntent.getComponent().getClassName());
        LocalDeviceListActivtiy local = Robolectric.buildActivity(LocalDeviceListActivtiy.class, localIntent).setup().get();
        // Local devices live in the ObjectBox store, which has no native library on Arm: none here.
        AppLink.waitFor(() -> local.findViewById(R.id.lin_device_list_empty_add).getVisibility() == View.VISIBLE, 10000);
        View addList = local.findViewById(R.id.btn_device_list_item_add_list);
        (addList.getVisibility() == View.VISIBLE ? addList : local.findViewById(R.id.btn_device_list_item_add_card)).performClick();
        Intent add = shadowOf(local).getNextStartedActivity();
        assertEquals(AddFragmentTabActivity.class.getName(), add.getComponent().getClassName());
        // The add screen opens in the access-point hotspot mode; 0 is the fallback if the extra is
        // missing.
        assertEquals(AddFragmentTabActivity.TYPE_AP_HOTSPOT, add.getIntExtra(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, 0));
        AddFragmentTabActivity hotspot = Robolectric.buildActivity(AddFragmentTabActivity.class, add).setup().get();
        ((android.widget.CheckBox) hotspot.findViewById(R.id.cb_listener)).setChecked(true);
        hotspot.findViewById(R.id.btn_before_add_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hotspot.getSupportFragmentManager().findFragmentById(R.id.fl_lan_add_container) instanceof ApSearchFragment);
    }

    /** The drawer slides as frames are drawn, and this host draws none by itself. */
    private void drawFrames() {
        // Draws the whole window into a bitmap the size of the decor view, after each of three 500
        // ms idles, so 1.5 seconds of main-looper time pass in all.
        View root = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            root.draw(canvas);
        }
    }

    @Test
    public void twentyDevicesBringTheSearchThatFiltersTheList() {
        // i from 40 to 57 gives 18 cameras, TGCAM-000040 to TGCAM-000057, so with the two seeded
        // ones the account owns 20.
        for (int i = 40; i < 58; i++) {
            server.state.addDevice("TGCAM-0000" + i, "Camera " + i, "camera", "{\"ppcs\":true}").ownerId = account.id;
        }
        open();
        RecyclerView list = screen.findViewById(R.id.recycle);
        // Twenty devices plus the list's last row make 21 rows.
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 21, 10000);
        EditText search = screen.findViewById(R.id.device_list_search);
        assertEquals(View.VISIBLE, search.getVisibility());

        // With "gard" searched, two rows remain: Garden and the last row.
        search.setText("gard");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 2, 10000);
        awaitNames(list, "Garden");
        // Clearing the text without a search action brings all 21 rows back.
        search.setText("");
        AppLink.waitFor(() -> list.getAdapter().getItemCount() == 21, 10000);
    }

    /**
     * Clicks the row and returns the next intent started from screen, so it works for rows hosted
     * in the home screen, its drawer and its tabs.
     */
    private Intent opened(View root, int rowId) {
        root.findViewById(rowId).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * True when a child fragment inside the fragment in child_container is of the given type and
     * visible; a hidden fragment of that type does not count.
     */
    private boolean shown(Class<?> type) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.child_container).getChildFragmentManager()
                .getFragments().stream().anyMatch(f -> type.isInstance(f) && f.isVisible());
    }

    /** A finger drags the list down from its top and lets go. */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // One gesture in a single time base: down at y 10, 25 moves in 40-pixel steps from 40 to
        // 1000, and up at 1000 after 1100 ms, all at the horizontal middle.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 1000, 0));
        // A second of main-looper time lets the release run its animation steps before the
        // listener is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner's animation ends in a drawn frame, and this host draws none: its end is
        // handed to the layout's own listener, which starts the refresh.
        Field end = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        end.setAccessible(true);
        ((Animation.AnimationListener) end.get(swipe)).onAnimationEnd(null);
    }

    /**
     * Each poll rebuilds the shown texts from scratch and succeeds only when every name is among
     * them; with no names it succeeds at once.
     */
    private static void awaitNames(RecyclerView list, String... names) {
        AppLink.waitFor(() -> {
            List<String> shown = new ArrayList<>();
            texts(list, shown);
            for (String name : names) {
                if (!shown.contains(name)) {
                    return false;
                }
            }
            return true;
        }, 10000);
    }

    /**
     * Depth-first walk that adds the text of each shown TextView (EditText included) and does not
     * descend into it; views hidden themselves or through an ancestor are skipped.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
