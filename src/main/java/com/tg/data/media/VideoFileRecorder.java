package com.tg.data.media;

import android.content.Context;

import com.tg.data.http.entity.AVFrames;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the video the player shows: the frames written between start and stop are saved as
 * one elementary-stream file (.h264, .h265 or .mjpeg after the codec) under the app's
 * "records" folder. The size setters describe the picture for the file's consumers.
 */
public class VideoFileRecorder {
    private static final VideoFileRecorder INSTANCE = new VideoFileRecorder();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int codecId;
    private int width;
    private int height;
    private boolean scaleVideo;
    private int scaleWidth;
    private int scaleHeight;

    public static VideoFileRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void start(int codecId) {
        this.codecId = codecId;
        buffer.reset();
    }

    public synchronized void write(AVFrames frame) {
        if (frame.getData() != null) {
            buffer.write(frame.getData(), 0, frame.getData().length);
        }
    }

    /** Saves what was recorded; false when nothing was, or the file could not be written. */
    public synchronized boolean stop(Context context) {
        if (buffer.size() == 0 || context == null) {
            return false;
        }
        File dir = new File(context.getFilesDir(), "records");
        String ext = codecId == 79 ? "mjpeg" : codecId == 80 ? "h265" : "h264";
        File file = new File(dir, "record_" + System.currentTimeMillis() + "." + ext);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                buffer.writeTo(out);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            buffer.reset();
        }
    }

    public void setWitdh(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setScaleVideo(boolean scaleVideo) {
        this.scaleVideo = scaleVideo;
    }

    public void setScaleWitdh(int scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
}
