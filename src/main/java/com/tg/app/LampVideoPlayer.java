/*
 * Plays back a lamp event's recorded clip. It downloads the event's time span in 5-second steps
 * through OssManager, feeds each chunk to a LampDecodeThread running on its own thread, and passes
 * decoded audio and video frames to a PlaybackCallback. startPlayer must run first: it builds the
 * decoder and the OssManager, and the manager's onInitSuccess starts the download chain. The next
 * chunk is requested only from onData or onError, so fetches follow one another until end_ts is
 * reached and onFinish fires. release stops the decode thread, destroys the manager, deletes the
 * temp file and drops the callback.
 */
package com.tg.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.helper.LampDecodeThread;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.media.OnCloudDecodeEmptyListener;
import com.tg.data.media.OnCloudDecodeListener;

import app.oss.OssManager;
import stream.DataCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LampVideoPlayer implements
        OnCloudDecodeListener,
        OnCloudDecodeEmptyListener,
        DataCallback {

    private static final String TAG = "LampVideoTabFragment";

    private LampDecodeThread decoder;
    private Thread playThread;
    private long deviceId;
    private OssManager mOssMgr;
    /**
     * Every chunk downloaded since the last startDownload, which clears it.
     */
    private final List<byte[]> tmpBuffer = new ArrayList<>();
    /**
     * Timestamp of the chunk being requested, in the same units as start_ts and end_ts; it moves
     * forward 5 * 1000 per step.
     */
    private long mTime;
    private LampEventMessageBean event;
    private String desKey;
    private PlaybackCallback callback;
    /**
     * Set once startPlayer has built the decoder and manager. release does not reset it, so
     * startPlayer does nothing on a released player.
     */
    private boolean init = false;
    /**
     * Bound to the main looper so that onStart reaches the callback on the UI thread, whatever
     * thread startPlayer runs on.
     */
    final private Handler handler = new Handler(Looper.getMainLooper());
    private File tempFile;
    private String fileName;
    private Context context;

    public LampVideoPlayer(String desKey, long deviceId, LampEventMessageBean bean, Context context, PlaybackCallback callback) {
        // A rejected event leaves every field null. A null event turns startPlayer and
        // startDownload into no-ops, so the callback is never called.
        if (bean == null || bean.start_ts <= 0 || TextUtils.isEmpty(desKey)) {
            return;
        }
        this.callback = callback;
        this.desKey = desKey;
        this.context = context;
        this.deviceId = deviceId;
        this.event = bean;
        // Every instance uses this one fixed path in the files dir. startPlayer deletes any copy
        // left by an earlier run.
        fileName = FileUtil.getFileInFilesDir(context, "lamp_play_temp.mp4").getAbsolutePath();
        tempFile = new File(fileName);
    }


    private void startDownload() {
        if (event == null) return;
        tmpBuffer.clear();
        if (decoder != null) decoder.clearData();
        // Example: startTime 0 and start_ts 100000 give 95000, one step before the event.
        mTime = getDownloadStartTime();
        AppLogger.info(TAG, "downloadTime: " + mTime);
        if (mOssMgr != null) mOssMgr.getFile(mTime);
    }

    private void downloadNext() {
        AppLogger.debug(TAG, "eventMessage.start_ts: " + event.start_ts + ", eventMessage.end_ts: " + event.end_ts + ", mTime = " + mTime);
        // Example: the first fetch is 95000 and end_ts is 110000. Fetches follow at 100000, 105000
        // and 110000. When the 110000 chunk completes, mTime is no longer below end_ts, so
        // onFinish fires after four fetches.
        if (mTime < event.end_ts) {
            mTime += 5 * 1000;
            if (mOssMgr != null) mOssMgr.getFile(mTime);
            AppLogger.debug("OssMgr#", "downloadNextTime: download next file");
        } else {
            if (callback != null) callback.onFinish();
        }
    }

    private long getDownloadStartTime() {
        if (event != null) {
            // A non-zero startTime overrides the default start of one 5-second step before
            // start_ts.
            return event.startTime == 0 ? (event.start_ts - 5 * 1000) : event.startTime;
        } else {
            return 0;
        }
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames avFrames) {
        if (callback != null) callback.onAudioFrames(avFrames);
    }

    @Override
    public void onCloudDecodeEmpty() {
        AppLogger.info(TAG, "onCloudDecodeEmpty: ");
        if (callback != null) callback.onEmpty();
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames avFrames) {
        if (callback != null) callback.onVideoFrames(avFrames);
    }

    public void pause() {
        AppLogger.info(TAG, "pause: ");
        if (decoder != null) {
            // Only drops queued data. The decode thread and any download in flight keep running.
            decoder.clearData();
        }
    }

    public void release() {
        if (playThread != null && playThread.isAlive()) {
            playThread.interrupt();
        }
        if (mOssMgr != null) mOssMgr.onDestroy();

        if (tempFile != null && tempFile.exists()) {
            Log.i(TAG, "clearCache: remove " + tempFile);
            tempFile.delete();
        }
        // Frames the decode thread delivers after this point are dropped, because every relay
        // checks callback for null.
        callback = null;
    }

    public void startPlayer() {
        AppLogger.info(TAG, "initPlayer: ");
        if (event == null) {
            AppLogger.info(TAG, "initPlayer: eventMessage == null");
            return;
        }
        if (init) {
            AppLogger.info(TAG, "initPlayer: already started");
            return;
        }

        // Posted, not called directly, so onStart always runs on the main thread, after
        // startPlayer returns when that is also the main thread.
        handler.post(this::notifyStart);

        if (tempFile.exists()) {
            tempFile.delete();
            AppLogger.info(TAG, "initPlayer: remove previous file = " + tempFile);
        }
        if (decoder != null) decoder.clearData();
        // A fresh decoder per start. Its listeners point back here, so decoded frames come in
        // through the onCloudDecode methods.
        decoder = new LampDecodeThread();
        decoder.setListener(this);
        decoder.setEmptyListener(this);
        decoder.setDesKey(desKey);

        playThread = new Thread(decoder);
        playThread.start();
        // Created after the decoder thread is running, so onData always finds a decoder. It
        // reports back through this DataCallback, and onInitSuccess starts the download.
        mOssMgr = new OssManager(context, String.valueOf(deviceId), event.ossid, this);
        init = true;
    }

    private void notifyStart() {
        if (callback != null) callback.onStart();
    }

    @Override
    public void onCloudDecodeFileStart() {
        AppLogger.info(TAG, "onCloudDecodeFileStart: ");
    }

    @Override
    public void onCloudDecodeFileError() {
        AppLogger.info(TAG, "onCloudDecodeFileError: ");
    }

    @Override
    public void onInitSuccess() {
        AppLogger.info(TAG, "onOssInitSuccess: ");
        startDownload();
    }

    @Override
    public void onError(String error, int code) {
        AppLogger.info(TAG, "onOssFailed: " + error);
        // A failed chunk is skipped rather than retried, so playback goes on from the next
        // 5-second step.
        downloadNext();
    }

    public void cancelTask() {
        AppLogger.info(TAG, "clear onCancelTask: ->>>");
        if (decoder != null) {
            decoder.clearData();
        }

        if (mOssMgr != null) {
            mOssMgr.cancel();
        }

    }

    @Override
    public void onData(byte[] data, long startTime) {
        AppLogger.info(TAG, "onOssSuccess: " + DateUtils.formatDateTime(startTime) + " Thread:" + Thread.currentThread().getName());

        if (event != null) {
            AppLogger.info(TAG, "onOssSuccess: add " + (data == null ? 0 : data.length) + " to buffer.");
            // Hands the chunk to the decode thread and then requests the next one at once, so
            // downloading runs ahead of decoding.
            decoder.addFrame(data, startTime);
            tmpBuffer.add(data);
            downloadNext();
        }
    }

    @Override
    public void onMessage(String message) {
        AppLogger.info(TAG, "onOssOtherError: " + message);
    }

    public interface PlaybackCallback {
        void onStart();
        void onEmpty();
        void onFinish();
        void onAudioFrames(AVFrames frames);
        void onVideoFrames(AVFrames frames);
    }
}
