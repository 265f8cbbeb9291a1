/*
 * Records decoded audio and video frames into a single MP4 cache file through native writer
 * handles, then copies the finished file to a chosen path. The order of calls matters:
 * prepareDecoder picks the codec and may create an MJPEG handle, startRecording opens either the
 * plain or the scaling writer depending on that handle, writeVideo and writeAudio append frames,
 * and finishRecording closes the writer and marks the file as finished. Only after that does
 * saveToSdCard copy the file out. The write and finish methods share one lock, so frames are never
 * written while the writer is being closed.
 */
package com.brirolin.module.media.play.decoration;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.brirolin.core.video.Mp4Core;
import com.brirolin.core.video.YuvPic;
import com.brirolin.core.video.mjpeg.MjpegJid;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.G711Code;

import file.util.FileLocator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScreenRecorder {
    private final Context context;

    /**
     * Guards writerIndex and mjpegHandle across the write and finish methods, which run on the
     * decode thread.
     */
    private final Lock lock = new ReentrantLock();
    private int codecType;
    /**
     * Native writer handle. Zero means no recording is open, which is also what isRecording
     * reports.
     */
    private long writerIndex = 0;
    /**
     * When this is nonzero, video is decoded to YUV and every writer call uses the scaling
     * variants. It has to match what startRecording opened.
     */
    private long mjpegHandle = 0;
    /**
     * Set by a successful finishRecording and cleared by startRecording. saveToSdCard requires it
     * to be set.
     */
    private boolean finished = false;
    /**
     * Blocks a second saveToSdCard while a copy is still in progress.
     */
    private boolean saving = false;

    private boolean hasSpecialCodec = false;
    private File cacheFile;


    /**
     * Output size for the scaling writer. A decoded frame's size replaces these values only when
     * both were set to 0 beforehand.
     */
    private int width = 1080;
    private int height = 720;

    public ScreenRecorder(Context context) {
        this.context = context;
        // Every recording reuses this one cache path, so each new recording overwrites the last.
        File screenCacheDir = FileLocator.getFile(context, "video_record_temp.mp4");
        String outputPath = screenCacheDir.getAbsolutePath();
        this.cacheFile = new File(outputPath);
    }

    public boolean startRecording() {
        if (cacheFile.getParentFile() != null
                && !cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }

        // An old cache file is removed first, so the finished-file size check judges only this
        // recording.
        if (cacheFile.exists()) {
            AppLogger.log("MediaScreenRecord", "[start] remove exist cache.");
            cacheFile.delete();
        }

        // The scaling writer takes a frame size instead of a codec id and is used only when
        // prepareDecoder created an MJPEG handle.
        if (mjpegHandle != 0 && width != 0 && height != 0) {
            writerIndex = Mp4Core.scaleBegin(cacheFile.getAbsolutePath(), width, height);
        } else {
            writerIndex = Mp4Core.begin(cacheFile.getAbsolutePath(), codecType);
        }

        finished = false;
        AppLogger.log("MediaScreenRecord", "[start] started, recordIndex = " + writerIndex);
        return writerIndex != 0;
    }

    public void setCodecType(int codecType) {
        // maps the frame codec id to the id passed to the mp4 writer
        if(codecType==80) {
            this.codecType=13;
        }else if(codecType==78)
        {
            this.codecType=1;
        }else if(codecType==79)
        {
            this.codecType=12;
        }else if (codecType == 10) {
            this.codecType = 10;
            // Only codec 10 sets this flag, and it is never cleared.
            hasSpecialCodec = true;
        } else {
            this.codecType = codecType;
        }
    }

    public void writeAudio(AVFrames data) {
        lock.lock();
        if (data != null && writerIndex != 0) {
            // Frames that are not AAC are treated as G.711 A-law and replaced by 16-bit
            // little-endian PCM. A 320-byte frame becomes 320 samples, which is 640 bytes.
            if(!data.isAudioAac()) {
                int size = data.getData().length;
                short[] pcmSource = new short[size];
                G711Code.G711aDecoder(pcmSource, data.getData(), size);
                byte[] pcmBytes = new byte[size * 2];
                ByteBuffer wrapped = ByteBuffer.wrap(pcmBytes).order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer sb = wrapped.asShortBuffer();
                sb.put(pcmSource);
                // The converted bytes are written back into the frame object itself, so the
                // caller's frame holds PCM afterwards.
                data.setData(pcmBytes);
            }

            if (mjpegHandle != 0) {
                Mp4Core.scaleWriteAudioBytes(writerIndex, data.getData(), data.getTimestamp());
            } else {
                Mp4Core.writeAudioBytes(writerIndex, data.getData(), data.getTimestamp());
            }
        }

        lock.unlock();
    }

    public void prepareDecoder(AVFrames playFrame) {
        // Runs on every call, not just the first. The codec type is also updated each time, even
        // when the handle already exists.
        Mp4Core.init();

        int codec = playFrame.getMediaCodec();
        setCodecType(codec);

        // scale
        if (mjpegHandle != 0) {
            // An existing handle is kept, so only the first qualifying frame creates one.
            return;
        }

        // these codecs are decoded to YUV and written through the scaling writer
        if (codec == 79
                || codec == 10) {
            mjpegHandle = MjpegJid.create();
            if (mjpegHandle != 0) {
                // Decodes the first frame once here, mainly to learn its size.
                YuvPic yuvPic = MjpegJid.decompressToYuv(mjpegHandle, playFrame.getFlags(), playFrame.getData(), playFrame.getData().length);
                if(yuvPic != null && width == 0 && height == 0){
                    width = yuvPic.width;
                    height = yuvPic.height;
                }
            }
        }
    }

    public boolean saveToSdCard(String cameraPath) {
        // Saving is allowed only after a successful finishRecording, and it can be repeated
        // because finished stays set.
        if (!finished) {
            return false;
        }

        if (saving) {
            return false;
        }

        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            AppLogger.log("MediaScreenRecord", "[saveMainScreenshot] permission WRITE_EXTERNAL_STORAGE not granted !");
            return false;
        }

        saving = true;

        File sdCardFile = new File(cameraPath);
        if (sdCardFile.getParentFile() != null && !sdCardFile.getParentFile().exists()) {
            sdCardFile.getParentFile().mkdirs();
        }

        AppLogger.log("MediaScreenRecord", "saveVideoToSdCard: getInstance code:" + codecType);
        File sdCardVideoFile = new File(cameraPath);
        // The cache file is copied rather than moved, so it stays in place until the next
        // startRecording deletes it.
        boolean ret = ScreenRecorder.copyFile(cacheFile, sdCardVideoFile);
        AppLogger.log("MediaScreenRecord", "saveVideoToSdCard: ret = " + ret);
        AppLogger.log("MediaScreenRecord", "saveVideoToSdCard: sdCardVideoFile = " + sdCardVideoFile);
        // The saving flag is cleared on both the failure and the success path, so a later attempt
        // can run.
        if (!ret) {
            saving = false;
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(sdCardVideoFile));
        context.sendBroadcast(intent);
        saving = false;

        return true;
    }

    /**
     * Returns false instead of throwing. After a failure, both streams are closed and the error is
     * rethrown to the outer handler, which logs it.
     */
    public static boolean copyFile(File src, File dst) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(src));
                outputStream = new BufferedOutputStream(new FileOutputStream(dst));
                byte[] buffer = new byte[1024 * 5];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.flush();
            } catch (Throwable e) {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                throw e;
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Throwable e) {
            AppLogger.log("MediaScreenRecord", "copyFile: err " + e);
            return false;
        }
    }

    public boolean finishRecording() {
        AppLogger.log("MediaScreenRecord", "[finish] ");
        lock.lock();
        // The MJPEG handle is destroyed before the writer ends. Its value is still read below to
        // decide which end call matches the open writer.
        if (mjpegHandle != 0) {
            MjpegJid.destroy(mjpegHandle);
        }

        if (writerIndex != 0 && cacheFile != null) {
            if (mjpegHandle != 0) {
                Mp4Core.scaleEnd(writerIndex);
            } else {
                Mp4Core.end(writerIndex);
            }
            AppLogger.log("MediaScreenRecord", "finishMp4Writer: mp4 writer end on file = " + cacheFile);

            // The recording counts as finished only when the cache file exists and is not empty.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                AppLogger.log("MediaScreenRecord", "finishMp4Writer: cache file ok, notify write success");
                finished = true;
                Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileContentUri = Uri.fromFile(cacheFile);
                mediaScannerIntent.setData(fileContentUri);
                context.sendBroadcast(mediaScannerIntent);

                // Both handles are reset so that isRecording turns false and the next
                // prepareDecoder creates a fresh MJPEG handle.
                writerIndex = 0;
                mjpegHandle = 0;
                lock.unlock();
                return true;
            } else {
                writerIndex = 0;
                AppLogger.log("MediaScreenRecord", "finishMp4Writer: file not exist");
            }
        }

        // Reached when no writer was open or the file was empty. The handles are reset the same
        // way, and finished keeps its old value.
        writerIndex = 0;
        mjpegHandle = 0;
        lock.unlock();
        return false;
    }

    public void writeVideo(AVFrames data) {
        this.lock.lock();
        int mediaCodec = data.getMediaCodec();
        // Frames with codec 0, and all frames while no recording is open, are dropped.
        if (writerIndex != 0 && mediaCodec != 0) {
            if (mediaCodec == 10 || mediaCodec == 79) {
                // Codec 10 or 79 frames are written only when an MJPEG handle exists. Otherwise
                // they are dropped, and so are frames that fail to decode.
                if (mjpegHandle != 0) {
                    YuvPic yuvPic = MjpegJid.decompressToYuv(mjpegHandle, data.getFlags(), data.getData(), data.getData().length);
                    if (yuvPic != null) {
                        Mp4Core.scaleWriteVideo(writerIndex, yuvPic, data.getTimestamp());
                    }
                }
            } else {
                // Other codecs are passed to the writer as raw bytes, with the timestamp narrowed
                // to int.
                Mp4Core.writeVideo(writerIndex, data.getData(), data.getData().length, (int) data.getTimestamp(), data.getFlags());
            }
        }

        this.lock.unlock();
    }

    public boolean isRecording() {
        return writerIndex != 0;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isFinished() {
        return finished;
    }
}
