package com.tg.app.camera.standin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brirolin.core.video.YuvPic;
import com.brirolin.core.video.mjpeg.BmpPic;
import com.brirolin.core.video.mjpeg.MjpegJid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native MJPEG decompressor (libmjpegjid, not served anywhere), as a Robolectric
 * shadow of MjpegJid's native calls: a JPEG frame is decoded with the platform's BitmapFactory and
 * handed back as a 24-bit BMP file or as planar YUV 4:2:0.
 * Runs with {@code shadows = MjpegJidStandIn.class, instrumentedPackages = "com.brirolin.core.video"}
 * (robolectric.properties sets both for every test and the start).
 */
@Implements(MjpegJid.class)
public class MjpegJidStandIn {
    private static final AtomicLong handles = new AtomicLong();

    @Implementation
    protected static long create() {
        return handles.incrementAndGet();
    }

    @Implementation
    protected static void destroy(long handle) {
    }

    @Implementation
    protected static BmpPic decompressToBmp(long handle, int flags, byte[] data, int len) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, len);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int stride = (w * 3 + 3) & ~3;
        ByteBuffer bmp = ByteBuffer.allocate(54 + stride * h).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(bmp.capacity()).putInt(0).putInt(54)
                .putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(stride * h).putInt(2835).putInt(2835).putInt(0).putInt(0);
        int[] row = new int[w];
        for (int y = h - 1; y >= 0; y--) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            int start = bmp.position();
            for (int c : row) {
                bmp.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16));
            }
            bmp.position(start + stride);
        }
        BmpPic pic = new BmpPic();
        pic.data = bmp.array();
        return pic;
    }

    @Implementation
    protected static YuvPic decompressToYuv(long handle, int flags, byte[] data, int len) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, len);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth() & ~1;
        int h = bitmap.getHeight() & ~1;
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        YuvPic pic = new YuvPic();
        pic.width = w;
        pic.height = h;
        pic.pY = new byte[w * h];
        pic.pU = new byte[w * h / 4];
        pic.pV = new byte[w * h / 4];
        pic.uYStride = (short) w;
        pic.uUVStride = (short) (w / 2);
        pic.bufferSize = w * h * 3 / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                pic.pY[y * w + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int i = (y / 2) * (w / 2) + x / 2;
                    pic.pU[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    pic.pV[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return pic;
    }
}
