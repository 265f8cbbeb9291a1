/*
 * Decodes MJPEG frames through a MjpegJid handle, which start creates and stop destroys. While the
 * handle is valid, each frame is first passed through MjpegJid.decompressToBmp. The parent then
 * decodes the returned data into a Bitmap. If that step cannot be used, the raw frame is decoded
 * instead.
 */
package com.tg.data.media;

import android.graphics.Bitmap;
import android.view.TextureView;

import com.brirolin.core.video.mjpeg.BmpPic;
import com.brirolin.core.video.mjpeg.MjpegJid;
import com.tg.data.http.entity.AVFrames;

/*同步*/
public class MjpegJidVideoDecoder extends MjpegVideoDecoder {

    /**
     * -1 means no handle; only values above zero are used for decoding.
     */
    private long mJid = -1;
    private boolean isInit = false;

    @Override
    public synchronized void initMediaSync(TextureView surfaceView, int nCodeId) {
        super.initMediaSync(surfaceView, nCodeId);
    }

    @Override
    protected String getTag() {
        return "MjpegJid";
    }

    @Override
    protected Bitmap decodeByteArray(AVFrames avFrames) {

        Bitmap bmp = null;
        if (isInit && mJid > 0) {
            try {
                byte[] data = avFrames.getData();
                BmpPic pic = MjpegJid.decompressToBmp(mJid, avFrames.getFlags(), data, data.length);
                if (pic != null) {
                    if (pic.data != null) {
                        // The converted data is wrapped in a new frame that keeps the original
                        // flags and timestamp, so the parent's decoder sees an ordinary frame.
                        bmp = super.decodeByteArray(new AVFrames(avFrames.getFlags(), pic.data, avFrames.getTimestamp()));
                        return bmp;
                    }
                }
            } catch (Exception ex) {
            }
        }
        // Reached with no handle, with a null result or null data, or when conversion throws; the
        // raw frame bytes are decoded directly.
        bmp = super.decodeByteArray(avFrames);
        return bmp;
    }

    @Override
    protected boolean isPassTimestampThreshold(long nCurrentTS) {
        // Never reports the threshold as passed.
        return false;
    }

    @Override
    public void start() {
        super.start();
        // create runs after the parent start and only makes a handle while mJid is -1.
        create();
    }

    @Override
    public void stop() {
        super.stop();
        if (isInit && mJid > 0) {
            MjpegJid.destroy(mJid);
            isInit = false;
            // Resetting to -1 lets the next start create a fresh handle.
            mJid = -1;
        }
    }

    private void create() {
        if (mJid == -1) {
            mJid = MjpegJid.create();
            if (mJid > 0) {
                isInit = true;
            }
        }
    }

}
