/*
 * Shows MJPEG video on a TextureView by decoding each frame to a Bitmap and drawing it onto the
 * view's Surface. initMediaSync wraps the view's SurfaceTexture in a Surface and stores the
 * display size. It then starts the decode thread and the video. For each frame, videoSync decodes,
 * works out the target rectangle from the display mode and records the first frame's size. It then
 * draws and passes the frame on for recording. Subclasses change only the decoding step by
 * overriding decodeByteArray.
 */
package com.tg.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Surface;
import android.view.TextureView;

import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;

/*同步*/
public class MjpegVideoDecoder extends VideoDecoder {

    /**
     * Display modes read by destRect; standard and fullscreen both fill the whole display area.
     */
    public static final int SIZE_STANDARD = 1;
    public static final int SIZE_BEST_FIT = 4;      // best fit for parent
    public final static int SIZE_FULLSCREEN = 8;

    public static final int POSITION_UPPER_LEFT = 9;
    public static final int POSITION_UPPER_RIGHT = 3;
    public static final int POSITION_LOWER_LEFT = 12;
    public static final int POSITION_LOWER_RIGHT = 6;

    private int displayMode = SIZE_STANDARD;
    private Surface mSurface;
    /**
     * Stays 0 until the first decoded frame, which fixes the reported video size.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    public int IMG_WIDTH = 640;
    public int IMG_HEIGHT = 480;

    private int dispWidth;
    private int dispHeight;

    private PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
    private  Bitmap bmp = null;

    @Override
    public synchronized void initMediaSync(TextureView surfaceView, int nCodeId) {
        super.initMediaSync(surfaceView, nCodeId);
        AppLogger.debug(getTag(), "nCodeId " + nCodeId);

        // The previous Surface is released before a new one is made for the current texture.
        if (mSurface != null) {
            mSurface.release();
        }
        initSurface(new Surface(surfaceView.getSurfaceTexture()), surfaceView.getWidth(), surfaceView.getHeight(), nCodeId);
    }

    @Override
    protected String getTag() {
        return "MjpegMedia";
    }

    private Rect destRect(int bmpw, int bmph) {
        int tempx;
        int tempy;
        Rect des = null;
        if (displayMode == SIZE_STANDARD) {
            des = new Rect(0, 0, dispWidth, dispHeight);
        } else if (displayMode == SIZE_BEST_FIT) {
            // Example: display 1280x720, bitmap 640x480, ratio 1.333; 1280/1.333 is 960, above
            // 720, so the size is 960x720 and the rectangle is (160,0)-(1120,720).
            float bmpRatio = (float) bmpw / bmph;
            if ((int) (dispWidth / bmpRatio) > dispHeight) {
                tempy = dispHeight;
                tempx = (int) (tempy * bmpRatio);
            } else {
                tempx = dispWidth;
                tempy = (int) (tempx / bmpRatio);
            }
            int x = dispWidth / 2 - tempx / 2;
            int y = dispHeight / 2 - tempy / 2;
            des = new Rect(x, y, x + tempx, y + tempy);
        } else if (displayMode == SIZE_FULLSCREEN) {
            des = new Rect(0, 0, dispWidth, dispHeight);
        }
        // Returns null for any display mode other than the three handled.
        return des;
    }

    private void initSurface(Surface surface, int width, int height, int nCodeId) {
        mSurface = surface;
        dispWidth = toEvenNumber(width);
        dispHeight = toEvenNumber(height);
        // The flags are set after the thread is prepared and before startVideo.
        initThread();
        isInit = true;
        isStart = true;
        startVideo();
    }

    @Override
    protected void videoSync(AVFrames avFrames) {

        Paint paint = new Paint();

        // A null bitmap skips the frame: nothing is drawn or recorded.
        Bitmap bmp = decodeByteArray(avFrames);
        if (bmp != null) {
            Canvas canvas = null;
            try {
                Rect rect = destRect(bmp.getWidth(), bmp.getHeight());
                if (videoWidth == 0) {
                    videoWidth = bmp.getWidth();
                    videoHeight = bmp.getHeight();
                    if (formatChangedListener != null) {
                        formatChangedListener.onMediaFormatChanged();
                    }
                }
                // alignHight of 0 means unset; the recorder takes the first frame's dimensions
                // once.
                if(alignHight==0){
                    alignHight = bmp.getHeight();
                    alignWidth = bmp.getWidth();
                    VideoFileRecorder.getInstance().setWitdh(alignWidth);
                    VideoFileRecorder.getInstance().setHeight(alignHight);
                }
                // Only the target rectangle is locked; the finally block posts the canvas even if
                // drawing throws.
                canvas = mSurface.lockCanvas(rect);
                synchronized (mSurface) {
                    canvas.drawBitmap(bmp, null, rect, paint);
                }

                // Recording happens only after the draw call returns without error.
                recordFile(avFrames);
            } finally {
                if (canvas != null) {
                    mSurface.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    protected Bitmap decodeByteArray(AVFrames avFrames) {
        // BitmapFactory returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(avFrames.getData(), 0, avFrames.getData().length);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public void setDispWidth(int width) {
        dispWidth = toEvenNumber(width);
    }

    @Override
    public void setDispHeight(int hight) {
        dispHeight = toEvenNumber(hight);
    }

    @Override
    protected boolean isIFrame(AVFrames avFrames) {
        // Every frame counts as a key frame, since each is decoded on its own.
        return true;
    }
}
