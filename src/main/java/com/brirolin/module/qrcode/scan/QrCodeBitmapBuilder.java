/*
 * Contract for turning text into a QR code bitmap of a given size.
 */
package com.brirolin.module.qrcode.scan;

import android.graphics.Bitmap;

public interface QrCodeBitmapBuilder {

    Bitmap buildBitmap(String content, int width, int height);
}
