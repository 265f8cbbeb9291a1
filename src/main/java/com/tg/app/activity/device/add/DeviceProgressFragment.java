/*
 * Runs the progress screen shown while a scanned device is being added, with a 150-second
 * countdown on a circular progress bar. It first gets the device type, either from the arguments
 * or from a server query. Then it starts one of several paths: bind requests polled by a 4G timer,
 * an access-point hunt run by a Wi-Fi timer (the two can race), or one bind backed by a
 * display-only timer. The Wi-Fi path looks for an SSID containing the device UUID, connects a
 * camera over that AP and then opens a Wi-Fi list page. Success, from a bind reply or an
 * "add_device" broadcast, goes to the AddDeviceFlowListener; failures cancel every timer and
 * notify the listener or open a failure screen.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.base.BaseFragment;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.brirolin.module.add.bind.DeviceBinder;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.core.wifi.scan.WifiConfigUtil;
import com.tg.app.R;
import com.tg.app.activity.device.binding.DeviceTypeQuery2;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.helper.WifiConnectHelper;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.WifiConnectionMonitor;
import com.tg.appcommon.android.WifiStateListener;
import com.tg.appcommon.android.WifiUtil;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.BindDeviceBean;
import com.tg.data.media.OnICameraListener;

import addflow.AddDeviceFlowListener;
import util2.FlagCheck;

import java.util.ArrayList;
import java.util.List;

public class DeviceProgressFragment extends BaseFragment implements OnICameraListener {

    public static final String TAG = DeviceProgressFragment.class.getSimpleName();

    public static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String wifiUuid;
    private long deviceId;
    private String deviceType;
    private String iccid;
    private int authStatus = 0;
    /**
     * Shared by all three timers; with tikePer of 1000 each timer ticks about once a second, so
     * elapsed progress runs from 0 to 150.
     */
    private static final int TIME_OUT = 150 * 1000;
    private static final int tikePer = 1000;
    private static final int DEFAULT_ERROR_CODE = 51027;
    /**
     * Wi-Fi hunt timer; timer4G polls binding and retryTimer only animates, and each cancel method
     * nulls its field so repeated cancels do nothing.
     */
    private CountDownTimer timer;
    private CountDownTimer timer4G;
    private CountDownTimer retryTimer;
    private AddDeviceFlowListener canListen;
    private CustomCircleProgressBar progress;
    private Activity mActivity;
    private TextView tvProgress;
    /**
     * Tick counters reset when their timer starts; the ticks use them with modulo to run heavy
     * work only every 10th or 30th tick.
     */
    private int doMatch4G = 0;
    private int doMatchWifi = 0;
    /**
     * Non-device networks from the latest scan, rebuilt by findMatchWifi and handed to
     * ApSetWifiActivityEx as "wifi_list".
     */
    private final ArrayList<ScanResult> results = new ArrayList<>();

    private AddDeviceReceiver receiver;
    private DeviceTypeBean mDeviceTypeBean;
    /**
     * Set once a bind fails with an expired-login message; from then on bindCame returns at once,
     * so 4G ticks stop calling the server.
     */
    private boolean isOutOfDate = false;
    /**
     * SSID of the device AP once found; while null the Wi-Fi timer keeps scanning, and once set it
     * switches to reconnect checks and lets onResume jump to the list page.
     */
    private String mCurWifi = null;
    private final WifiConnectionMonitor mWifiHelper = new WifiConnectionMonitor();
    private Camera mCamera;
    /**
     * Start times of each timer, used to report how long the Wi-Fi or 4G path took.
     */
    private long startWifiTime = 0, start4GTime = 0;
    /**
     * Counts delayed retries after bind error 10003; since the check is retry < 3, at most two
     * delayed retries are scheduled.
     */
    private int retry = 0;

    /**
     * onCreate reads back the UUID and the bean; a non-null bean lets checkDeviceType skip the
     * server query.
     */
    public static DeviceProgressFragment newInstance(String param1, int device_type, DeviceTypeBean bean) {
        DeviceProgressFragment fragment = new DeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, device_type);
        args.putParcelable(ARG_PARAM3, bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No bean is stored here, so checkDeviceType always queries the server for fragments built
     * this way.
     */
    public static DeviceProgressFragment newInstanceForType(String param1, int device_type, int type) {
        DeviceProgressFragment fragment = new DeviceProgressFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, device_type);
        args.putInt(ARG_PARAM_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_PARAM_TYPE = "param_type";

    /**
     * Timers are cancelled before navigating so no later tick touches this fragment's views or
     * starts another flow.
     */
    private void showFailureAndRetry(String content) {
        cancelTimer();
        ToastUtil.postToastText(content);
        DeviceNavigator.openGlobalAddFailedDefault(getActivity(), deviceType, wifiUuid, false);
    }

    /**
     * When the type query errors, both timers start while deviceType is still unset; not found
     * leads to the scan page, and a bean asking for a reset opens the reset screen without
     * starting any timer.
     */
    private void checkDeviceType() {
        if (mDeviceTypeBean != null) {
            onDeviceTypeLoaded(mDeviceTypeBean);
            return;
        }
        DeviceTypeQuery2.getInstance().queryDeviceType(wifiUuid, new DeviceTypeQuery2.DeviceTypeCallback() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                start4GTimer();
                startWiFiTimer();
            }

            @Override
            public void onDeviceNotFound() {
                cancelTimer();
                DeviceNavigator.openDisScanDevice(getActivity());
            }

            @Override
            public void onSuccess(@NonNull DeviceTypeBean bean) {
                if (bean.isShouldReset()) {
                    Intent intent = new Intent(getContext(), ResetDeviceActivity.class);
                    intent.putExtra("device_type_bean", bean);
                    DeviceNavigator.openResetDevice(getActivity(), wifiUuid, intent);
                    return;
                }
                onDeviceTypeLoaded(bean);
            }
        });
    }

    /**
     * Starts a fresh scan, then reuses the hub's camera for the UUID or creates and registers one.
     * The UUID gets the separated prefix if it lacks it: wifi "ABC" becomes prefix + "ABC", while
     * an empty value is left as is. The listener is registered before connect so connection states
     * reach receiveUpdateConnectStates.
     */
    private void getWifiListFormCS(String wifi) {
        AccessPointScannerHolder.getScanner().startWifiScan(getContext());
        if (mCamera == null) {
            String uuid = wifi;
            if (!StringUtil.isEmpty(uuid)) {
                if (!uuid.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
                    uuid = ApNamePrefix.INSTANCE.getSeparatedPrefix() + uuid;
                }
            }
            AppLogger.logInfo("ApDeviceListActivity", "getWifiListFormCS uuid = " + uuid + ", wifi = " + wifi);
            if (CameraHub.getInstance().findCamera(uuid) != null) {
                mCamera = CameraHub.getInstance().findCamera(uuid);
                AppLogger.logInfo("ApDeviceListActivity", "gmCamera = " + mCamera);

            } else {
                AppLogger.logInfo("ApDeviceListActivity", "p2pId = " + "YOUR_P2P_ID");
                mCamera = new Cs2Camera(uuid, "YOUR_P2P_ID", "YOUR_P2P_USER", "YOUR_P2P_PASSWORD");
                CameraHub.getInstance().addCamera(mCamera);
            }
        }
        mCamera.registerICameraListener(this);
        mCamera.enableLanSearch();
        AppLogger.logInfo("ApDeviceListActivity", "getWifiListFormCS connect");
        mCamera.connect();
    }

    /**
     * Connects to the camera directly when the phone is already on the given AP,
     * otherwise asks the scanner to switch to that AP first.
     */
    private void connectApWifi(String wifi) {
        String curWifi = WifiConfigUtil.getCurrentSsid();
        AppLogger.logInfo("ApDeviceListActivity", "getWifiListFormCS2 curWifi = " + curWifi + ", wifi " + wifi);
        // An empty current SSID counts as not being on the AP; after connectWifiAsync, the new
        // connection is picked up by onWifiConnected through the monitor set in onResume.
        if (!TextUtils.isEmpty(curWifi) && TextUtils.equals(curWifi, wifi)) {
            getWifiListFormCS(wifi);
        } else {
            AppLogger.logInfo("ApDeviceListActivity", "addCameraWifi curWifi = " + curWifi + ", wifi " + wifi);
            AccessPointScannerHolder.getScanner().connectWifiAsync(wifi, getContext());
        }
    }

    /**
     * Stops the countdowns but leaves the host activity open beneath the lock-bell screen.
     */
    private void turnLockBellActivity() {
        cancelTimer();
        Intent intent = new Intent(getContext(), AddLockBellActivity.class);
        intent.putExtra("wifi_uuid", wifiUuid);
        intent.putExtra("device_type", deviceType);
        startActivity(intent);
    }

    private void cancel4GTimer() {
        if (timer4G != null) {
            timer4G.cancel();
            timer4G = null;
        }
    }

    /**
     * Reached from either timer's onFinish; the camera is disconnected and dropped from the hub so
     * it stops reporting states, then reportFailure(0) cancels the remaining timers and tells the
     * listener.
     */
    private void onAddTimeOut() {
        AppLogger.logInfo(TAG, "onFinish === ");
        progress.setProgress(TIME_OUT);
        tvProgress.setText("0");
        if (mCamera != null) {
            mCamera.disconnect();
            mCamera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(mCamera);
        }
        reportFailure(0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        AppLogger.logMessage("onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        //广播相关
        final IntentFilter filter = new IntentFilter();
        filter.addAction("add_device");
        receiver = new AddDeviceReceiver();
        // From Android 13, runtime receivers must declare whether they are exported;
        // RECEIVER_NOT_EXPORTED limits "add_device" to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }
        // The progress reset and title setup must come before checkDeviceType, because a bean from
        // the arguments makes it start timers synchronously that write to the progress bar.
        progress.setProgress(0);
        initTitle();
        checkDeviceType();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            wifiUuid = getArguments().getString(ARG_PARAM1);
            mDeviceTypeBean = getArguments().getParcelable(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cached so the receiver and the Wi-Fi monitor are registered and later unregistered on
        // the same activity.
        mActivity = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_device_connect, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        AppLogger.logMessage("onDetach");
        super.onDetach();
        // Timers are cancelled first so no tick runs against views of a detached fragment; the
        // monitor's listener is cleared before it is unregistered.
        cancelTimer();
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
        }
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
        mWifiHelper.setListener(null);
        mWifiHelper.unregister(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.logMessage("onPauseonPauseonPauseonPause===");
    }

    @Override
    public void onResume() {
        AppLogger.logMessage("onResume");
        // In scan-AP mode the Wi-Fi readiness check runs before super.onResume.
        if (GlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            WifiConnectHelper.ensureWifiReady(DeviceNavigator.resolveActivityContext(mActivity));
        }
        super.onResume();
        // Returning, for example from system Wi-Fi settings, with the camera already connected and
        // the AP known goes straight to the list page. Otherwise the monitor is registered only
        // while it has no listener, so repeated resumes don't stack registrations;
        // openWifiListPage and onDetach clear that listener.
        if (mCamera != null && mCamera.isConnected() && !StringUtil.isEmpty(mCurWifi)) {
            AppLogger.logMessage("isConnected===");
            openWifiListPage();
        } else {
            if (mWifiHelper.getListener() == null) {
                AppLogger.logMessage("isNotConnected===");
                mWifiHelper.register(mActivity);
                mWifiHelper.setListener(new WifiStateListener.Callback() {
                    @Override
                    public void onConnected() {
                        AppLogger.logMessage("onWifiConnected");
                        DeviceProgressFragment.this.onWifiConnected();
                    }

                    @Override
                    public void onDisconnected() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.logMessage("DeviceProgressFragment receiveUpdateConnectStates ====state ： " + state);
        if (mCamera != null && state == 2) {
            ThreadPool.runOnMainThread(this::onConnectStatusChanged);
        } else {
            if (state == 8 || state == 3) {
                AppLogger.logMessage("receiveUpdateConnectStates   === " + state);
                ThreadPool.postMainDelayed(this::retryConnect, 5000);
            }
        }
    }

    /**
     * WifiManager reports the SSID in quotes, which are stripped. Only SSIDs containing the device
     * AP prefix start a camera connection, so rejoining any other network does nothing here.
     */
    public void onWifiConnected() {
        final WifiManager wifiManager = (WifiManager) AppGlobals.getAppContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo info = wifiManager.getConnectionInfo();
        String wifi = info.getSSID();
        wifi = wifi.replace("\"", "");
        AppLogger.logInfo("ApDeviceListActivity", "wifiConnected wifi ====  " + wifi);
        if (!StringUtil.isEmpty(wifi)) {
            if (wifi.contains(ApNamePrefix.INSTANCE.getPrefix())) {
                getWifiListFormCS(wifi);
            }
        }
    }

    /**
     * Reads a shared-preferences flag; a missing key counts as false.
     */
    public static boolean isAddByApAfterScan() {
        Context context = AppGlobals.getApplication();
        if (SharedPrefsUtils.getBooleanOrFalse(context, "ADD_WIFI_DEVICE_BY_AP_AFTER_SCAN_QR_CODE")) {
            return true;
        }
        return false;
    }

    /**
     * Runs 5 seconds after a failing connection state is reported, on the main thread.
     */
    private void retryConnect() {
        mCamera.connect();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void addDeviceSuccess(boolean is4G, int isNoticeFreeCombo) {
        if (is4G) {
            Toast.makeText(getContext(), R.string.device_app_succeed_wait_online, Toast.LENGTH_LONG).show();
        }
        if (!StringUtil.isEmpty(mCurWifi) && mCurWifi.contains(wifiUuid) && mCurWifi.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
            com.brirolin.module.core.wifi.scan.WifiUtil.connectCameraWifi(getActivity(), mCurWifi);
            if (mCamera != null) {
                mCamera.unregisterICameraListener(this);
                CameraHub.getInstance().removeCamera(mCamera);
            }
        }
        if (canListen != null) {
            canListen.onDeviceAddSucceeded(deviceId, wifiUuid, authStatus, iccid, isNoticeFreeCombo);
        }
    }

    private void initViews(View rootView) {
        progress = rootView.findViewById(R.id.loading_progress);
        tvProgress = (TextView) rootView.findViewById(R.id.tv_progress);
    }

    /**
     * Every 10th tick (0, 10, 20, ...) while no AP is known, the latest scan is searched, or a new
     * scan is requested if nothing matches. A match cancels the 4G timer so only the Wi-Fi path
     * continues. Once the AP is known, every 30th tick reconnects to it if the camera is not
     * connected, the flag check passes and no global object is stored under that SSID.
     */
    private void startWiFiTimer() {
        doMatchWifi = 0;
        startWifiTime = System.currentTimeMillis();
        timer = new CountDownTimer(TIME_OUT, tikePer) {
            @Override
            public void onFinish() {
                AddDeviceAnalytics.trackCount(TAG, "wifi", TIME_OUT);
                onAddTimeOut();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed whole seconds: with 120000 ms left, (150000 - 120000) / 1000 = 30 and
                // the label shows 120. The bar only moves forward, so two timers running together
                // don't fight over it.
                int process = (int) (TIME_OUT - millisUntilFinished) / 1000;
                if (process > progress.getProgress()) {
                    progress.setProgress(process);
                    tvProgress.setText(String.format("%d", millisUntilFinished / 1000));
                }
                AppLogger.logInfo("ApDeviceListActivity", "startWifiTimer result.doMatch2 = " + doMatchWifi);
                if (doMatchWifi % 10 == 0) {
                    if (StringUtil.isEmpty(mCurWifi)) {
                        String wifi = findMatchWifi();
                        AppLogger.logInfo("ApDeviceListActivity", "result.wifi = " + wifi);
                        if (!StringUtil.isEmpty(wifi)) {
                            cancel4GTimer();
                            mCurWifi = wifi;
                            if (GlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
                                connectApWifi(mCurWifi);
                            } else {
                                openWifiListPage();
                            }
                        } else {
                            AccessPointScannerHolder.getScanner().startWifiScan(getActivity());
                        }
                    } else {
                        if (doMatchWifi % 30 == 0) {
                            if (mCamera != null && mCamera.isNotConnected2()) {
                                AppLogger.logInfo("ApDeviceListActivity", "mCamera.isNotConnected");
                                if (FlagCheck.isEnabled()) {
                                    Object object = AppGlobals.getInstance().getGlobalObject(mCurWifi);
                                    AppLogger.logMessage("mCurWifimCurWifimCurWifimCurWifi object" + object);
                                    if (object == null) {
                                        AppLogger.logMessage("mCurWifimCurWifimCurWifimCurWifi");
                                        connectApWifi(mCurWifi);
                                    }
                                }
                            }
                        }
                    }
                }
                doMatchWifi++;
            }
        };
        timer.start();
    }

    /**
     * Calls the bind request on ticks 0, 10, 20 and so on, about every 10 seconds; bind replies
     * decide whether polling stops.
     */
    private void start4GTimer() {
        doMatch4G = 0;
        start4GTime = System.currentTimeMillis();
        timer4G = new CountDownTimer(TIME_OUT, tikePer) {
            @Override
            public void onFinish() {
                AddDeviceAnalytics.trackCount(TAG, "4g", TIME_OUT);
                onAddTimeOut();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                int process = (int) (TIME_OUT - millisUntilFinished) / 1000;
                if (process > progress.getProgress()) {
                    progress.setProgress(process);
                    tvProgress.setText(String.format("%d", millisUntilFinished / 1000));
                }
                AppLogger.logMessage("start4GTimer result.doMatch = " + doMatch4G);
                AppLogger.logInfo(TAG, "process = " + process + "millisUntilFinished = " + millisUntilFinished);
                if (doMatch4G % 10 == 0) {
                    bindCame(false);
                }
                doMatch4G++;
            }
        };
        timer4G.start();
    }

    /**
     * The first SSID containing the UUID is returned, and later matches are ignored. Every network
     * whose SSID lacks the separated prefix goes into results once. Example with UUID "ABC":
     * prefix + "ABC" is returned and kept out of results, while "Home" is added.
     */
    private String findMatchWifi() {
        List<ScanResult> list = WifiUtil.removeDuplicateResults(WifiUtil.getScanResults(getContext()));
        results.clear();
        String wifi = "";
        for (ScanResult result : list) {
            AppLogger.logInfo("ApDeviceListActivity", "result.SSID = " + result.SSID + ", mUUID = " + wifiUuid);
            if (StringUtil.isEmpty(wifi)) {
                if (!TextUtils.isEmpty(result.SSID)) {
                    if (result.SSID.contains(wifiUuid)) {
                        wifi = result.SSID;
                    }
                }
            }
            if (!result.SSID.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix())) {
                if (!results.contains(result)) {
                    results.add(result);
                }
            }
        }
        return wifi;
    }

    /**
     * Only animates the countdown; its onFinish is empty, so on this path the end of the countdown
     * triggers no failure.
     */
    private void startProgressTimer() {
        retryTimer = new CountDownTimer(TIME_OUT, tikePer) {
            @SuppressLint("DefaultLocale")
            @Override
            public void onTick(long millisUntilFinished) {
                int process = (int) (TIME_OUT - millisUntilFinished) / 1000;
                if (process > progress.getProgress()) {
                    progress.setProgress(process);
                    tvProgress.setText(String.format("%d", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        retryTimer.start();
    }

    /**
     * Stops every countdown; called before each navigation or final outcome.
     */
    private void cancelTimer() {
        AppLogger.logInfo("ApDeviceListActivity", "cancelTimer");
        cancel4GTimer();
        cancelWiFiTimer();
        cancelProgressTimer();
    }

    /**
     * Codes used here: 0 for a countdown timeout and 2 for a failed 4G bind poll.
     */
    private void reportFailure(int error) {
        cancelTimer();
        if (canListen != null) {
            canListen.onAddFailed(error);
        }
    }

    /**
     * Records the Wi-Fi duration and looks up the camera. Outside scan-AP mode the hub's camera
     * for the UUID is removed. The monitor's listener is cleared so later Wi-Fi changes don't
     * reconnect, and then the list of home networks is passed on and the host activity finished.
     */
    private void openWifiListPage() {
        Activity activity = getActivity();
        cancelTimer();
        //统计wifi查找wifi耗时
        long time = System.currentTimeMillis() - startWifiTime;
        AddDeviceAnalytics.trackCount(TAG, "wifi", time);
        if (mCamera == null) {
            mCamera = CameraHub.getInstance().findCamera(wifiUuid);
        }
        if (!GlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            CameraHub.getInstance().removeCameraByUuid(wifiUuid);
        }
        mWifiHelper.setListener(null);
        if (AppInstallUtil.isActivityValid(activity)) {
            Intent intent = new Intent(activity, ApSetWifiActivityEx.class);
            AppLogger.logMessage("list size  ===== " + results.size());
            intent.putExtra("uuid", wifiUuid);
            intent.putExtra("wifi_list", results);
            intent.putExtra("wifi_uuid", wifiUuid);
            this.startActivityForResult(intent, 0);
            activity.finish();
        }
    }

    private void reAddFailure(String tips) {
        cancelTimer();
        ToastUtil.postToastText(tips);
        Intent intent = new Intent(mActivity, GlobalAddFailedActivity.class);
        intent.putExtra("wifi_uuid", wifiUuid);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    private void cancelProgressTimer() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * isRetry is true on the single-bind path and the delayed retries, and false for 4G polling;
     * the two handle errors differently below.
     */
    private void bindCame(boolean isRetry) {
        if (isOutOfDate) {
            AppLogger.logDebug(TAG, "bindDevice: loginStatusOutOfDate , skip");
            return;
        }
        AppLogger.logDebug(TAG, "bindDevice: checkBindDevice = " + isRetry);
        DeviceBinder.getInstance().bindDevice(wifiUuid, "scan", new DeviceBinder.BindCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                AppLogger.logDebug(TAG, "bindDevice: onError errorCode =" + errorCode + " , errorMsg = " + msg);
                // Error -200 carrying the need-login text stops everything and blocks later binds;
                // any other -200 message only shows a network toast, and polling carries on.
                if (errorCode == -200) {
                    String tips = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_need_login);
                    if (msg != null && msg.equals(tips)) {
                        isOutOfDate = true;
                        cancelTimer();
                    } else {
                        handleLoginError();
                    }
                } else {
                    // 如果是绑定的接口，维持现状不改变
                    if (isRetry) {
                        AppLogger.logDebug(TAG, "onResponseError " + errorCode);
                        // 51934 ends at the failure page, and 10003 is retried after 11 seconds
                        // while retry stays below 3. Other errors, and a third 10003, route by the
                        // scan flag and device type: doorbells to the AP guide, lock bells to
                        // their own screen (only without the flag), others to Wi-Fi setup.
                        if (errorCode == 51934) {
                            reAddFailure(msg);
                            return;
                        }
                        if (errorCode == 10003) {
                            retry++;
                            if (retry < 3) {
                                ThreadPool.postMainDelayed(this::retryBind, 11000);
                                return;
                            }
                        }
                        if (isAddByApAfterScan()) {
                            if (DeviceTypeHelper.isDoorBell(deviceType)) {
                                goToApGuide();
                            } else {
                                openApSetWifi();
                            }
                        } else {
                            if (DeviceTypeHelper.isDoorBell(deviceType)) {
                                goToApGuide();
                            } else if (DeviceTypeHelper.isLockBell(deviceType)) {
                                turnLockBellActivity();
                            } else {
                                openWifiListPage();
                            }

                        }
                    } else {
                        AppLogger.logInfo("ApDeviceListActivity", "errorCode" + errorCode + ", errorInfo = " + msg);
                        // 52000 and 50932 end the flow with the failure screen and the server's
                        // message.
                        if (errorCode == 52000 || errorCode == 50932) {
                            showFailureAndRetry(msg);
                            return;
                        }
                        // doMatch4G counts 4G ticks, so before tick 150 a 51934 ends at the
                        // failure page while 51933 is ignored and the next poll tries again. At or
                        // beyond 150 both fall through to reportFailure(2).
                        if ((errorCode == 51933 || errorCode == 51934) && doMatch4G < 150) {
                            if (errorCode == 51934) {
                                reAddFailure(msg);
                            }
                            return;
                        }
                        // Other errors show the server's message first; 51933 stays silent even
                        // when it fails the flow.
                        if (errorCode != 51933) {
                            ToastUtil.postToastText(msg);
                        }
                        reportFailure(2);
                    }
                }
            }

            // Member of the anonymous callback, so the delayed this::retryBind above calls it.
            private void retryBind() {
                bindCame(true);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(BindDeviceBean content) {
                AppLogger.logDebug(TAG, "bindDevice: onSuccess content =" + content);
                deviceId = content.getId();
                iccid = content.getIccid();
                authStatus = content.getAuth_status();
                cancelTimer();
                //统计4G耗时
                long time = System.currentTimeMillis() - start4GTime;
                AddDeviceAnalytics.trackCount(TAG, "4g", time);
                addDeviceSuccess(false, content.getIs_notice_free_combo());
            }
        });
    }

    /**
     * Only the Wi-Fi timer is cancelled here directly; openWifiListPage then cancels the others.
     */
    private void onConnectStatusChanged() {
        cancelWiFiTimer();
        AppLogger.logMessage("receiveUpdateConnectStates ====");
        openWifiListPage();
    }

    private void cancelWiFiTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void initTitle() {
        // AddFragmentTabActivity hosts this fragment too, with its own back button.
        if (!(getActivity() instanceof ScanQrcodeActivity)) {
            return;
        }
        ScanQrcodeActivity host = (ScanQrcodeActivity) getActivity();
        host.setRightButtonsVisible(false);
        host.setLeftButtonTopMargin(0);
        host.getBackLeftButton().setImageResource(R.drawable.ic_back_btn);
        host.getBackLeftButton().setOnClickListener(this::onBackClicked);
    }

    /**
     * Restores the Wi-Fi saved in onDeviceTypeLoaded and drops the camera from the hub before
     * going to the device list.
     */
    private void onBackClicked(View v) {
        AppLogger.logMessage("onActivityCreated addFragmentTabActivity.getBackButton().setOnClickListene");
        AddDeviceAnalytics.trackClick(TAG, "back_left_btn");
        com.brirolin.module.core.wifi.scan.WifiUtil.reconnectCurrentWifi();
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
            CameraHub.getInstance().removeCamera(mCamera);
        }
        DeviceNavigator.openDeviceListActivity(getActivity());
    }

    /**
     * The phone's current Wi-Fi is saved first so the back button can restore it. 4G types only
     * poll binding. In scan-AP mode, non-bell devices run both timers in a race. Everything else
     * does one bind with the display-only timer.
     */
    private void onDeviceTypeLoaded(DeviceTypeBean bean) {
        deviceType = bean.getDevice_type();
        com.brirolin.module.core.wifi.scan.WifiUtil.saveCurrentWifi();
        AppLogger.logMessage("getDevice_type = " + deviceType);
        if (DeviceTypeHelper.is4GDevice(deviceType)) {
            start4GTimer();
        } else if (DeviceTypeHelper.isCar(deviceType)) {
        } else {
            if (GlobalConfigHelper.getInstance().isAddDeviceByScanAp() && !DeviceTypeHelper.isLockBell(deviceType)
                    && !DeviceTypeHelper.isDoorBell(deviceType)) {
                start4GTimer();
                startWiFiTimer();
            } else {
                startProgressTimer();
                bindCame(true);
            }
        }
    }

    /**
     * Active doorbells go to Wi-Fi setup (the AP variant when the scan flag is set); other
     * doorbells go to the AP guide. The host activity is finished in the branches that launch an
     * activity here.
     */
    private void goToApGuide() {
        cancelTimer();
        if (DeviceTypeHelper.isActiveDoorBellDevice(deviceType)) {
            if (isAddByApAfterScan()) {
                openApSetWifi();
            } else {
                Intent intent = new Intent(getContext(), ApSetWifiActivityEx.class);
                intent.putExtra("device_type", deviceType);
                intent.putExtra("wifi_uuid", wifiUuid);
                startActivity(intent);
                getActivity().finish();
            }
        } else {
            Intent intent = new Intent(getContext(), ApGuideActivity.class);
            intent.putExtra("wifi_uuid", wifiUuid);
            intent.putExtra("device_type", deviceType);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Same preparation as openWifiListPage, but the UUID is passed with the separated prefix
     * ensured: "ABC" becomes prefix + "ABC", and an already prefixed UUID is kept.
     */
    private void openApSetWifi() {
        Activity activity = getActivity();
        cancelTimer();
        long time = System.currentTimeMillis() - startWifiTime;
        AddDeviceAnalytics.trackCount(TAG, "wifi", time);
        if (mCamera == null) {
            mCamera = CameraHub.getInstance().findCamera(wifiUuid);
        }
        if (!GlobalConfigHelper.getInstance().isAddDeviceByScanAp()) {
            CameraHub.getInstance().removeCameraByUuid(wifiUuid);
        }
        mWifiHelper.setListener(null);
        if (AppInstallUtil.isActivityValid(activity)) {
            Intent intent = new Intent(activity, ApSetWifiActivity.class);
            intent.putExtra("ApSetWifiActivity_uuid", wifiUuid.startsWith(ApNamePrefix.INSTANCE.getSeparatedPrefix()) ? wifiUuid : (ApNamePrefix.INSTANCE.getSeparatedPrefix() + wifiUuid));
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Must be set before an outcome arrives; with no listener, success and failure results are
     * dropped.
     */
    public void setResultListener(AddDeviceFlowListener listener) {
        canListen = listener;
    }

    /**
     * A missing "ext_device_id" extra reads as 0 and is ignored; only a positive id counts as a 4G
     * success.
     */
    private class AddDeviceReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!StringUtil.isEmpty(action) && action.equals("add_device")) {
                deviceId = intent.getLongExtra("ext_device_id", 0);
                if (deviceId > 0) {
                    addDeviceSuccess(true, 1);
                }
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] imgData) {
    }

    /**
     * The bind request itself failed (no network or no answer, not an expired login): the user
     * is told, and the next tick binds again.
     */
    private void handleLoginError() {
        ToastUtil.showNoNetworkToast(getContext());
    }
}
