/*
 * Static entry point that hands QR bitmap creation to the builder installed through setBuilder;
 * calling buildBitmap before that throws NullPointerException.
 */
package com.brirolin.module.qrcode.scan;

import android.graphics.Bitmap;

public class QrCodeBitmaps {

    private static QrCodeBitmapBuilder builder;

    public static Bitmap buildBitmap(String content, int width, int height){
        return builder.buildBitmap(content,width,height);
    }

    public static void setBuilder(QrCodeBitmapBuilder builder) {
        QrCodeBitmaps.builder = builder;
    }
}
