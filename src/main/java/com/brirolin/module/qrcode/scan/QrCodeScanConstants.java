/*
 * Request code used by QrcodeScanActivity.launch, and the extra key under which scanned text is
 * returned.
 */
package com.brirolin.module.qrcode.scan;

public class QrCodeScanConstants {
    public static final int requestCode = 1001;
    public static final String qrCodeContentKey = "com.brirolin.module.qrcode.scan.qrCodeContent";

}
