/*
 * Screen content for scanning: it inflates a layout holding a QrCodeRecognitionView, starts
 * scanning while shown and stops when stopped, and on a result vibrates and forwards the text to
 * the listener its host sets. It must be hosted by QrcodeScanActivity, whose toolbar it styles on
 * create and resume and partly restores in onStop. The recognition view is released when the
 * fragment detaches.
 */
package com.brirolin.module.qrcode.scan;

import android.app.Service;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.module.qrcode.biz.R;
import com.tg.appcommon.router.ModuleRouter;

public class QrcodeScanFragment extends Fragment {
    private OnQrCodeScanListener listener;
    private QrCodeRecognitionView recognitionView;

    private void applyToolbarStyle() {
        // The cast requires the host to be QrcodeScanActivity; any other host throws
        // ClassCastException.
        QrcodeScanActivity activity = (QrcodeScanActivity) getActivity();
        if (activity != null) {
            // Passing null keeps the activity's current right label.
            activity.setToolbarContent(R.drawable.ic_back_btn_white, null);
        }
    }

    public static QrcodeScanFragment newInstance() {
        QrcodeScanFragment fragment = new QrcodeScanFragment();
        Bundle args = new Bundle();
        // Arguments stay empty; the listener is not part of them and has to be given separately
        // through setListener.
        fragment.setArguments(args);
        return fragment;
    }

    private void vibrate() {
        // Vibrates for 200 milliseconds; requireActivity throws if the fragment is no longer
        // attached.
        Vibrator mVibrator = (Vibrator) requireActivity().getSystemService(Service.VIBRATOR_SERVICE);
        mVibrator.vibrate(200);
    }

    private void onNotFoundClicked(View view) {
        // Only reports the tap to the app module when one exists; scanning carries on unchanged.
        appmodule.NotificationConfig appModule = ModuleRouter.getAppModule();
        if (appModule != null) {
            appModule.trackNotFound(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyToolbarStyle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.module_qrcode_fragment_qrcode_scan, container, false);
        // The layout must contain a QrCodeRecognitionView with this id, and inflating it needs the
        // factory already installed in QrCodeRecognitions.
        recognitionView = rootView.findViewById(R.id.zxingview);
        recognitionView.setOnQrCodeScanListener(new OnQrCodeScanListener() {
            @Override
            public void onSuccess(String qrCodeContent) {
                QrcodeScanFragment.this.onScanSuccess(qrCodeContent);
            }
        });
        rootView.findViewById(R.id.text_nofind_uuid).setOnClickListener(this::onNotFoundClicked);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Frees the scanner when the fragment leaves the activity.
        recognitionView.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyToolbarStyle();
        // startScanning also runs in onStart, so a normal show calls it twice in a row.
        recognitionView.startScanning();
    }

    @Override
    public void onStart() {
        super.onStart();
        recognitionView.startScanning();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onStop() {
        super.onStop();
        // Stopping pairs with the start calls; the lines after it undo the toolbar look set by
        // setToolbarContent, bringing back the plain back icon, clearing the translucent bars and
        // applying device_add_background as the status bar color.
        recognitionView.stopScanning();
        QrcodeScanActivity activity = (QrcodeScanActivity) getActivity();
        if (activity != null) {
            ImageButton backButton = activity.getBackButton();
            backButton.setImageResource(R.mipmap.back_up);
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(0x00002000);
            // getResources requires the fragment to be attached, hence the context check.
            if (getContext() != null) {
                //兼容状态栏背景颜色
                StatusBarUtils.setStatusBarColor(activity, getResources().getColor(R.color.device_add_background));
            }
        }

    }

    public void onScanSuccess(String qrCodeContent) {
        // Vibrates even when no listener is set; when the activity is the listener, it then
        // finishes with the text.
        vibrate();
        if (listener != null) {
            listener.onSuccess(qrCodeContent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The host must call this on every new or restored instance, as QrcodeScanActivity does.
     */
    public void setListener(OnQrCodeScanListener listener) {
        this.listener = listener;
    }

}
