/*
 * Renders text into a QR code bitmap of the requested width and height using HMS ScanKit, black on
 * white with a margin of 1. If the kit throws WriterException, it prints the stack trace and
 * returns null, so callers must handle a null bitmap.
 */
package com.brirolin.module.qrcode.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;

public class HmsQrCodeBitmapBuilder implements QrCodeBitmapBuilder {

    @Override
    public Bitmap buildBitmap(String content, int width, int height) {
        HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                .setBitmapMargin(1).setBitmapColor(Color.BLACK)
                .setBitmapBackgroundColor(Color.WHITE).create();
        try {
            return ScanUtil.buildBitmap(content, HmsScanBase.QRCODE_SCAN_TYPE, width, height, options);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
