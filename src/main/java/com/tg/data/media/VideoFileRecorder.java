/*
 * start clears the frame buffer and keeps the codec id, and write copies each frame's data into an
 * in-memory list. stop writes the list through Mp4Writer into a cache file, inserts a MediaStore
 * video entry and copies the file into it. The buffer and the temp file are then cleared on every
 * path. It is one shared instance, and each of these methods is synchronized, so a write cannot
 * interleave with a stop. The size and scale setters only store their values.
 */
package com.tg.data.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvania.mp4.Mp4Writer;
import com.tg.data.http.entity.AVFrames;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Records the video the player shows: the frames written between start and stop are written as
 * an MP4 by the tree's Mp4Writer (with the codec mapping VideoDownloader uses) and saved into the
 * media store's videos, where the snapshots go. The size setters describe the picture for the
 * file's consumers.
 */
public class VideoFileRecorder {
    private static final VideoFileRecorder INSTANCE = new VideoFileRecorder();
    /**
     * The whole recording stays in memory until stop. Each frame's data is cloned, so a caller
     * reusing its buffer does not change what was recorded.
     */
    private final List<AVFrames> frames = new ArrayList<>();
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
        frames.clear();
    }

    public synchronized void write(AVFrames frame) {
        if (frame.getData() != null) {
            frames.add(new AVFrames(frame.getMediaCodec(), frame.getFlags(), frame.getData().clone(), frame.getTimestamp(), frame.getSubType(), frame.isPlayback()));
        }
    }

    /** Saves what was recorded into the album; false when nothing was, or it could not be saved. */
    public synchronized boolean stop(Context context) {
        // With no frames or no context, nothing is written to storage.
        if (frames.isEmpty() || context == null) {
            return false;
        }
        File temp = new File(context.getCacheDir(), "record_temp.mp4");
        try {
            long mp4 = Mp4Writer.begin(temp.getAbsolutePath());
            // A zero handle means the writer could not begin the file.
            if (mp4 == 0) {
                return false;
            }
            for (AVFrames frame : frames) {
                // A frame with codec 0 uses the id given to start. Codec ids 80, 78 and 79 are
                // mapped to the writer's own type numbers, and any other id passes through
                // unchanged.
                int codec = frame.getMediaCodec() != 0 ? frame.getMediaCodec() : codecId;
                int type = codec == 80 ? 13 : codec == 78 ? 1 : codec == 79 ? 12 : codec;
                Mp4Writer.write(mp4, type, frame.getData(), frame.getData().length, (int) frame.getTimestamp(), frame.isKeyFrame());
            }
            Mp4Writer.end(mp4);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, "VID_" + System.currentTimeMillis() + ".mp4");
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // If the entry could not be made or the temp file is missing, any new entry is removed
            // so no empty video is left.
            if (uri == null || !temp.isFile()) {
                if (uri != null) {
                    context.getContentResolver().delete(uri, null, null);
                }
                return false;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                Files.copy(temp.toPath(), out);
            } catch (Exception e) {
                // A failed copy removes the entry it was writing into.
                context.getContentResolver().delete(uri, null, null);
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // This runs after every return above, so the buffer is emptied and the temp file
            // deleted whether or not saving worked.
            frames.clear();
            temp.delete();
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
