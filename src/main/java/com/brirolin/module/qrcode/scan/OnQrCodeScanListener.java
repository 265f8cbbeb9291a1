/*
 * Callback receiving the decoded text of a successfully scanned QR code.
 */
package com.brirolin.module.qrcode.scan;

public interface OnQrCodeScanListener {
    void onSuccess(String qrCodeContent);
}
