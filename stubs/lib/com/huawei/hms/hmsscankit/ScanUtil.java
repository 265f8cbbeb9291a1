// Stand-in for Huawei HMS Scan Kit (com.huawei.hms:scan, not served): draws a QR code with the
// served ZXing encoder and reads one from a bitmap with its decoder.
package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.EnumMap;
import java.util.Map;

public class ScanUtil {

    /**
     * The type argument is ignored and a QR code is always drawn, whereas Scan Kit draws the
     * barcode format that type names.
     */
    public static Bitmap buildBitmap(String content, int type, int width, int height, HmsBuildBitmapOption options)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, options.margin);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? options.color : options.backgroundColor;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }

    /** The QR codes in a camera frame; none gives an empty array. */
    public static HmsScan[] decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new QRCodeReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return new HmsScan[]{new HmsScan(result.getText())};
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return new HmsScan[0];
        }
    }
}
