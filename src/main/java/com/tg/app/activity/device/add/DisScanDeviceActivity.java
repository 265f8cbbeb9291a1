/*
 * Screen shown when no device was found during the access-point search, offering two ways out:
 * back to the device list, or a new search.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

/**
 * 设备未发现
 */
public class DisScanDeviceActivity extends BaseActivity {
    @Override
    public void initView() {
        modifyToolBar(null , false);
        setClickBack(null);
        // Both buttons hand navigation to DeviceNavigator: home opens the device list, and retry
        // reopens the AP search list.
        findViewById( R.id.device_ap_add_back_to_home ).setOnClickListener(DisScanDeviceActivity.this::backToHome);
        findViewById( R.id.device_ap_add_again ).setOnClickListener(DisScanDeviceActivity.this::retryScan);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ap_dis_scan);
        hideActionBar();
        initView();
    }

    private void backToHome(View view) {
        DeviceNavigator.openDeviceListActivity(this);
    }


    private void retryScan(View view) {
        DeviceNavigator.openApSearchDeviceList(this);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
