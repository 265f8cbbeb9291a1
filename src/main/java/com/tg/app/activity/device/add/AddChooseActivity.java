package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

/**
 * The ways to add a device: scan the device's QR code, its own Wi-Fi access point, Bluetooth, a
 * wired (LAN) device, a 4G device, or a search for devices nearby.
 */
public class AddChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_add_choose);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.add_choose_title);
        findViewById(R.id.rl_add_choose_qrcode).setOnClickListener(v -> startActivity(new Intent(this, ScanQrcodeActivity.class)));
        findViewById(R.id.rl_add_choose_ap).setOnClickListener(v -> startActivity(new Intent(this, ApGuideActivity.class)));
        findViewById(R.id.rl_add_choose_bluetooth).setOnClickListener(v -> startActivity(new Intent(this, BluetoothDeviceSetWifiActivity.class)));
        findViewById(R.id.rl_add_choose_lan).setOnClickListener(v -> DeviceNavigator.openAddDeviceTab(this, AddFragmentTabActivity.TYPE_LAN));
        findViewById(R.id.rl_add_choose_4g).setOnClickListener(v -> DeviceNavigator.openAddDeviceTab(this, AddFragmentTabActivity.TYPE_SIM));
        findViewById(R.id.rl_add_choose_search).setOnClickListener(v -> DeviceNavigator.openAddDeviceTab(this, AddFragmentTabActivity.TYPE_SEARCH_DEVICE));
    }
}
