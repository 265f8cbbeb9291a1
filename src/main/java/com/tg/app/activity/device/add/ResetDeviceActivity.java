package com.tg.app.activity.device.add;

import android.os.Bundle;

import com.base.BaseActivity;
import com.brirolin.feature.data.structure.DeviceTypeBean;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

/**
 * Tells the user to reset the device ("wifi_uuid"), then adds it again. A device the server asked
 * to be reset comes with its "device_type_bean", which the next add uses without a new lookup.
 */
public class ResetDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_reset_device);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.device_reset);
        findViewById(R.id.btn_reset_device_next).setOnClickListener(v -> {
            String uuid = getIntent().getStringExtra("wifi_uuid");
            DeviceTypeBean bean = getIntent().getParcelableExtra("device_type_bean");
            if (bean != null) {
                DeviceNavigator.openScanQrcode(this, uuid, ScanQrcodeActivity.EXTRA_DEVICE_SHOULD_RESET, bean);
            } else {
                DeviceNavigator.openScanQrcodeNoType(this, uuid, ScanQrcodeActivity.ACTION_RESET);
            }
        });
    }
}
