package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.widget.TextView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

/**
 * "Adding failed": the device did not join the Wi-Fi or the server never reported the bind (a
 * wrong Wi-Fi password or a timeout). The user tries again or goes back to the device list.
 */
public class GlobalAddFailedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_global_add_failed);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.add_failed_title);
        String uuid = getIntent().getStringExtra("wifi_uuid");
        TextView reason = findViewById(R.id.tv_add_failed_reason);
        reason.setText(getIntent().getBooleanExtra("device_bluetooth", false)
                ? R.string.add_failed_reason_bluetooth : R.string.add_failed_reason_wifi);
        findViewById(R.id.btn_add_failed_retry).setOnClickListener(v -> {
            // A device whose uuid is known is reset and added again; otherwise the add starts over.
            if (uuid != null && !uuid.isEmpty() && !getIntent().getBooleanExtra("EXT_GO_ADD_HOME_WHEN_RE_ADD", false)) {
                DeviceNavigator.openResetDevice(this, uuid, null);
            } else {
                DeviceNavigator.openAddDevice(this);
            }
            finish();
        });
        findViewById(R.id.btn_add_failed_home).setOnClickListener(v -> {
            DeviceNavigator.openDeviceListActivity(this);
            finish();
        });
    }
}
