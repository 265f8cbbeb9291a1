/*
 * Builds a 600 by 600 QR image from the Wi-Fi name, password, stored user id and bind token in its
 * arguments, and shows it with an optional Next button. Next asks the listener to disable back and
 * opens the sound-confirmed AP connect screen with the same Wi-Fi details and token, tagged
 * "qrcode".
 */
package com.tg.app.activity.device.add;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.module.add.configure.BindTokenHelper;
import com.brirolin.module.qrcode.scan.QrCodeBitmaps;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

import addflow.AddDeviceFlowListener;

/**
 * Shows the binding configuration (bind token, Wi-Fi name and password, user id) as a QR code for
 * the device's camera. When the device has read it (its prompt tone), Next waits for the bind.
 */
public class QRCodeImageFragment extends Fragment {
    /**
     * Passed as both width and height to the bitmap builder.
     */
    private static final int QR_SIZE = 600;
    private AddDeviceFlowListener listener;
    /**
     * Read only in onCreateView, so setButtonVisible takes effect only when called before the view
     * is built.
     */
    private boolean buttonVisible = true;

    /**
     * The values are read back in onCreateView; a fragment created without these arguments fails
     * at requireArguments.
     */
    public static QRCodeImageFragment newInstance(String ssid, String pwd, String bindToken, String deviceType) {
        QRCodeImageFragment fragment = new QRCodeImageFragment();
        Bundle args = new Bundle();
        args.putString("wifi_network", ssid);
        args.putString("wifi_network_pwd", pwd);
        args.putString("bind_token", bindToken);
        args.putString("device_type", deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AddDeviceFlowListener listener) {
        this.listener = listener;
    }

    public void setButtonVisible(boolean visible) {
        buttonVisible = visible;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qrcode_image, container, false);
        Bundle args = requireArguments();
        String ssid = args.getString("wifi_network");
        String pwd = args.getString("wifi_network_pwd");
        String token = args.getString("bind_token");
        // The stored user id as decimal text, so the code depends on the id saved for the
        // signed-in user.
        String userId = String.valueOf(SharedPrefsUtils.getIntOrZero(requireContext(), "pre_user_id"));
        // Rebuilt each time the view is recreated, from the same arguments, so one fragment always
        // shows the same code.
        Bitmap qr = QrCodeBitmaps.buildBitmap(BindTokenHelper.buildResultMessage(ssid, pwd, userId, token), QR_SIZE, QR_SIZE);
        ((ImageView) root.findViewById(R.id.iv_qrcode_image)).setImageBitmap(qr);
        View next = root.findViewById(R.id.btn_qrcode_image_next);
        next.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
        next.setOnClickListener(v -> {
            if (listener != null) {
                // Back is disabled only when a listener is set; the next screen opens either way.
                listener.disableBackButton();
            }
            // The current time is taken at the tap, not when the code was first shown.
            DeviceNavigator.openApConnectWithSound(requireActivity(), ssid, pwd, "", token,
                    System.currentTimeMillis(), "qrcode");
        });
        return root;
    }
}
