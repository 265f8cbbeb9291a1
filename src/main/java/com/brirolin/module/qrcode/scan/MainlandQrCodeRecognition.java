/*
 * Adapts QRCodeView to the QrCodeRecognition contract. init builds the view and starts its scan,
 * startScanning and stopScanning drive its remote view, and release destroys it. Decoded text
 * flows from the view's delegate to the listener stored by the overridden setListener. init must
 * run before any other method, since each of them dereferences the view it creates.
 */
package com.brirolin.module.qrcode.scan;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tg.app.qrcode.QRCodeView;
import com.tg.appcommon.android.AppLogger;

public class MainlandQrCodeRecognition extends QrCodeRecognition {
    private static final String TAG = "QrCodeRecognitionImpl_Mainland";

    private QRCodeView qrCodeView;
    /**
     * Holds the listener passed to setListener; the scan delegate reads this field rather than the
     * inherited listener.
     */
    private OnQrCodeScanListener callback;

    @Override
    public void startScanning() {
        qrCodeView.startRemoteView();
        qrCodeView.resumeRemoteView();
    }

    @Override
    public void stopScanning() {
        // Pauses and stops in the reverse of the order startScanning resumes and starts.
        qrCodeView.pauseRemoteView();
        qrCodeView.stopRemoteView();
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        AppLogger.debug(TAG, "[onCreateView] ");
        qrCodeView = new QRCodeView(context, attrs);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        qrCodeView.startScan((Activity) context, null);
        qrCodeView.setDelegate(new QRCodeView.ScanDelegate() {
            @Override
            public void onScanResult(String result) {
                AppLogger.debug(TAG, "[onScanQRCodeSuccess] " + result);
                // A result that arrives before any listener is set is logged and dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onScanFailed() {
            }

            @Override
            public void onFlashlightChanged(boolean change) {
            }
        });
    }

    @Override
    public View getView() {
        return qrCodeView;
    }

    @Override
    public void setListener(OnQrCodeScanListener listener) {
        this.callback = listener;
    }

    @Override
    public void release() {
        qrCodeView.destroyRemoteView();
    }


}
