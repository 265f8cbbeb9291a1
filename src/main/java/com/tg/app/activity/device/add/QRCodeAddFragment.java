/*
 * Collects the home Wi-Fi name and password and, on Next, hands them with a new bind token to the
 * listener, which shows the QR code.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brirolin.module.add.configure.BindTokenHelper;
import com.brirolin.module.core.wifi.scan.WifiConfigUtil;
import com.tg.app.R;

import addflow.AddDeviceFlowListener;

/**
 * QR code add: the user enters the home Wi-Fi; the phone then shows it as a QR code for the
 * device's camera to read.
 */
public class QRCodeAddFragment extends Fragment {
    private AddDeviceFlowListener listener;

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qrcode_add, container, false);
        EditText name = root.findViewById(R.id.edt_qrcode_add_wifi_name);
        EditText password = root.findViewById(R.id.edt_qrcode_add_wifi_password);
        // Prefills the phone's current SSID, which the user can edit.
        name.setText(WifiConfigUtil.getCurrentSsid());
        root.findViewById(R.id.btn_qrcode_add_next).setOnClickListener(v -> {
            // Only the name is trimmed; the password is passed exactly as typed, spaces included.
            String ssid = name.getText().toString().trim();
            // An empty name or a missing listener makes Next do nothing, with no message.
            if (!TextUtils.isEmpty(ssid) && listener != null) {
                // A new token is made on each tap, so pressing Next again gives a different one.
                listener.showQRCodeFragment(ssid, password.getText().toString(), BindTokenHelper.createBindToken());
            }
        });
        return root;
    }
}
