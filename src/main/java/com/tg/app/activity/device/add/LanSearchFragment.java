/*
 * Finds devices on the LAN by sending a UDP search and lists each new responder as its sn and IP;
 * a tap stops searching and asks the callback to start that device's progress step. Socket
 * callbacks are posted to a main-thread handler, so all list updates run on the main thread. Each
 * search, from view creation or Retry, first tears down the previous socket and timeout. After 30
 * seconds the socket stops and, if nothing was found, the none text shows and a failed search is
 * reported. Leaving the view stops everything.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.network.socket.UdpLanSocket;
import com.welveto.custom.base.UDPDevice;

import java.util.ArrayList;
import java.util.List;

import addflow.AddDeviceFlowListener;

/**
 * Wired add: devices on the phone's LAN answer a UDP broadcast; the user picks one and the host
 * binds it. Nothing found in 30 seconds reports a failed search.
 */
public class LanSearchFragment extends Fragment {
    /**
     * 30 * 1000 = 30000 ms.
     */
    private static final long SEARCH_TIMEOUT_MS = 30 * 1000L;

    /**
     * Carries both the device results and the timeout, so removeCallbacksAndMessages(null) in
     * stopSearch cancels both.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in step with names: names at index i is the label of devices at index i, which the
     * click handler relies on.
     */
    private final List<UDPDevice> devices = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private AddDeviceFlowListener callback;
    private UdpLanSocket searcher;
    private ArrayAdapter<String> adapter;
    private TextView stateText;

    public void setCallback(AddDeviceFlowListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_lan_search, container, false);
        stateText = root.findViewById(R.id.tv_lan_search_state);
        ListView listView = root.findViewById(R.id.lv_lan_search_devices);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            stopSearch();
            if (callback != null) {
                // Reads the device itself from devices, since the adapter holds only its label.
                callback.startDeviceProgress(devices.get(position).sn, 0);
            }
        });
        root.findViewById(R.id.btn_lan_search_retry).setOnClickListener(v -> startSearch());
        startSearch();
        return root;
    }

    private void startSearch() {
        // Stopping first closes any running socket and drops a pending timeout, so a retry never
        // leaves two searches running or an early timeout from the previous run.
        stopSearch();
        devices.clear();
        names.clear();
        adapter.notifyDataSetChanged();
        stateText.setText(R.string.searching);
        searcher = new UdpLanSocket(requireContext());
        // The socket may report from another thread; posting keeps list and adapter changes on the
        // main thread.
        searcher.setDeviceListener(device -> handler.post(() -> onDeviceFound(device)));
        searcher.startSocket();
        searcher.sendSearch();
        handler.postDelayed(this::onSearchTimeout, SEARCH_TIMEOUT_MS);
    }

    /**
     * Bound devices (state 1) are listed too, so the user sees why they cannot be added again.
     */
    private void onDeviceFound(UDPDevice device) {
        // Repeated answers from one device are dropped through devices.contains, which uses
        // UDPDevice's equals.
        if (device == null || device.sn == null || devices.contains(device)) {
            return;
        }
        devices.add(device);
        names.add(device.sn + "  " + device.ip);
        adapter.notifyDataSetChanged();
        stateText.setText(R.string.txt_nearby_device);
    }

    private void onSearchTimeout() {
        stopSearch();
        // Devices found before the timeout stay on screen; only an empty result is reported.
        if (devices.isEmpty() && callback != null) {
            stateText.setText(R.string.lan_search_none);
            callback.onSearchFailed();
        }
    }

    private void stopSearch() {
        // Clears every pending post on this handler, including device results not yet handled.
        handler.removeCallbacksAndMessages(null);
        if (searcher != null) {
            searcher.stop();
            searcher = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Without this the socket and the timeout would outlive the view and touch stateText after
        // it is gone.
        stopSearch();
        super.onDestroyView();
    }
}
