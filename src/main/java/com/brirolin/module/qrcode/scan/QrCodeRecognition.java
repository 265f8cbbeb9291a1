/*
 * Base contract for a scanner backend: init creates its view, start and stop toggle recognition,
 * release frees it, and decoded text goes to a listener.
 */
package com.brirolin.module.qrcode.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class QrCodeRecognition {
    protected OnQrCodeScanListener listener;

    public void setListener(OnQrCodeScanListener listener) {
        this.listener = listener;
    }

    public abstract View getView();

    public abstract void stopScanning();

    public abstract void startScanning();

    public abstract void release();

    public abstract void init(Context context, AttributeSet attrs);
}
