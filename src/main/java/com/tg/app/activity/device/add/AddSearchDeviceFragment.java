/*
 * Lists nearby device access points from the Wi-Fi scan results, showing each one's device id, and
 * on a tap asks the listener to start that device's progress step. A search runs once when the
 * view is built and again on each Retry tap. An empty result shows the none text and reports a
 * failed search.
 */
package com.tg.app.activity.device.add;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;

import java.util.ArrayList;
import java.util.List;

import addflow.AddDeviceFlowListener;

/**
 * Devices nearby: the Wi-Fi scan's device access points (named with the AP prefix and the device
 * id). Picking one starts its add.
 */
public class AddSearchDeviceFragment extends Fragment {
    /**
     * Optional; with none set, taps and empty results change only the screen.
     */
    private AddDeviceFlowListener listener;
    /**
     * Backs the adapter directly, so it is rebuilt in place and the adapter notified rather than
     * replaced.
     */
    private final List<String> deviceIds = new ArrayList<>();

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lan_search, container, false);
        TextView state = root.findViewById(R.id.tv_lan_search_state);
        ListView listView = root.findViewById(R.id.lv_lan_search_devices);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, deviceIds);
        listView.setAdapter(adapter);
        // position indexes deviceIds, which the adapter shows in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.startDeviceProgress(deviceIds.get(position), AddFragmentTabActivity.PROGRESS_STATE_17);
            }
        });
        root.findViewById(R.id.btn_lan_search_retry).setOnClickListener(v -> search(adapter, state));
        search(adapter, state);
        return root;
    }

    /**
     * Reads the scan results available at call time; the list is cleared first so a retry keeps no
     * ids from an earlier search.
     */
    private void search(ArrayAdapter<String> adapter, TextView state) {
        deviceIds.clear();
        String prefix = ApNamePrefix.INSTANCE.getSeparatedPrefix();
        for (ScanResult result : ApSearchDeviceListActivity.filterScanResults(requireContext().getApplicationContext(), prefix, false)) {
            // Cuts prefix.length() characters off the front: with a 4-character prefix, a
            // 10-character SSID yields its last 6, so this needs the filter to return only SSIDs
            // that begin with the prefix.
            deviceIds.add(result.SSID.substring(prefix.length()));
        }
        adapter.notifyDataSetChanged();
        state.setText(deviceIds.isEmpty() ? R.string.lan_search_none : R.string.txt_nearby_device);
        // The failure is reported on every empty result, including each empty retry.
        if (deviceIds.isEmpty() && listener != null) {
            listener.onSearchFailed();
        }
    }
}
