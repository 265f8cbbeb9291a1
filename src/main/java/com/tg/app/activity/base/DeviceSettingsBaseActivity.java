/*
 * Base for device settings screens that wait for a device to confirm a change. startTimeout clears
 * settingsCompleted and posts a 15-second timer on handler. onSettingsSuccess marks the change as
 * done and cancels the timer. If the timer fires first, showSettingFailed shows a toast and calls
 * onSettingsInit so a subclass can restore its controls. The back key and the toolbar back button
 * cancel the timer and finish when canFinish allows, and results go out as an
 * "Intent_action_device_settings" broadcast.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

public abstract class DeviceSettingsBaseActivity extends BaseActivity{

    /**
     * Created while the activity is constructed, so it posts to the looper of the constructing
     * thread.
     */
    public Handler handler = new Handler();
    public Runnable timeoutRunnable;
    /**
     * Checked only when the timer fires, to skip the failure toast after a success.
     */
    public Boolean settingsCompleted = false;
    /** The title of the settings item that opened this screen, if the opener passed one. */
    protected String mTitle;

    public DeviceSettingsBaseActivity() {
        // Built once in the constructor, so postDelayed and removeCallbacks use the same instance;
        // removeCallbacks matches the runnable by identity.
        timeoutRunnable = this::onSettingsTimeout;
    }

    /**
     * 设置超时
     */
    private void onSettingsTimeout() {
        if (!settingsCompleted) {
            showSettingFailed();
        }
    }

    /**
     * 返回键
     */
    private void onBackToolbarClick(View v) {
        // Cancels the pending timer before leaving, even if canFinish then keeps the screen open.
        handler.removeCallbacks(timeoutRunnable);
        if (canFinish()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("device_setting_item_title");
    }

    protected void onSettingsInit(){

    }

    /**
     * 设置超时时间 15s
     */
    public void startTimeout() {
        settingsCompleted = false;
        // Each call posts again, but removeCallbacks removes every pending post of this runnable,
        // so one success cancels them all.
        handler.postDelayed(timeoutRunnable, 15000);
    }

    protected boolean canFinish(){
        return true;
    }

    /**
     * 设置失败
     */
    protected void showSettingFailed() {
        showToast(R.string.setting_fail);
        onSettingsInit();
    }

    /**
     * 返回键事件设置
     */
    public void setupBackToolbar() {
        if (findViewById(R.id.back_toolbar) != null) {
            findViewById(R.id.back_toolbar).setOnClickListener(this::onBackToolbarClick);
        }
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(timeoutRunnable);
        if (canFinish()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending callback, the timer included, so no failure toast fires after the
        // screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置成功
     */
    public void onSettingsSuccess() {
        settingsCompleted = true;
        handler.removeCallbacks(timeoutRunnable);
    }

    public void sendSettingsInfo(DeviceSettingsInfo settingsInfo) {
        sendSettingsBroadcast(settingsInfo, null);
    }

    public void sendSettingsBroadcast(DeviceSettingsInfo settingsInfo, DeviceItem deviceItem) {
        // The device info extra is added only when deviceItem is given; sendSettingsInfo always
        // passes null.
        Intent intent = new Intent();
        intent.setAction("Intent_action_device_settings");
        intent.putExtra("settings_ext_device_info", settingsInfo);
        if (deviceItem != null) {
            intent.putExtra("ext_device_info", deviceItem);
        }
        sendBroadcast(intent);
    }
}
