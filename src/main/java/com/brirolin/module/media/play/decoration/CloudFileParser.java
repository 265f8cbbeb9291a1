/*
 * Decodes encrypted cloud recording data on a background thread and writes the decoded frames to
 * an MP4 cache file through a ScreenRecorder. The constructor sets the decrypt key and starts the
 * decode thread. submitData then queues raw chunks for it. The decode listener prepares and starts
 * the recorder on the first video frame, writes main-channel video and every non-null audio frame,
 * and ends the recording when the decoder reports empty after data was submitted.
 */
package com.brirolin.module.media.play.decoration;

import android.content.Context;

import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;

import java.util.List;

public class CloudFileParser {

    public interface FinishListener {
        void onFinish();
    }

    private final Thread workerThread;
    private final CloudDecodeThread decodeThread;
    private final ScreenRecorder recorder;

    /**
     * Set only after every chunk from submitData has been queued, so an empty report that comes
     * earlier cannot end a recording that has not begun.
     */
    private boolean submitted = false;

    private FinishListener finishListener;

    public CloudFileParser(Context context, String decryptCode) {
        this.recorder = new ScreenRecorder(context);
        this.decodeThread = new CloudDecodeThread();
        this.decodeThread.setListener(new OnCloudDecodeListener() {
            @Override
            public void onCloudDecodeVideoData(AVFrames data) {
                // prepareDecoder has to run before startRecording, because startRecording chooses
                // the plain or the scaling writer from the handle that prepareDecoder may create.
                if (!recorder.isRecording()) {
                    recorder.prepareDecoder(data);
                    recorder.startRecording();
                }

                // Only main-channel video is written. Recording starts on the first decoded frame,
                // so that frame is written too.
                if (data != null && data.isMainChannel()) {
                    recorder.writeVideo(data);
                }
            }

            @Override
            public void onCloudDecodeAudioData(AVFrames data) {
                if (data != null) {
                    recorder.writeAudio(data);
                }
            }

            @Override
            public void onCloudDecodeFileError() {
                AppLogger.log("MediaLocalFileParser", "[onCloudDecodeFileError] ");
            }

            @Override
            public void onCloudDecodeFileStart() {
                AppLogger.log("MediaLocalFileParser", "[onCloudDecodeFileStart] ");
            }
        });
        // The empty callback is the only path that finishes the recording and notifies the
        // FinishListener.
        this.decodeThread.setEmptyListener(this::onDecodeEmpty);
        this.decodeThread.setDesKey(decryptCode);
        // The thread starts in the constructor, so decoding is already running before any data is
        // submitted.
        this.workerThread = new Thread(this.decodeThread);
        this.workerThread.start();
    }

    private void onDecodeEmpty() {
        if (!submitted) {
            return;
        }

        AppLogger.log("MediaLocalFileParser", "[onCloudDecodeEmpty] ");
        // The recorder is closed before the listener runs, so the listener can read or save the
        // finished file.
        this.recorder.finishRecording();

        if (this.finishListener != null) {
            this.finishListener.onFinish();
        }
    }

    public void submitData(List<byte[]> fileData) {
        if (fileData == null) {
            return;
        }

        // A null list is ignored and leaves submitted unchanged. An empty list still sets
        // submitted.
        for (byte[] data : fileData) {
            AppLogger.log("MediaLocalFileParser", "[submit] size = " + data.length);
            this.decodeThread.addData(data);
        }

        this.submitted = true;
    }

    public ScreenRecorder getRecorder() {
        return recorder;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
