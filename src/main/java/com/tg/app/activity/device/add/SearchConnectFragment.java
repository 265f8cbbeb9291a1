/*
 * Lists the Wi-Fi names from the arguments as a single-choice list and remembers the tapped one.
 * On the button it starts a DeviceApNetworkConfigure that hands the chosen name and the typed
 * password to the device. The device id is read from the Wi-Fi network the phone is on at that
 * moment, so the phone must already be joined to the device's access point. Success moves the host
 * to the progress step for that id, and failure passes the error code to the host. The configure
 * object lives until the view is destroyed.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.add.configure.DeviceApNetworkConfigure;
import com.tg.app.R;

import java.util.ArrayList;

import addflow.AddDeviceFlowListener;

/**
 * The Wi-Fi networks the device sees ("ext_lan_search_result"): the user picks the home network
 * and types its password, which are sent to the device over its own access point; the host then
 * waits for the bind.
 */
public class SearchConnectFragment extends Fragment {
    private AddDeviceFlowListener listener;
    /**
     * Null until a row is tapped; connect does nothing while it is null.
     */
    private String selectedSsid;
    private DeviceApNetworkConfigure configure;

    public static SearchConnectFragment newInstance(Bundle extras) {
        SearchConnectFragment fragment = new SearchConnectFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_connect, container, false);
        ArrayList<String> networks = requireArguments().getStringArrayList("ext_lan_search_result");
        // A missing list shows as an empty list instead of failing.
        if (networks == null) {
            networks = new ArrayList<>();
        }
        // The click lambda below needs an effectively final reference, so the list is copied to
        // one.
        final ArrayList<String> list = networks;
        ListView listView = root.findViewById(R.id.lv_search_connect_wifi);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, list));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // position indexes the same list the adapter shows, so it maps straight to the network
        // name.
        listView.setOnItemClickListener((parent, view, position, id) -> selectedSsid = list.get(position));
        EditText password = root.findViewById(R.id.edt_search_connect_password);
        root.findViewById(R.id.btn_search_connect_next).setOnClickListener(v -> connect(password.getText().toString()));
        return root;
    }

    /**
     * The device is the access point the phone is on; its name is the device id.
     */
    private void connect(String password) {
        if (selectedSsid == null || listener == null) {
            return;
        }
        // Read when the button is tapped, not when the view is created, so it reflects the access
        // point the phone has joined since then.
        final String deviceId = WifiHelper.getCurrentWifiAp(requireContext()).ssid;
        listener.showFindingDeviceLoading();
        int userId = SharedPrefsUtils.getIntOrZero(requireContext(), "pre_user_id");
        // The password goes as typed, without trimming, so leading or trailing spaces stay part of
        // it.
        configure = DeviceApNetworkConfigure.create(requireContext(), userId, deviceId, "", selectedSsid, password,
                new DeviceApNetworkConfigure.ConfigureCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        listener.startDeviceProgress(deviceId, AddFragmentTabActivity.PROGRESS_STATE_17);
                    }

                    @Override
                    public void onError(int errorCode) {
                        listener.onAddFailed(errorCode);
                    }
                });
        // Nothing is sent until start; from then on the callbacks move the flow on.
        configure.start();
    }

    @Override
    public void onDestroyView() {
        // configure is null when the button was never used. Destroying it with the view stops a
        // running configure from calling back into a screen that is gone.
        if (configure != null) {
            configure.destroy();
        }
        super.onDestroyView();
    }
}
