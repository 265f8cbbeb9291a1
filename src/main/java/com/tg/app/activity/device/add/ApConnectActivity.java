/*
 * Drives AP-mode network setup for a new device, waits for the server to report it bound, then
 * opens naming or the failure screen. onCreate starts DeviceApNetworkConfigure, whose success
 * callback supplies bindToken. It also schedules eventHandler, which reschedules itself each
 * second, updates the countdown and queries MatchQuery with the token on every fifth tick. A match
 * result or an "add_device" broadcast sets isAddSuccess and posts EVENT_SET_NAME; a configure
 * error or the last tick leads to onConnectError. The handler, both callbacks and the receiver
 * share the isAddSuccess, isError and loginStatusOutOfDate flags, which onResume also reads.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.add.configure.DeviceApNetworkConfigure;
import com.brirolin.module.add.match.MatchQuery;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.SoundPlayerManager;
import com.tg.appcommon.android.SoundPromptLoader;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.DeviceMatchBean;

import analytics.DeviceAddEvent;
import analytics.EventTracker;

public class ApConnectActivity extends BaseActivity {

    private static final String TAG = "ApConnectActivityTAG";

    private static final int EVENT_MATCH_POLLING = 0;

    private static final int EVENT_SET_NAME = 1;

    private static final int EVENT_CONNECT_ERR = 2;

    private static final int POLLING_DELAY_MS = 1000;

    /**
     * With one tick every POLLING_DELAY_MS and a limit of MAX_POLLING_COUNT ticks, the first tick
     * runs 1 s after onCreate and the timeout fires on the tick where pollingCount is 200, about
     * 201 s in.
     */
    private static final int MAX_POLLING_COUNT = 200;

    private CustomCircleProgressBar progressBar;
    private TextView countdownText;
    private SoundPlayerManager soundPlayer;
    private long deviceId;
    private String deviceUuid;
    private String matchedUuid;
    private String deviceType = "";

    /**
     * Stays null until the configure callback succeeds; sendMatchRequest does nothing while it is
     * empty, so early ticks only count down.
     */
    private String bindToken;
    // ap config 接口返回的 bindToken

    private CommonDialogBuilder cancelDialog;
    private AddDeviceReceiver receiver;

    /**
     * isAddSuccess is set at most once, by the first match or broadcast, and stops further polling
     * and queries; isError marks a timeout, a configure failure or a login failure.
     */
    private boolean isAddSuccess = false;
    /**
     * Number of ticks handled so far; it is also the progress bar value and the basis of the
     * countdown text.
     */
    private int pollingCount = 0;
    private boolean isError = false;

    private DeviceApNetworkConfigure networkConfigure;

    /**
     * 登录态过期标记位. 调用配对接口时，明确返回需要登录时标记，这时停止调用配对接口
     */
    private boolean loginStatusOutOfDate = false;

    private boolean soundEnabled = true;

    /**
     * Used only for the delayed sound start, so stopSound can clear it without touching the
     * polling messages in eventHandler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Recreates the player on every resume, destroying any earlier one, and starts the prompt 1 s
     * later through mainHandler; the whole method is skipped for devices with sound disabled.
     */
    private void playSound() {
        AppLogger.d(TAG, "[playSound] playSound = " + soundEnabled);

        if (!soundEnabled) {
            return;
        }

        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
        soundPlayer = SoundPlayerManager.create(this);

        mainHandler.postDelayed(this::playSoundLoop, 1000);
    }

    private void playSoundLoop() {
        if (soundPlayer != null) {
            soundPlayer.playUrl(SoundPromptLoader.getWifiConnectUrl(this), true);
        }
    }

    /**
     * Cancels a sound start still pending on mainHandler and releases the player; like playSound
     * it does nothing when sound is disabled.
     */
    private void stopSound() {
        if (!soundEnabled) {
            return;
        }

        mainHandler.removeCallbacksAndMessages(null);
        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper and handleMessage can update views.
     */
    @SuppressLint("HandlerLeak")
    private final Handler eventHandler = new Handler() {

        @SuppressLint({"HandlerLeak", "DefaultLocale"})
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EVENT_MATCH_POLLING) {
                if (!isAddSuccess) {
                    AppLogger.d(TAG, "handleMessage [EVENT_MATCH_POLLING] not success, pollingCount = " + pollingCount);

                    // Queries go out on ticks 0, 5, 10 and so on up to 200, at most 41 times, and
                    // only while a token exists.
                    if (pollingCount % 5 == 0) {
                        sendMatchRequest();
                    }

                    // The check comes after the query, so tick 200 still sends one last request
                    // before giving up; no further tick is scheduled.
                    if (pollingCount >= MAX_POLLING_COUNT) {
                        onConnectError();
                        isError = true;
                        return;
                    }

                    pollingCount++;

                    // For example, after the first tick pollingCount is 1, so the text shows 199
                    // and the progress bar 1.
                    final String countdown = String.format("%d", MAX_POLLING_COUNT - pollingCount);
                    AppLogger.d(TAG, "handleMessage [EVENT_MATCH_POLLING] count down = " + countdown);

                    countdownText.setText(countdown);
                    progressBar.setProgress(pollingCount);

                    // 多次发送
                    eventHandler.sendEmptyMessageDelayed(EVENT_MATCH_POLLING, POLLING_DELAY_MS);

                    AppLogger.d(TAG, "handleMessage [EVENT_MATCH_POLLING] resent after " + POLLING_DELAY_MS);

                    return;
                }

                // Once matched, the tick ends here without rescheduling, which is how polling
                // stops after a broadcast that leaves ticks queued.
                AppLogger.d(TAG, "handleMessage [EVENT_MATCH_POLLING] already add.");
                return;
            }

            if (msg.what == EVENT_SET_NAME) {
                AppLogger.d(TAG, "handleMessage [EVENT_SET_NAME]");
                goToSetName();
                return;
            }

            if (msg.what == EVENT_CONNECT_ERR) {
                AppLogger.d(TAG, "handleMessage [EVENT_CONNECT_ERR]");
                onConnectError();
                isError = true;
                return;
            }

        }
    };

    /**
     * Returns early when the login has expired, when a match has already been accepted or when no
     * bindToken has arrived yet.
     */
    private void sendMatchRequest() {
        AppLogger.d(TAG, "[matching] : " + bindToken + ", loginStatusOutOfDate = " + loginStatusOutOfDate);
        if (loginStatusOutOfDate) {
            AppLogger.d(TAG, "matching: but login status out-of-date, ignore !");
            return;
        }


        AppLogger.d(TAG, "[matching]: isAddSuccess " + isAddSuccess);
        AppLogger.d(TAG, "[matching]: bindToken " + bindToken);
        if (!isAddSuccess && !StringUtil.isEmpty(bindToken)) {
            AppLogger.d(TAG, "[matching]: sent.");
            MatchQuery.getInstance().queryMatch(bindToken, new MatchQuery.MatchCallback() {
                @Override
                public void onSuccess(DeviceMatchBean bean) {
                    // A reply that arrives after a login failure is dropped, so it cannot restart
                    // the stopped flow.
                    if (loginStatusOutOfDate) {
                        AppLogger.d(TAG, "[matching][onSuccess] but login status out-of-date, ignore !");
                        return;
                    }

                    AppLogger.d(TAG, "[matching][onSuccess] matching : " + bindToken + ", isAddSuccess = " + isAddSuccess);

                    // Only the first successful reply counts: it stores the id and uuid, removes
                    // every queued tick, posts EVENT_SET_NAME and sets the flag, so replies to
                    // queries already in flight are ignored.
                    if (!isAddSuccess) {
                        deviceId = bean.getId();
                        matchedUuid = bean.getUuid();
                        AppLogger.d(TAG, "[matching][onSuccess] deviceID = " + deviceId);
                        AppLogger.d(TAG, "[matching][onSuccess] uuid = " + matchedUuid);
                        AppLogger.d(TAG, "[matching][onSuccess] online = " + bean.getIs_online());
                        eventHandler.removeCallbacksAndMessages(null);
                        eventHandler.sendEmptyMessage(EVENT_SET_NAME);
                        isAddSuccess = true;

                        // An is_online of 0 still counts as added; the user only gets a toast
                        // about waiting for the device to come online.
                        if (bean.getIs_online() == 0) {
                            Toast.makeText(getBaseContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    AppLogger.d(TAG, "[onError] errorCode = " + errorCode);
                    AppLogger.d(TAG, "[onError] errorMsg = " + errorMsg);

                    String msg = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_need_login);

                    // The login case is recognised by comparing errorMsg with the localized
                    // need-login text. It stops polling and marks isError, so the next onResume
                    // opens the failure screen; any other error is only logged and polling goes
                    // on.
                    if (errorMsg != null && errorMsg.equals(msg)) {
                        loginStatusOutOfDate = true;
                        isError = true;
                        eventHandler.removeCallbacksAndMessages(null);

                        AppLogger.d(TAG, "[onError] login error");

                        return;
                    }
                }
            });
        }
    }

    /**
     * Confirming the cancel dialog returns to the add-device chooser, reports the cancel and
     * closes this screen; teardown happens in onDestroy.
     */
    private void onCancelMatchClick(View v) {
        DeviceNavigator.openAddChoose(this);

        ReportUtil.setDeviceName(getBaseContext(), "bind_ap_new", "matching_cancel");

        finish();
    }

    private static void onCancelWaitClick(View v) {

    }

    /**
     * The dialog is built once and reused; an existing one is dismissed with cancelDialog before
     * being shown again. The wait button's handler is empty, so choosing it leaves polling
     * untouched.
     */
    private void showCancelDialog() {
        AppLogger.d(TAG, "[btnBackClick]");
        if (cancelDialog == null) {
            cancelDialog = new CommonDialogBuilder(this)
                    .withCustomLayout()
                    .setTitle(R.string.cancel_deivce_add_network)
                    .setMessage(R.string.cancle_deivce_add_network_message)
                    .setNegativeButton(getResources().getString(R.string.confirm), this::onCancelMatchClick)
                    .setPositiveButton(R.string.cancle_deivce_add_network_wait, ApConnectActivity::onCancelWaitClick);
        } else {
            cancelDialog.cancelDialog();
        }
        cancelDialog.showWithBlackTitle();
    }

    private void onBackClick(View v) {
        showCancelDialog();
    }

    /**
     * Closes an open cancel dialog before leaving. It passes deviceUuid from the intent, not
     * matchedUuid, to ApSetNameActivity along with the device id from the match or broadcast, and
     * finishes so this screen leaves the back stack.
     */
    private void goToSetName() {
        AppLogger.d(TAG, "[setDeviceName]");

        if (cancelDialog != null) {
            cancelDialog.cancelDialog();
        }

        saveConnectRecord();

        Intent setNameIntent = new Intent(this.getBaseContext(), ApSetNameActivity.class);
        setNameIntent.putExtra("device_type", deviceType);
        setNameIntent.putExtra("device_uuid", deviceUuid);
        setNameIntent.putExtra("device_id", deviceId);
        startActivity(setNameIntent);
        finish();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Completes the tracked add event, if one exists, with the end time and the matched uuid; that
     * uuid is still null when nothing matched.
     */
    private void saveConnectRecord() {
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.loadingEndTime = System.currentTimeMillis();
            event.uuid = matchedUuid;
            EventTracker.getInstance().setEvent(event);
        }
    }

    private void onConnectError() {
        AppLogger.d(TAG, "[connectError]");

        saveConnectRecord();

        // Prefers the uuid from the server match and falls back to the one derived from the
        // hotspot name.
        String uuid = !TextUtils.isEmpty(matchedUuid) ? matchedUuid : deviceUuid;
        DeviceNavigator.openGlobalAddFailedDefault(this,
                null,
                uuid,
                true);
        finish();
    }

    /**
     * Back shows the cancel confirmation instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    private class AddDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            AppLogger.d(TAG, "[AddDeviceBroadCastReceiver] action = " + action);

            // deviceId is taken from the broadcast before the checks. The flow moves on only for a
            // positive id while neither an error nor a success has been recorded; removing a
            // queued EVENT_SET_NAME first keeps a single naming message in the queue.
            if (action.equals("add_device")) {
                deviceId = intent.getLongExtra("ext_device_id", 0);
                AppLogger.d(TAG, "[AddDeviceBroadCastReceiver] deviceID = " + deviceId);

                if (deviceId > 0 && !isError && !isAddSuccess) {
                    eventHandler.removeMessages(EVENT_SET_NAME);
                    eventHandler.sendEmptyMessage(EVENT_SET_NAME);
                    isAddSuccess = true;
                }

            }
        }
    }

    @Override
    protected void initView() {
        progressBar = (CustomCircleProgressBar) findViewById(R.id.loading_progress);
        countdownText = (TextView) findViewById(R.id.tv_progress);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_ap_connect);
        hideActionBar();

        initView();

        // The receiver is registered before polling starts and unregistered in onDestroy;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        receiver = new AddDeviceReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("add_device");
        registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);


        // Marks the loading start on the shared add event; saveConnectRecord later sets the end
        // time.
        DeviceAddEvent event = EventTracker.getInstance().getEvent();
        if (event != null) {
            event.loadingStartTime = System.currentTimeMillis();
            EventTracker.getInstance().setEvent(event);
        }

        ReportUtil.setUserName(getBaseContext(), "bind_ap_new", "matching");

        deviceType = getIntent().getStringExtra("ApSetWifiActivity_EXT_DEVICE_TYPE");
        if (DeviceTypeHelper.isLockBell(deviceType)) {
            soundEnabled = false;
        }

        String deviceWifi = getIntent().getStringExtra("ApSetWifiActivity_uuid");
        if (!StringUtil.isEmpty(deviceWifi)) {
            String prefix = ApNamePrefix.INSTANCE.getSeparatedPrefix();
            // replaceAll removes every match of the prefix, read as a regular expression, leaving
            // the uuid used for naming and as the failure fallback.
            deviceUuid = deviceWifi.replaceAll(prefix, "");
        }
        final String deviceWifiPwd = getIntent().getStringExtra("ApSetWifiActivity_hotspot_pwd");
        final String deviceWifiCapabilities = getIntent().getStringExtra("ApSetWifiActivity_hotspot_capabilities");
        String wifi = getIntent().getStringExtra("ApSetWifiActivity_wifi");
        String pwd = getIntent().getStringExtra("ApSetWifiActivity_pwd");

        boolean isBatteryDevice = getIntent().getBooleanExtra("ApSetWifiActivity_battery_device", false);
        // The first tick is scheduled before configuration starts, so the countdown runs from the
        // moment the screen opens.
        eventHandler.sendEmptyMessageDelayed(EVENT_MATCH_POLLING, POLLING_DELAY_MS);

        int userId = SharedPrefsUtils.getIntOrZero(this, "pre_user_id");

        AppLogger.d(TAG, "[onCreate] deviceWifi = " + deviceWifi);
        AppLogger.d(TAG, "[onCreate] deviceWifiPwd = " + (TextUtils.isEmpty(deviceWifiPwd) ? "" : "***"));
        AppLogger.d(TAG, "[onCreate] deviceWifiCapabilities = " + deviceWifiCapabilities);
        AppLogger.d(TAG, "[onCreate] deviceType = " + deviceType);
        AppLogger.d(TAG, "[onCreate] wifi = " + wifi);
        AppLogger.d(TAG, "[onCreate] pwd = " + (TextUtils.isEmpty(pwd) ? "" : "***"));
        AppLogger.d(TAG, "[onCreate] isBatteryDevice = " + isBatteryDevice);
        AppLogger.d(TAG, "[onCreate] userId = " + userId);

        networkConfigure = DeviceApNetworkConfigure.create(
                this,
                userId, // user id.
                deviceWifi,
                deviceWifiPwd,
                wifi,
                pwd,
                new DeviceApNetworkConfigure.ConfigureCallback() {
                    @Override
                    public void onSuccess(String token) {
                        AppLogger.d(TAG, "[DeviceApNetworkConfigure][onSuccess] bindToken = " + token);
                        bindToken = token;
                    }

                    @Override
                    public void onError(int errorCode) {
                        AppLogger.d(TAG, "[DeviceApNetworkConfigure][onFailed] errorCode = " + errorCode);
                        // A configure failure drops all queued ticks and routes to the failure
                        // screen through EVENT_CONNECT_ERR.
                        eventHandler.removeCallbacksAndMessages(null);
                        eventHandler.sendEmptyMessage(EVENT_CONNECT_ERR);
                    }
                });

        // 电池设备，先传入一个固定的 P2P device id.
        networkConfigure.setP2pDeviceId(isBatteryDevice ? "TGCNLP-000000-GXXYN" : "");

        networkConfigure.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "[onDestroy]");

        // The receiver and every eventHandler message are released here; mainHandler is already
        // cleared by stopSound in onPause.
        this.unregisterReceiver(receiver);

        eventHandler.removeCallbacksAndMessages(null);

        networkConfigure.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLogger.d(TAG, "[onPause]");
        // Pausing stops the prompt; onResume starts it again if matching is still running.
        stopSound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.d(TAG, "[onResume] isError = " + isError);
        AppLogger.d(TAG, "[onResume] isAddSuccess = " + isAddSuccess);

        // Error is checked before success; with neither flag set the screen keeps waiting and
        // restarts the sound prompt.
        if (isError) {
            onConnectError();
            return;
        }

        if (isAddSuccess) {
            goToSetName();
            return;
        }

        playSound();
    }
}
