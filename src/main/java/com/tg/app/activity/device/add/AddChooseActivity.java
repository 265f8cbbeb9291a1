/*
 * Offers each way of adding a device as a tappable row and routes a tap to the matching screen.
 * The QR scanning and AP guide rows open their screens directly. The LAN, 4G and nearby-search
 * rows open the tabbed add screen with their type. The Bluetooth row first runs a BLE scan, and
 * the first device whose name passes the name filter stops that scan and opens the BLE Wi-Fi
 * screen with the device and an id taken from its name.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;
import com.brirolin.feature.binding.search.AicamNameFilter;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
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

    /**
     * Each row is wired once here; the three tab rows differ only in the type constant they pass
     * to DeviceNavigator.openAddDeviceTab.
     */
    @Override
    protected void initView() {
        modifyToolBar(R.string.add_choose_title);
        findViewById(R.id.rl_add_choose_qrcode).setOnClickListener(v -> startActivity(new Intent(this, ScanQrcodeActivity.class)));
        findViewById(R.id.rl_add_choose_ap).setOnClickListener(v -> startActivity(new Intent(this, ApGuideActivity.class)));
        findViewById(R.id.rl_add_choose_bluetooth).setOnClickListener(v -> searchBluetoothDevice());
        findViewById(R.id.rl_add_choose_lan).setOnClickListener(v -> DeviceNavigator.openAddDeviceTab(this, AddFragmentTabActivity.TYPE_LAN));
        findViewById(R.id.rl_add_choose_4g).setOnClickListener(v -> DeviceNavigator.openAddDeviceTab(this, AddFragmentTabActivity.TYPE_SIM));
        findViewById(R.id.rl_add_choose_search).setOnClickListener(v -> DeviceNavigator.openAddDeviceTab(this, AddFragmentTabActivity.TYPE_SEARCH_DEVICE));
    }

    /**
     * Bluetooth: the first device nearby whose name carries the device prefix is handed to the
     * Wi-Fi step, which sends it the network over BLE.
     */
    private void searchBluetoothDevice() {
        BluetoothClient client = new BluetoothClient(this);
        // searchBluetoothLeDevice(5000) asks for a 5000 ms BLE scan; if it ends with no match
        // nothing happens, since the start, stop and cancel callbacks are empty.
        client.search(new SearchRequest.Builder().searchBluetoothLeDevice(5000).build(), new SearchResponse() {
            @Override
            public void onDeviceFounded(SearchResult device) {
                // Results that arrive once the activity is finishing, or from devices whose name
                // the filter rejects, are ignored and the scan keeps going.
                if (isFinishing() || !new AicamNameFilter().matches(device.getName())) {
                    return;
                }
                // Only the first match is wanted, so the scan is stopped before leaving for the
                // Wi-Fi screen.
                client.stopSearch();
                Intent intent = new Intent(AddChooseActivity.this, BluetoothDeviceSetWifiActivity.class);
                intent.putExtra("device_bluetooth", device);
                // The id is the device name with every occurrence of the separated AP prefix
                // removed: with prefix P, the name P + "123" gives "123".
                intent.putExtra(BluetoothDeviceSetWifiActivity.EXTRA_WIFI_UUID, device.getName().replace(ApNamePrefix.INSTANCE.getSeparatedPrefix(), ""));
                startActivity(intent);
            }

            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }
}
