/*
 * Waits for a device that has just been sent Wi-Fi credentials to report itself bound, then moves
 * on to naming it or to the failure page. A once-per-second tick on pollHandler drives a
 * 150-second countdown and asks the match service every fifth tick. A local "add_device" broadcast
 * offers a second path to the same result. Both paths set addSuccess and queue MSG_BIND_DEVICE,
 * and navigation only happens while the activity is resumed, so onResume repeats a bind or failure
 * step that a tick could not finish while paused. A sound prompt is started on resume and stopped
 * on pause.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.add.match.MatchQuery;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.WifiConfigUtil;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.tg.app.R;
import com.tg.app.bean.WifiItem;
import com.tg.app.bean.WifiItem_;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.http.entity.DeviceMatchBean;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import analytics.DeviceAddEvent;
import analytics.EventTracker;

public class ApConnectActivityEx extends BaseActivity {

    public static final String TAG = "ApConnectActivityEx";

    /**
     * Extra holding the time the add flow began; when it is absent onCreate uses the current time,
     * so the bind_device duration then covers only this screen.
     */
    public static final String EXT_BIND_START_TIMES_KEY = "ext_bind_statr_times";
    public static final String EXT_BIND_TOKEN_KEY = "bind_token";
    public static final String EXT_PLAY_SOUND_KEY = "EXT_PLAY_SOUND";
    public static final String EXT_FROM_CONNECT_KEY = "ext_from_connect";

    /**
     * Message that runs bindWifiDevice on pollHandler; it shares that handler with MSG_POLL, so
     * removeCallbacksAndMessages in onDestroy cancels both.
     */
    public static final int MSG_BIND_DEVICE = 1;

    /**
     * Replaced by the match result's device type when that is non-empty, and passed on to
     * ApSetNameActivity.
     */
    private String deviceType = "wifi";
    private SoundPlayerManager wifiMonitor;
    private String deviceUuid;
    private long deviceId;

    private long bindStartTime; // 进入配网的时间

    private AddDeviceReceiver wifiReceiver;

    private static final int MSG_POLL = 0;
    private TextView countdownText;
    private CustomCircleProgressBar progressBar;
    /**
     * Set once the countdown runs out; onResume then retries the failure navigation, and the
     * receiver ignores later broadcasts.
     */
    private boolean pollTimeout = false;
    /**
     * Ticks elapsed, from 0 up to 150; it also drives the progress bar and the countdown text.
     */
    private int pollCount = 0;

    @SuppressLint("HandlerLeak")
    private final Handler pollHandler = new Handler() {
        @Override
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            // A MSG_POLL tick stops the chain once a device is matched; otherwise it queries on
            // ticks 0, 5, 10 and so on and schedules the next tick one second later.
            switch (msg.what) {
                case MSG_POLL:
                    AppLogger.d("SelectBluetoothDeviceActivity", "isAddSuccess = " + addSuccess);
                    if (addSuccess) {
                        return;
                    }

                    // 最长等待150秒
                    if (pollCount % 5 == 0) {
                        queryDeviceMatch();     // 每 5 秒查询一次
                    }
                    if (pollCount >= 150) { // 150s
                        // finishToBluetoothAdd does nothing while paused, so the flag lets
                        // onResume redo it; returning here also ends the tick chain.
                        finishToBluetoothAdd();
                        pollTimeout = true;
                        return;
                    }

                    pollCount++;

                    // 30 秒后显示提示
                    View rlConnectTip = findViewById(R.id.rl_connect_tip);
                    // Example: after the 30th tick pollCount is 30 and the tip becomes visible,
                    // staying shown for the rest of the countdown.
                    rlConnectTip.setVisibility(pollCount >= TIP_VISIBLE_SECONDS ? View.VISIBLE : View.GONE);

                    // 更新进度
                    int remainSecond = 150 - pollCount;
                    String countText = String.format("%d", remainSecond);
                    countdownText.setText(countText);
                    progressBar.setProgress(pollCount);

                    pollHandler.sendEmptyMessageDelayed(MSG_POLL, 1000);
                    break;
                case MSG_BIND_DEVICE:
                    bindWifiDevice();
                    break;
            }
        }
    };

    /**
     * Stamps the tracked add event with the loading end time and the device uuid; nothing happens
     * when no event is being tracked.
     */
    private void saveBindRecord() {
        DeviceAddEvent apEvent = EventTracker.getInstance().getEvent();
        if (apEvent != null) {
            apEvent.loadingEndTime = System.currentTimeMillis();
            apEvent.uuid = deviceUuid;
            EventTracker.getInstance().setEvent(apEvent);
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private final boolean initialFlag = false;
    /**
     * Starts true either way; onCreate then takes the value from EXT_PLAY_SOUND_KEY, which also
     * defaults to true.
     */
    private boolean playSound = initialFlag ? true : true;

    /**
     * Replaces any earlier player and plays the connect prompt one second later through
     * mainHandler; skipped when sound is turned off.
     */
    private void startStatusCheck() {
        if (!playSound) return;
        if (wifiMonitor != null) {
            wifiMonitor.destroy();
        }
        wifiMonitor = SoundPlayerManager.create(this);
        mainHandler.postDelayed(this::requestStatusUpdate, 1000);
    }

    private void stopStatusCheck() {
        if (!playSound) return;
        // Drops a pending delayed requestStatusUpdate so no prompt starts after pause.
        mainHandler.removeCallbacksAndMessages(null);
        if (wifiMonitor != null) {
            wifiMonitor.destroy();
        }
    }

    public static final int TIP_VISIBLE_SECONDS = 30;

    public static final String EXT_WIFI_NETWORK_KEY = "wifi_network";
    public static final String EXT_WIFI_NETWORK_PWD_KEY = "wifi_network_pwd";

    @Override
    protected void initView() {
        progressBar = (CustomCircleProgressBar) findViewById(R.id.loading_progress);
        countdownText = (TextView) findViewById(R.id.tv_progress);

        View backView = findViewById(R.id.back_toolbar);
        backView.setOnClickListener(this::onBackClick);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_connect_new);
        hideActionBar();
        initView();

        wifiReceiver = new AddDeviceReceiver();
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(AddDeviceReceiver.WIFI_ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wifiReceiver, wifiFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wifiReceiver, wifiFilter);
        }

        playSound = getIntent().getBooleanExtra(EXT_PLAY_SOUND_KEY, true);
        fromConnect = getIntent().getStringExtra(EXT_FROM_CONNECT_KEY);
        bindToken = getIntent().getStringExtra(EXT_BIND_TOKEN_KEY);

        bindStartTime = getIntent().getLongExtra(EXT_BIND_START_TIMES_KEY, System.currentTimeMillis());

        deviceUuid = getIntent().getStringExtra("wifi_uuid");
        // First countdown tick one second after creation; handleMessage then reschedules each
        // following tick itself.
        pollHandler.sendEmptyMessageDelayed(MSG_POLL, 1000);
        AppLogger.i("SelectBluetoothDeviceActivity", "mUUID:" + deviceUuid);
        // Only the Wi-Fi flow stamps the loading start time and requests a scan; fromConnect's
        // "wifi" default is overwritten by the intent read above, so a missing extra makes it null
        // and skips this block.
        if (fromConnect != null && fromConnect.equals("wifi")) {
            // Bind Ap 页显示的开始时间，我们算作开始进行绑定的时间
            DeviceAddEvent event = EventTracker.getInstance().getEvent();
            if (event != null) {
                event.loadingStartTime = System.currentTimeMillis();
                EventTracker.getInstance().setEvent(event);
            }

            ReportUtil.setUserName(getBaseContext(), "bind_ap_new", "matching");
            AppLogger.log("ApConnectActivityEx" + "wifi ====  " + WifiConfigUtil.getCurrentSsid());

            AccessPointScannerHolder.getScanner().detectActiveTransports(this);
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A scan is only requested when Wi-Fi is switched on.
            if (wm.isWifiEnabled()) {
                wm.startScan();
            }
        }
    }

    private String fromConnect = "wifi"; // 默认wifi
    private String bindToken;

    /**
     * True between onResume and onPause; both navigation methods check it so no screen is opened
     * from the background.
     */
    private boolean resumed = false;

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        AppLogger.i(TAG, "onPause");
        stopStatusCheck();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.i(TAG, "onResume");

        resumed = true;
        // Finishes work that a tick or a match produced while paused; a timeout takes precedence
        // over a match.
        if (pollTimeout) {
            finishToBluetoothAdd();
        } else if (addSuccess) {
            bindWifiDevice();
        }

        startStatusCheck();
    }


    /**
     * Plays the Wi-Fi connect prompt URL; does nothing when no player has been created.
     */
    private void requestStatusUpdate() {
        if (wifiMonitor == null) return;
        String url = SoundPromptLoader.getWifiConnectUrl(this);
        wifiMonitor.playUrl(url, true);
    }


    /**
     * Set when either the match query or the broadcast finds the device; it stops further ticks
     * and queries and makes the receiver ignore broadcasts.
     */
    private boolean addSuccess = false;

    /**
     * Asks the match service whether a device has bound with bindToken; errors are only logged,
     * and the next query comes five ticks later.
     */
    private void queryDeviceMatch() {
        AppLogger.d("SelectBluetoothDeviceActivity", TAG + " matching" + bindToken + ", isAddSuccess = " + addSuccess);

        if (addSuccess) return;

        MatchQuery.getInstance().queryMatch(bindToken, new MatchQuery.MatchCallback() {
            @Override
            public void onSuccess(DeviceMatchBean deviceMatchBean) {
                // A reply arriving after a match was already accepted is ignored.
                if (addSuccess) return;

                if (!TextUtils.isEmpty(deviceMatchBean.getDevice_type())) {
                    deviceType = deviceMatchBean.getDevice_type();
                }
                deviceId = deviceMatchBean.getId();
                deviceUuid = deviceMatchBean.getUuid();
                final int onlineState = deviceMatchBean.getIs_online(); // 0 不在线
                AppLogger.i("SelectBluetoothDeviceActivity", "DeviceMatchQuery  uuid:" + deviceUuid);
                // Removing any queued bind message first leaves at most one pending in the handler
                // queue.
                pollHandler.removeMessages(MSG_BIND_DEVICE);
                pollHandler.sendEmptyMessage(MSG_BIND_DEVICE);

                addSuccess = true;

                // An is_online of 0 still counts as success; the user is only told the device will
                // come online later.
                if (onlineState == 0) {
                    Toast.makeText(getBaseContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                AppLogger.i("SelectBluetoothDeviceActivity", "[onError] errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            }
        });
    }

    /**
     * Opens the add-failed page with the last known uuid, flagging whether the flow came from
     * device_bluetooth; while paused it does nothing and onResume retries through pollTimeout.
     */
    private void finishToBluetoothAdd() {
        if (resumed) {
            // 记录绑定结束时间
            saveBindRecord();
            // 跳转到 添加设备失败页面
            DeviceNavigator.openGlobalAddFailed(this, null, deviceUuid, false, StringUtil.equalsNullSafe(fromConnect, "device_bluetooth"));
            finish();
        }
    }

    /**
     * Persists the Wi-Fi credentials, records timing, reconnects the phone's Wi-Fi and opens
     * ApSetNameActivity with the matched id, uuid and type.
     */
    private void bindWifiDevice() {
        if (!resumed) return;

        // 记录绑定结束时间
        saveBindRecord();

        String name = getIntent().getStringExtra(EXT_WIFI_NETWORK_KEY);
        String pwd = getIntent().getStringExtra(EXT_WIFI_NETWORK_PWD_KEY);
        WifiItem item = new WifiItem(name, pwd);
        AppLogger.log("name = " + name + "," + "pwd = ***");
        // Credentials are stored only when name and password are both non-empty; the SSID goes in
        // the uuid field, matched case-sensitively, and an existing entry only gets its password
        // updated.
        if (StringUtil.isEmpty(name) == false && StringUtil.isEmpty(pwd) == false) {
            Box<WifiItem> wifiItems =  ObjectBoxUtil.getWifiItemBox();
            if (wifiItems != null) {
                WifiItem wifiItem = wifiItems.query().equal(WifiItem_.uuid, name, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                if (wifiItem == null) {
                    AppLogger.log("item.name = " + item.uuid + "," + "pwd = ***");
                    wifiItems.put(item);
                } else {
                    wifiItem.password = pwd;
                    AppLogger.log("wifiItem.name = " + wifiItem.uuid + "," + "pwd = ***");
                    wifiItems.put(wifiItem);
                }
            }
        }
        // Elapsed milliseconds since bindStartTime, e.g. a start of 10000 and a current time of
        // 70000 give 60000.
        AddDeviceAnalytics.trackCount("ApConnectActivityEx", "bind_device", System.currentTimeMillis() - bindStartTime);
        WifiUtil.reconnectCurrentWifi();

        Intent intent = new Intent(getBaseContext(), ApSetNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_uuid", deviceUuid);
        intent.putExtra("device_type", deviceType);
        startActivity(intent);
        finish();
    }

    private void onBackClick(View view) {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * When the window has no tv_device_ap_add_title view, falls back to the default back action
     * and posts a toast; otherwise it does nothing.
     */
    private void exitIfTitleMissing() {
        View title = getWindow().getDecorView().findViewById(R.id.tv_device_ap_add_title);
        if (title != null) return;

        super.onBackPressed();
        ToastUtil.postToastText("dialog toast!!!!");
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void logNetworkError() {
        String wifiName = getIntent().getStringExtra(EXT_WIFI_NETWORK_KEY);
        AppLogger.log(TAG + "checkNetworkError" + " name " + wifiName + "pwd = ***");
        WifiUtil.reconnectCurrentWifi();
    }

    /**
     * Both the system back key and the toolbar back view lead here, so leaving goes through the
     * confirm dialog.
     */
    private void showExitDialog() {
        AddDeviceAnalytics.trackClick(TAG, "back_toolbar");

        PermissionGuide.showConfirmDialog(this,
                R.string.notice_4g_car,
                R.string.confirm_to_add_4g_car,
                R.string.confirm, R.string.cancle_add_4g_car,
                this::onDialogConfirm, ApConnectActivityEx::onDialogCancel);
    }

    /**
     * Confirming reconnects the phone's own Wi-Fi before returning to the device list and closing
     * this screen.
     */
    private void onDialogConfirm(View view) {
        // 退出添加页面
        AddDeviceAnalytics.trackClick(TAG, "dialog_confirm_btn");
        WifiUtil.reconnectCurrentWifi();
        DeviceNavigator.openDeviceListActivity(this);
        finish();
    }

    /**
     * Cancel only logs and tracks the click; the countdown keeps running.
     */
    private static void onDialogCancel(View view) {
        AppLogger.log("v id =" + view.getId());
        AddDeviceAnalytics.trackClick(TAG, "dialog_cancel_btn");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing pollHandler stops the countdown and any queued bind after destruction.
        unregisterReceiver(wifiReceiver);
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Listens for the in-app "add_device" broadcast carrying ext_device_id as the second way to
     * learn that binding succeeded.
     */
    private class AddDeviceReceiver extends BroadcastReceiver {

        public static final String WIFI_ACTION = "add_device";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (WIFI_ACTION.equals(action) == false) return;

            // deviceId is stored only once the checks below accept the broadcast.
            long receivedId = intent.getLongExtra("ext_device_id", 0);
            // An id of 0 or below, including a missing extra, is ignored.
            if (receivedId <= 0) return;

            // After a timeout or an earlier success the broadcast is dropped, so the flow does not
            // advance twice.
            if (pollTimeout || addSuccess) return;
            deviceId = receivedId;

            pollHandler.removeMessages(MSG_BIND_DEVICE);
            pollHandler.sendEmptyMessage(MSG_BIND_DEVICE);
            addSuccess = true;
        }
    }
}
