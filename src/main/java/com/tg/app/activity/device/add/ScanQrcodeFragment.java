/*
 * Shows a one-step guide whose button opens the QR scanner activity for a result, and the scanned
 * text comes back in onActivityResult. A text of exactly 12 characters goes to the host's listener
 * with PROGRESS_STATE_18. An empty text, or one of any other length, opens the screen behind
 * DeviceNavigator.openDisScanDevice instead. The host must call setListener before a scan returns,
 * or a valid id is dropped without effect.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brirolin.module.qrcode.scan.QrCodeScanConstants;
import com.brirolin.module.qrcode.scan.QrcodeScanActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

import addflow.AddDeviceFlowListener;

/**
 * 4G and car devices: the user scans the device's QR code (its 12-character id) with the camera
 * scanner, then the host waits for the device to come online and bind.
 */
public class ScanQrcodeFragment extends Fragment {
    /**
     * Set by the host after creation and null until then; a good scan result is ignored while it
     * is null.
     */
    private AddDeviceFlowListener listener;

    public static ScanQrcodeFragment newInstance(int addType) {
        ScanQrcodeFragment fragment = new ScanQrcodeFragment();
        Bundle args = new Bundle();
        args.putInt(AddFragmentTabActivity.EXT_ADD_DEVICE_TYPE, addType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_guide_step, container, false);
        ((TextView) root.findViewById(R.id.tv_add_guide_step_title)).setText(R.string.scan_qrcode_title);
        ((TextView) root.findViewById(R.id.tv_add_guide_step_content)).setText(R.string.device_add_qrcode_turn_on_power);
        root.findViewById(R.id.btn_add_guide_step_next).setOnClickListener(v -> scan());
        return root;
    }

    private void scan() {
        // Started from the fragment, not from its activity, so the result returns to this
        // fragment's onActivityResult under the same request code.
        startActivityForResult(new Intent(requireContext(), QrcodeScanActivity.class), QrCodeScanConstants.requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, a scan the user cancelled (any result other than
        // RESULT_OK) and a missing intent are all ignored.
        if (requestCode != QrCodeScanConstants.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String uuid = data.getStringExtra(QrCodeScanConstants.qrCodeContentKey);
        // Example: "A1B2C3D4E5F6" has 12 characters and goes on to the progress step; an 11- or
        // 13-character text, or an empty one, opens the rescan screen.
        if (TextUtils.isEmpty(uuid) || uuid.length() != 12) {
            DeviceNavigator.openDisScanDevice(requireActivity());
        } else if (listener != null) {
            listener.startDeviceProgress(uuid, AddFragmentTabActivity.PROGRESS_STATE_18);
        }
    }
}
