/*
 * Drives a device reboot screen. A tap checks the device is online, connects if needed, sends the
 * reboot command and runs a 90-second countdown. During the countdown the camera is reconnected,
 * or its password refetched, until a connection callback reports success. Progress is stored as a
 * DeviceReboot row keyed by camera uid and rewritten on every tick, so reopening the screen on
 * Wi-Fi resumes the countdown. The flags rebooting, connectAttempted and rebootFinished, plus the
 * progress bar's visibility, are shared by the timer, click handler, password callback and
 * connection listener to choose what to show.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.bean.DeviceReboot;
import com.tg.app.bean.DeviceReboot_;
import com.tg.app.camera.Camera;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.CustomCircleProgressBar;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.media.OnICameraListener;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import api.BizApiProvider;

import java.util.HashMap;

public class RebootActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String TAG = "RebootActivity";
    /**
     * Full countdown length in seconds. onCreate also uses it as the cutoff for resuming a stored
     * reboot.
     */
    private int rebootDuration = 90; // 重启倒计时秒数
    private int tickInterval = 1000;  // 倒计时每次间隔
    /**
     * While true, the timer stops retrying. It is set when a password fetch leads to a connect
     * call or finds the camera connected, and cleared by any connection state other than 1, 2 or
     * 5.
     */
    private boolean connectAttempted = false; // 是否进行过重连请求
    private CountDownTimer countDownTimer;
    /**
     * Set by showRebootSuccess and cleared on each tap. onFinish shows the failure view only while
     * it is false.
     */
    private boolean rebootFinished = false;
    private CustomCircleProgressBar progressBar; // 进度条
    private TextView progressText;
    private ImageView statusImage; // 重启状态图片（成功、失败、默认待重启）
    private TextView statusText; // 重启状态文本
    private ImageView connectLoadingImage; // 连接中图标
    private View rebootLayout; // 重启按钮容器
    private TextView errorText; // 错误提示提示
    private int rebootStep = 1;
    private Camera camera;
    /**
     * Connection callbacks act only while this is true. It is set by a tap or a countdown start,
     * and cleared by the idle view or by clearing the record.
     */
    private boolean rebooting = false;
    private DeviceReboot deviceReboot;
    private Box<DeviceReboot> rebootBox;
    /**
     * Once fetchDevicePassword sets this, nothing here clears it, so every later successful fetch
     * also calls connect.
     */
    private boolean passwordUpdated = false;

    /**
     * 清除重启记录
     */
    private void clearRebootRecord() {
        rebooting = false;
        if (rebootBox != null) {
            // Removes only the first row whose uuid equals the camera uid, compared
            // case-sensitively.
            DeviceReboot reboot = rebootBox.query().equal(DeviceReboot_.uuid, camera.uid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
            if (reboot != null) {
                rebootBox.remove(reboot);
            }
        }

    }

    /**
     * 发送重启命令
     */
    private void sendRebootCommand() {
        // Sends command 32784 with a one-byte zero payload, then restarts the full 90-second
        // countdown. Resetting createdAt on an existing row makes a resumed screen measure elapsed
        // time from this send.
        camera.sendIOCtrl(32784, new byte[1]);
        rebootDuration = 90;
        connectAttempted = false;
        startCountdown(90);
        if (deviceReboot != null) {
            deviceReboot.createdAt = System.currentTimeMillis();
        }
    }

    /**
     * 重启页面初始状态
     */
    private void showRebootIdle() {
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.mipmap.icon_device_reboot);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(R.string.device_reboot_btn_mark);
        rebooting = false;
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(int countdown) {
        rebooting = true;
        connectLoadingImage.setAnimation(null);
        connectLoadingImage.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // The progress bar becoming visible is the signal receiveUpdateConnectStates later uses to
        // tell a post-reboot connection from the connection made before sending.
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        // The button stays disabled until showRebootFailure re-enables it, which blocks a second
        // reboot during the countdown.
        rebootLayout.setClickable(false);
        rebootLayout.setEnabled(false);
        errorText.setVisibility(View.GONE);
        countDownTimer = new CountDownTimer((long) countdown * 1000, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated. For example, 89999 ms shows 89.
                int progressValue = (int) (millisUntilFinished / 1000);
                progressBar.setProgress(progressValue);
                progressText.setText(String.format("%d", progressValue));
                // From 60 seconds left, until a connect attempt is recorded, a retry happens on
                // every third second (60, 57, 54…). With LAN search enabled the camera is
                // reconnected if it is not connected; otherwise the server password is fetched.
                if (progressValue <= 60 && !connectAttempted) {
                    if (progressValue % 3 == 0) {
                        AppLogger.log("RebootActivity", "getPassword");
                        if (CameraHub.getInstance().getLanSearchEnabled()) {
                            if (!camera.isConnected()) {
                                camera.connect();
                            }
                        } else {
                            fetchDevicePassword();
                        }
                    }
                }
                // Writing the row on each tick keeps it present for a resume. The first tick
                // creates it if sendRebootCommand had no row to stamp.
                saveRebootRecord();
            }

            @Override
            public void onFinish() {
                // showRebootSuccess cancels the timer, so this runs only when time runs out. The
                // stored row is removed either way.
                if (!rebootFinished) {
                    showRebootFailure();
                }
                clearRebootRecord();
            }
        }.start();
    }

    /**
     * 保存重启信息
     */
    private void saveRebootRecord() {
        // 记录重启开始时间
        if (rebootBox != null) {
            // A new row is stamped with the current time. An existing row keeps its createdAt, so
            // the elapsed time keeps counting across screen reopenings. Once onDestroy nulls the
            // box, nothing is written.
            if (deviceReboot == null) {
                deviceReboot = new DeviceReboot();
                deviceReboot.uuid = camera.uid;
                deviceReboot.createdAt = System.currentTimeMillis();
            }
            rebootBox.put(deviceReboot);
        }
    }

    /**
     * 重启成功切换视图
     */
    private void showRebootSuccess() {
        // Marking the reboot finished and cancelling the timer stops onFinish from later replacing
        // this view with the failure view.
        progressBar.setProgress(0);
        rebootFinished = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        clearRebootRecord();
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusImage.setImageResource(R.mipmap.icon_device_reboot_success);
        statusText.setText(R.string.device_reboot_success);
    }

    /**
     * 获取设备密码
     */
    private void fetchDevicePassword() {
        // The password is requested by device id on an IO thread, and the result is handled on the
        // main thread.
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", String.valueOf(camera.deviceId));
        BizApiProvider.getBizApi().getDevicePassword(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<DeviceItem>() {
                    @Override
                    protected void onSuccess(DeviceItem data) {
                        if (camera != null) {
                            // A camera that is already connected counts as a successful reboot.
                            // Otherwise a server password that differs from camera.checkPwd is
                            // handed to disableLanSearch and remembered, and the connect call that
                            // follows ends the timer's retries.
                            if (camera.isConnected()) {
                                connectAttempted = true;
                                showRebootSuccess();
                            } else {
                                if (!TextUtils.equals(data.password, camera.checkPwd)) {
                                    camera.disableLanSearch(data.password);
                                    passwordUpdated = true;
                                }
                            }
                            if (passwordUpdated) {
                                connectAttempted = true;
                                camera.connect();
                            }
                        }
                    }
                });
    }

    /**
     * 重启失败切换视图
     */
    private void showRebootFailure() {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        statusImage.setImageResource(R.mipmap.icon_device_reboot_failure);
        statusText.setText(R.string.device_reboot_failure);
        // Re-enabling the button lets the user try the reboot again.
        rebootLayout.setClickable(true);
        rebootLayout.setEnabled(true);
        errorText.setText(R.string.reboot_reboot_error);
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * 开始连接动画
     */
    private void startConnectAnimation() {
        // A 900 ms linear full turn around the image centre, repeating until startCountdown or a
        // failed connection clears it.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(900L);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        connectLoadingImage.startAnimation(animation);
        connectLoadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.device_reboot);
        rebootLayout = findViewById(R.id.reboot_layout);
        progressBar = findViewById(R.id.reboot_progress);
        statusImage = findViewById(R.id.iv_reboot_status_img);
        statusText = findViewById(R.id.tv_reboot_status_text);
        progressText = findViewById(R.id.tv_reboot_progress);
        errorText = findViewById(R.id.tv_reboot_error);
        connectLoadingImage = findViewById(R.id.iv_device_reboot_connect_loadding);
        rebootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline device only gets a toast; no state changes.
                if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                    ToastUtil.postToastRes(R.string.txt_network_anomaly);
                    return;
                }
                rebootFinished = false;
                errorText.setVisibility(View.GONE);
                // 执行重启操作
                if (camera != null) {
                    rebootStep = 1;
                    rebooting = true;
                    // If the camera is not connected, the command is deferred.
                    // receiveUpdateConnectStates sends it when state 2 arrives while rebooting is
                    // true and the progress bar is still hidden.
                    if (camera.isConnected()) {
                        sendRebootCommand();
                    } else {
                        camera.connect();
                        statusImage.setVisibility(View.GONE);
                        statusText.setText(R.string.reboot_connecting);
                        startConnectAnimation();
                    }
                }
            }
        });
        setupBackToolbar();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reboot);
        hideActionBar();
        initView();
        rebootBox = ObjectBoxUtil.getDeviceRebootBox();
        camera = CameraHub.getInstance().findCamera(getIntent().getStringExtra("camera_ext_uuid"));
        // Without Wi-Fi, any stored record for this camera is dropped, so no countdown resumes.
        if (camera != null && !WifiHelper.isWifiConnected(AppGlobals.getApplication())) {
            clearRebootRecord();
        }
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);

            if (WifiHelper.isWifiConnected(AppGlobals.getApplication())) {
                if (rebootBox != null) {
                    deviceReboot = rebootBox.query().equal(DeviceReboot_.uuid, camera.uid, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
                    if (deviceReboot != null) {
                        // Elapsed seconds since the stored start decide whether to resume. For
                        // example, 30 s elapsed with the camera disconnected gives
                        // startCountdown(60). A connected camera resumes only under 25 s, so 10 s
                        // gives 80; any other case deletes the row.
                        long duration = (System.currentTimeMillis() - deviceReboot.createdAt) / 1000;
                        if (duration < rebootDuration && !camera.isConnected()) {
                            startCountdown((int) (rebootDuration - duration));
                        } else if (camera.isConnected() && duration < 25) {
                            startCountdown((int) (rebootDuration - duration));
                        } else {
                            clearRebootRecord();
                        }
                    }
                }
            } else {
                clearRebootRecord();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and nulling the box stop further ticks and row writes after the
        // screen closes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        deviceReboot = null;
        rebootBox = null;
    }

    @Override
    protected void onSettingsInit() {
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {

    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Every view change from a connection state is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // State 2 while rebooting means success if the countdown bar is showing. If the
                // bar is hidden, the connection was made for a tap, so the reboot command is sent
                // now.
                if (state == 2) {
                    if (rebooting) {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            showRebootSuccess();
                        } else {
                            sendRebootCommand();
                        }
                    }
                } else if (state == 5) {
                    fetchDevicePassword();
                } else if (state != 1) {
                    if (progressBar.getVisibility() != View.VISIBLE && rebooting) {
                        showRebootIdle();
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.reboot_connect_error);
                        connectLoadingImage.setAnimation(null);
                        connectLoadingImage.setVisibility(View.GONE);
                    }
                    connectAttempted = false;
                }
            }
        });
        AppLogger.log(TAG, "Cs2Camera receiveUpdateConnectStates " + state);
    }
}
