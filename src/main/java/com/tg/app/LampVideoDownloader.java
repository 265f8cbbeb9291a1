/*
 * Streams one event's recorded video from cloud storage in fixed 5000 ms slices and feeds them to
 * a decoder thread, passing the decoded frames to a StatusListener. start() creates the decoder
 * thread and an OssManager whose callbacks drive everything else. onOssInitSuccess begins at the start
 * time. Each onOssSuccess or onOssFailed requests the next slice until mTime reaches end_ts. The
 * decoder reports frames and end of data back through the OnCloudDecode callbacks. clear, pause
 * and destroy stop the work at different depths, and destroy also drops the listener.
 */
package com.tg.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.welveto.custom.oss.OnGetOssResultCallback;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.helper.LampDecodeThread;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.LampEventMessageBean;
import com.tg.data.media.OnCloudDecodeEmptyListener;
import com.tg.data.media.OnCloudDecodeListener;
import app.oss.OssManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LampVideoDownloader implements OnCloudDecodeListener, OnCloudDecodeEmptyListener, OnGetOssResultCallback {
    private static final String TAG = "LampVideoTabFragment";
    /**
     * Holds every slice downloaded in the current run; it is emptied each time downloadTime
     * restarts from the start time.
     */
    private final List<byte[]> buffList = new ArrayList<>();
    /**
     * Time of the slice most recently requested, in the same units as start_ts; it only grows, in
     * steps of 5000.
     */
    private long mTime;

    /**
     * Set once by start() and never reset in this class, so one instance can be started only once.
     */
    private boolean started = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LampDecodeThread cloudDecodeThread;
    private LampEventMessageBean eventMessage;
    private OssManager ossMgr;
    private Thread playThread;
    private String mCachePath;
    private String mDesKey;
    private Context mContext;
    private long deviceId;
    private File cacheFile;
    private StatusListener statusListener;

    /**
     * If the event is null, start_ts is not positive, or the key is empty, this returns with every
     * field left unset; start() then exits at its eventMessage null check.
     */
    public LampVideoDownloader(String mKey, long deviceId, LampEventMessageBean eventMessage, Context mContext, StatusListener statusListener) {
        if (eventMessage == null || eventMessage.start_ts <= 0 || TextUtils.isEmpty(mKey)) {
            return;
        }
        this.statusListener = statusListener;
        this.mDesKey = mKey;
        this.mContext = mContext;
        this.deviceId = deviceId;
        this.eventMessage = eventMessage;

        // Every instance shares one fixed temp file name; start() and destroy() both delete it.
        mCachePath = FileUtil.getAppStorageFile(mContext, "lamp_play_temp.mp4").getAbsolutePath();
        cacheFile = new File(mCachePath);
    }


    /**
     * Example with startTime 0, start_ts 10000 and end_ts 20000: the first request is 5000, then
     * 10000, 15000 and 20000; after 20000 the check 20000 < 20000 fails and the download is
     * reported finished.
     */
    private void downloadNextTime() {
        TGLog.d(TAG, "eventMessage.start_ts: " + eventMessage.start_ts + ", eventMessage.end_ts: " + eventMessage.end_ts + ", mTime = " + mTime);
        if (mTime < eventMessage.end_ts) {
            mTime += 5 * 1000;
            if (ossMgr != null) {
                ossMgr.getFile(mTime);
            }
            TGLog.d("OssMgr#", "downloadNextTime: download next file");
        } else {
            statusListener.onDownloadFinished();
        }
    }

    /**
     * Restarts the whole download from the start time, dropping buffered slices and queued decoder
     * data first so a second OSS init does not mix old and new data.
     */
    private void downloadTime() {
        if (eventMessage != null) {
            buffList.clear();
            if (cloudDecodeThread != null) {
                cloudDecodeThread.clearData();
            }
            this.mTime = getDownloadStartTime();
            TGLog.i(TAG, "downloadTime: " + mTime);

            if (ossMgr != null) {
                ossMgr.getFile(mTime);
            }
        }
    }

    private long getDownloadStartTime() {
        if (eventMessage != null) {
            // A startTime of 0 counts as unset, so the download begins one slice before start_ts;
            // for example, start_ts 10000 gives 5000.
            return eventMessage.startTime == 0 ? eventMessage.start_ts - 5 * 1000 : eventMessage.startTime;
        }
        return 0L;
    }

    /**
     * Discards queued decoder data and cancels the pending OSS request, but keeps the decoder
     * thread and OssManager alive.
     */
    public void clear() {
        TGLog.i(TAG, "clear onCancelTask: ->>>");
        if (cloudDecodeThread != null) {
            cloudDecodeThread.clearData();
        }
        if (ossMgr != null) {
            ossMgr.cancel();
        }
    }

    /**
     * Stops the decoder thread, shuts down OSS, then removes the temp file.
     */
    public void destroy() {
        if (playThread != null && playThread.isAlive()) {
            playThread.interrupt();
        }
        if (ossMgr != null) {
            ossMgr.onDestroy();
        }
        if (cacheFile != null && cacheFile.exists()) {
            Log.i(TAG, "clearCache: remove " + cacheFile);
            cacheFile.delete();
        }

        // Afterwards the decode callbacks below find a null listener and drop their frames.
        statusListener = null;
    }

    @Override
    public void onCloudDecodeAudioData(AVFrames avFrames) {
        if (statusListener != null) {
            statusListener.onAudioDataDecoded(avFrames);
        }
    }

    @Override
    public void onCloudDecodeEmpty() {
        TGLog.i(TAG, "onCloudDecodeEmpty: ");
        if (statusListener != null) {
            statusListener.onDecodeFinished();
        }
    }

    @Override
    public void onCloudDecodeFileError() {
        TGLog.i(TAG, "onCloudDecodeFileError: ");
    }

    @Override
    public void onCloudDecodeFileStart() {
        TGLog.i(TAG, "onCloudDecodeFileStart: ");
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames avFrames) {
        if (statusListener != null) {
            statusListener.onVideoDataDecoded(avFrames);
        }
    }

    /**
     * A failed slice is skipped rather than retried; the chain moves on to the next 5000 ms step.
     */
    @Override
    public void onOssFailed(String s, int i) {
        TGLog.i(TAG, "onOssFailed: " + s);

        downloadNextTime();
    }

    /**
     * OSS becomes ready only after start() builds OssMgr, so this is where downloading actually
     * begins.
     */
    @Override
    public void onOssInitSuccess() {
        TGLog.i(TAG, "onOssInitSuccess: ");
        downloadTime();
    }

    @Override
    public void onOssOtherError(String s) {
        TGLog.i(TAG, "onOssOtherError: " + s);

    }

    /**
     * Each success queues the bytes with their slice time in the decoder and immediately requests
     * the next slice, so at most one request is in flight.
     */
    @Override
    public void onOssSuccess(byte[] bytes, long l) {
        TGLog.i(TAG, "onOssSuccess: " + DateUtil.getStrToTime(l) + " Thread:"  + Thread.currentThread().getName());
        if (eventMessage != null) {
            TGLog.i(TAG, "onOssSuccess: add " + (bytes == null ? 0 : bytes.length) + " to buffer.");
            cloudDecodeThread.addFrame(bytes, l);
            buffList.add(bytes);

            downloadNextTime();
        }
    }

    /**
     * Only discards decoder data; OSS downloads keep running and new slices keep arriving.
     */
    public void pause() {
        TGLog.i(TAG, "pause: ");
        if (cloudDecodeThread != null) {
            cloudDecodeThread.clearData();
        }
    }

    public void start() {
        TGLog.i(TAG, "initPlayer: ");
        if (this.eventMessage == null) {
            TGLog.i(TAG, "initPlayer: eventMessage == null");
            return;
        }
        if (started) {
            TGLog.i(TAG, "initPlayer: already started");
            return;
        }

        // onStart runs later on the main looper, not inside this call.
        mainHandler.post(() -> {
            if (statusListener != null) {
                statusListener.onStart();
            }
        });

        // Removes the temp file left by an earlier run before decoding starts.
        if (cacheFile.exists()) {
            cacheFile.delete();
            TGLog.i(TAG, "initPlayer: remove previous file = " + cacheFile);
        }
        if (cloudDecodeThread != null) {
            cloudDecodeThread.clearData();
        }
        // The decoder is wired to this instance for frame and empty callbacks, and gets its key
        // before its thread starts.
        cloudDecodeThread = new LampDecodeThread();
        cloudDecodeThread.setListener(this);
        cloudDecodeThread.setEmptyListener(this);
        cloudDecodeThread.setDesKey(mDesKey);

        playThread = new Thread(cloudDecodeThread);
        playThread.start();

        // Created last because its init callback immediately starts the download chain, which
        // needs the decoder ready.
        ossMgr = new OssManager(mContext, String.valueOf(deviceId), eventMessage.ossid, this);
        started = true;
    }

    /**
     * Receives the lifecycle events; only onStart is posted to the main thread.
     */
    public interface StatusListener {

        void onDecodeFinished();

        void onDownloadFinished();

        void onStart();

        void onVideoDataDecoded(AVFrames avFrames);

        void onAudioDataDecoded(AVFrames avFrames);
    }
}
