/*
 * Hosts a scanner obtained from QrCodeRecognitions as a full-size child of this FrameLayout and
 * forwards start, stop and release calls to it. Every constructor runs init, so a factory must be
 * installed through QrCodeRecognitions.setFactory before this view is created or inflated from a
 * layout.
 */
package com.brirolin.module.qrcode.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class QrCodeRecognitionView extends FrameLayout {

    private QrCodeRecognition recognition;
    private OnQrCodeScanListener listener;

    public QrCodeRecognitionView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    private void dispatchSuccess(String result) {
        if (listener != null) {
            listener.onSuccess(result);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        recognition = QrCodeRecognitions.createRecognition();
        recognition.init(context, attrs);
        // The recognition reports to dispatchSuccess instead of directly to the listener, so
        // setOnQrCodeScanListener can set, swap or clear the listener at any time after
        // construction; results are dropped while none is set.
        recognition.setListener(this::dispatchSuccess);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(recognition.getView(), layoutParams);
    }

    public QrCodeRecognitionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QrCodeRecognitionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnQrCodeScanListener(OnQrCodeScanListener listener) {
        this.listener = listener;
    }

    public void release() {
        recognition.release();
    }

    public void stopScanning() {
        recognition.stopScanning();
    }

    public void startScanning() {
        recognition.startScanning();
    }
}
