package com.tg.app.activity.device.add;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.base.BaseActivity;

/**
 * Base of the screens that add a device through its own Wi-Fi access point. While the screen is
 * in front it follows the phone's Wi-Fi: new scan results, Wi-Fi turned off or on, and the
 * connection dropping.
 */
public abstract class ApBaseActivity extends BaseActivity {
    private boolean firstResults;
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
                onWifiListChanged();
                if (firstResults) {
                    firstResults = false;
                    onLoadingDone();
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                if (state == WifiManager.WIFI_STATE_DISABLED) {
                    onWifiUnavailable();
                } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                    onRefresh();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null && info.getState() == NetworkInfo.State.DISCONNECTED) {
                    onWifiIdle();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        firstResults = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
        onResumeExtra();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(wifiReceiver);
        super.onPause();
    }

    /** New Wi-Fi scan results are there. */
    protected void onWifiListChanged() {
    }

    /** Wi-Fi was turned off. */
    protected void onWifiUnavailable() {
    }

    /** The phone's Wi-Fi connection dropped. */
    protected void onWifiIdle() {
    }

    /** Wi-Fi was turned on again: the list can be looked up anew. */
    public void onRefresh() {
    }

    /** The first results after the screen came to the front. */
    protected void onLoadingDone() {
        hideLoading();
    }

    /** Runs at the end of each onResume. */
    public void onResumeExtra() {
    }
}
