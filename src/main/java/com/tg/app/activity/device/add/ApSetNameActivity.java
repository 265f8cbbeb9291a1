package com.tg.app.activity.device.add;

import android.os.Bundle;

import com.base.BaseActivity;
import com.tg.app.R;

/**
 * Names a device the add flow has just bound (AP, BLE and 4G adds end here); it hosts
 * SetDeviceNameFragment, which opens the device list once the name is stored.
 */
public class ApSetNameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_ap_set_name);
        if (savedInstanceState == null) {
            initView();
        }
    }

    @Override
    protected void initView() {
        SetDeviceNameFragment fragment = SetDeviceNameFragment.newInstance(
                getIntent().getLongExtra("device_id", 0),
                getIntent().getStringExtra("device_uuid"),
                getIntent().getIntExtra("authStatus", 0),
                getIntent().getStringExtra("device_iccid"));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_set_name_container, fragment).commit();
    }
}
