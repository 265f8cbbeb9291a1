/*
 * Downloads a cloud record through OssManager, decrypts and decodes it with a CloudDecodeThread,
 * and forwards the decoded frames to the frame listener. The constructor wires the decoder and the
 * fetcher to listeners built in createListeners. create starts the decoder thread, and the
 * fetcher's onInitSuccess callback starts a download thread that takes times from pendingTimes and
 * asks the fetcher for each one. Downloaded buffers reach onData, which passes them to the decoder
 * while active and, if caching is on, keeps them in cacheList for replay. submit, resume and
 * replay feed the queue, and destroy stops both threads and the fetcher.
 */
package com.brirolin.module.media.source.impl;

import android.content.Context;

import com.brirolin.module.media.source.api.MediaSource;
import com.brirolin.module.media.source.api.SourceErrorListener;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeEmptyListener;
import com.tg.data.media.OnCloudDecodeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import app.oss.OssManager;
import stream.DataCallback;

/**
 * 拿到什么帧就交付什么
 */
@Deprecated
public class CloudMediaSource extends MediaSource {

    /**
     * decodeThread is started only in create, and downloadThread only when the fetcher reports
     * init success.
     */
    private Thread decodeThread;
    private Thread downloadThread;

    private OnCloudDecodeListener decodeListener;
    private OnCloudDecodeEmptyListener emptyListener;
    private DataCallback ossListener;

    private DownloadRunnable downloadRunnable;
    private OssManager fileFetcher;
    private CloudDecodeThread cloudDecoder;

    /**
     * Set only by onMessage and cleared by each onData; onError leaves it unchanged. resume and
     * replay read it to decide whether to resubmit currentDownloadTime.
     */
    private boolean downloadFailed = false;
    private final List<byte[]> cacheList = new ArrayList<>();
    /**
     * submit clears the queue before each offer, so a new request replaces any time not yet taken.
     * The download thread blocks on this queue.
     */
    private final LinkedBlockingQueue<Long> pendingTimes = new LinkedBlockingQueue<>();

    /**
     * Written by the download thread when it takes each time, so a later failure can be retried
     * with the same time.
     */
    private long currentDownloadTime = 0;
    private boolean cacheEnabled = false;

    // ------------------------------ constructor ------------------------------

    private final Context context;
    /**
     * The decoder gets the key and the fetcher gets the oss id only in the constructor; the
     * setters below change these fields alone.
     */
    private String decryptKey;
    private final long recordId;
    private String ossId;


    @Deprecated
    public CloudMediaSource(Context context, String decryptKey, long recordId, String ossId) {
        this.context = context;
        this.decryptKey = decryptKey;
        this.recordId = recordId;
        this.ossId = ossId;

        AppLogger.log(TAG + "#Cloud", "[CloudRecordMediaSource][new-instance]");

        createListeners();
        cloudDecoder = new CloudDecodeThread();
        cloudDecoder.setListener(this.decodeListener);
        cloudDecoder.setEmptyListener(this.emptyListener);
        cloudDecoder.setDesKey(decryptKey);

        // The record id is passed to the fetcher as a string, and ossListener receives all of the
        // fetcher's results.
        fileFetcher = new OssManager(context, String.valueOf(recordId), ossId, this.ossListener);
    }

    private void stopDecodeThread() {
        AppLogger.log(TAG + "#Cloud", "[stopDecodeThread] ");
        if (cloudDecoder != null) {
            // Queued data is cleared before the decoder stops, and the thread is then interrupted
            // so that a blocked wait ends.
            cloudDecoder.clearData();
            cloudDecoder.stop();
        }
        if (decodeThread != null) {
            if (!decodeThread.isInterrupted()) {
                decodeThread.interrupt();
            }
        }
    }

    private void createListeners() {
        this.decodeListener = new OnCloudDecodeListener() {
            @Override
            public void onCloudDecodeAudioData(AVFrames audioFrame) {
                if (isDestroyed()) {
                    return;
                }
                if (frameListener != null) {
                    frameListener.onAudioFrame(audioFrame);
                }
            }

            @Override
            public void onCloudDecodeFileError() {
                AppLogger.log(TAG + "#Cloud", "[onCloudDecodeFileError] ");
                if (errorListener != null) {
                    // Decoder codes are forwarded unchanged; the file-start event is also reported
                    // through the error listener, as 2007.
                    errorListener.onError(2005);
                }
            }

            @Override
            public void onCloudDecodeFileStart() {
                AppLogger.log(TAG + "#Cloud", "[onCloudDecodeFileStart] ");
                if (errorListener != null) {
                    errorListener.onError(2007);
                }
            }

            @Override
            public void onCloudDecodeVideoData(AVFrames videoFrame) {
                if (isDestroyed()) {
                    return;
                }
                // The first decoded video frame fires the one-time completion callback before the
                // frame is forwarded.
                notifyCompleted();
                if (frameListener != null) {
                    frameListener.onVideoFrame(videoFrame);
                }
            }
        };

        // The decoder's empty notification is routed to onDecodeEmpty, which reports code 2006.
        this.emptyListener = this::onDecodeEmpty;

        this.ossListener = new DataCallback() {
            @Override
            public void onInitSuccess() {
                AppLogger.log(TAG + "#Cloud", "[onOssInitSuccess] ");
                if (isDestroyed()) {
                    return;
                }
                // 重置失败次数
                if (fileFetcher != null) {
                    // The failure count restarts on each successful connection, as it does on each
                    // successful download.
                    fileFetcher.resetErrorCount();
                }
                // 下载器连接服务器成功，开启下载线程
                startDownloadThread();
            }

            @Override
            public void onError(String error, int errorCode) {
                AppLogger.log(TAG + "#Cloud", "[onOssFailed] error = " + error + " , code = " + errorCode);
                if (isDestroyed()) {
                    return;
                }
                if (errorListener != null) {
                    // An errorCode of 404 is reported as 2004 and any other as 2003. Unlike
                    // onMessage, this path does not mark downloadFailed.
                    if (404 == errorCode) {
                        errorListener.onError(2004);
                    } else {
                        errorListener.onError(2003);
                    }
                }
            }

            @Override
            public void onMessage(String message) {
                // 其他原因引起的失败
                AppLogger.log(TAG + "#Cloud", "[onOssOtherError] error = " + message);

                AppLogger.log(TAG + "#Cloud", "[onOssOtherError] currentDownloadTime = " + currentDownloadTime);
                if (isDestroyed()) {
                    AppLogger.log(TAG + "#Cloud", "[onOssOtherError] destroyed , ignore.");
                    return;
                }
                // 标记有失败，当组件重新激活后可以发起重试，而无需再次调用 submit 函数
                downloadFailed = true;
                if (errorListener != null) {
                    errorListener.onError(2003);
                }
            }

            @Override
            public void onData(byte[] buff, long time) {
                AppLogger.log(TAG + "#Cloud", "[onOssSuccess] get data size = " + buff.length);
                if (isDestroyed()) {
                    AppLogger.log(TAG + "#Cloud", "[onOssSuccess] destroyed , ignore.");
                    return;
                }

                // 重置失败次数
                fileFetcher.resetErrorCount();
                // Any successful download clears the failure flag, so a later resume does not
                // resubmit.
                downloadFailed = false;

                // A buffer that arrives while paused is not decoded. It is still cached if caching
                // is on, and it still clears downloadFailed.
                if (isActive()) {
                    // 下载成功的视频片段交给解码器
                    AppLogger.log(TAG + "#Cloud", "[onOssSuccess] component activated, start decrypt ...");
                    // pause leaves the decoder paused and emptied, so it is resumed before the new
                    // buffer is added.
                    cloudDecoder.resume();
                    cloudDecoder.addData(buff);
                } else {
                    // 未激活
                    AppLogger.log(TAG + "#Cloud", "[onOssSuccess] component not activated, should not decrypt ...");
                }

                if (cacheEnabled) {
                    // 加入缓存
                    AppLogger.log(TAG + "#Cloud", "[onOssSuccess] add to cache , size = " + buff.length);
                    cacheList.add(buff);
                }

                if (errorListener != null) {
                    // Reported after every successful download, whether or not the buffer was
                    // decoded.
                    errorListener.onError(2002);
                }
            }
        };
    }

    private void startDownloadThread() {
        AppLogger.log(TAG + "#Cloud", "[startDownloadThread] ");
        // 这里只负责申请连接云存，不申请时间戳和播放，新的播放时间戳由外部决定
        downloadRunnable = new DownloadRunnable();
        // running is set before start so the loop condition holds on its first check.
        downloadRunnable.setRunning(true);
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    private void stopDownloadThread() {
        if (downloadRunnable != null) {
            // Clearing running alone would leave the thread blocked in pendingTimes.take, so it is
            // also interrupted. take then throws, and the loop checks running again and exits.
            downloadRunnable.setRunning(false);
        }
        if (downloadThread != null) {
            try {
                if (!downloadThread.isInterrupted()) {
                    downloadThread.interrupt();
                }
            } catch (Throwable ignored) {
            }
            downloadThread = null;
        }
    }

    private void onDecodeEmpty() {
        AppLogger.log(TAG + "#Cloud", "[onCloudDecodeEmpty] ");

        // Reported only when the decoder signals that it has run out of data.
        if (errorListener != null) {
            // 视频帧已解完
            errorListener.onError(2006);
        }
    }

    /**
     * 提交一个待下载的时间点，之前未处理的请求会被清除。
     */
    @Deprecated
    public void submit(long time) {
        AppLogger.log(TAG + "#Cloud", "[submit] eventTime = " + time);
        // The fetcher's current work is cancelled along with any queued times, so only this time
        // remains.
        clearPendingRequests();
        this.pendingTimes.offer(time);
    }

    @Deprecated
    public void setDecryptKey(String key) {
        AppLogger.log(TAG + "#Cloud", "[setDecryptKey] ");
        this.decryptKey = key;
    }

    @Deprecated
    public void setOssId(String ossId) {
        AppLogger.log(TAG + "#Cloud", "[setOssId] ossId = " + ossId);
        this.ossId = ossId;
    }

    @Override
    public void create() {
        super.create();
        // 首次创建解码线程，后续由 pause 和 resume 控制解码线程
        decodeThread = new Thread(cloudDecoder);
        decodeThread.start();
    }

    @Override
    public void resume() {
        super.resume();
        // If onMessage reported a failure while fetching time T, downloadFailed is still true
        // here, so T is submitted again and replaces anything still queued.
        if (downloadFailed) {
            // 云存下载失败，重试
            submit(currentDownloadTime);
        }
        if (cloudDecoder != null) {
            cloudDecoder.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (cloudDecoder != null) {
            // The decoder's queued data is discarded on pause; a copy survives only in cacheList
            // when caching is on.
            cloudDecoder.clearData();
            cloudDecoder.pause();
        }
    }

    public void clearPendingRequests() {
        AppLogger.log(TAG + "#Cloud", "[clear] ");
        if (fileFetcher != null) {
            fileFetcher.cancel();
        }
        pendingTimes.clear();
    }

    /**
     * 销毁时，停止下载，且停止解码
     */
    @Override
    public void destroy() {
        // super.destroy runs first, so callbacks arriving during teardown see isDestroyed and
        // return early.
        super.destroy();
        stopDecodeThread();
        stopDownloadThread();
        clearPendingRequests();
        if (fileFetcher != null) {
            fileFetcher.onDestroy();
        }
        pendingTimes.clear();
    }

    public void decodeCache() {
        if (cacheList.size() > 0) {
            // Any data the decoder still holds is cleared, then every cached buffer is fed in
            // download order. The active state is not checked here.
            cloudDecoder.clearData();
            cloudDecoder.resume();
            for (byte[] bytes : cacheList) {
                AppLogger.log(TAG + "#Cloud", "decodeCache: start add data ... " + bytes.length);
                cloudDecoder.addData(bytes);
            }
        } else {
            AppLogger.log(TAG + "#Cloud", "decodeCache: no data !");
        }
    }

    /**
     * Plays the record again: from the cache when it holds the whole record, else by downloading
     * again from the last time the download thread took.
     */
    public void replay() {
        // The cache is used whenever it holds any buffer and the last download did not fail.
        // Otherwise currentDownloadTime is resubmitted.
        if (!downloadFailed && hasCache()) {
            decodeCache();
        } else {
            submit(currentDownloadTime);
        }
    }

    @Override
    public int getSourceType() {
        // Fixed at 1, unlike the camera source, whose value depends on its mode.
        return 1;
    }

    public void clearCache() {
        cacheList.clear();
    }

    public List<byte[]> getCache() {
        // Returns the internal list itself, so a caller's changes affect hasCache, decodeCache and
        // replay.
        return cacheList;
    }

    /**
     * 设置缓存。如果开启，服务端下载好的视频数据不仅会交付给解码器进行解码，同时会缓存到内存中。
     */
    @Deprecated
    public void setCacheEnabled(boolean cacheEnabled) {
        // Affects only future downloads; buffers cached earlier stay until clearCache.
        this.cacheEnabled = cacheEnabled;
    }

    public boolean hasCache() {
        return cacheList.size() > 0;
    }

    // ======================================= inner =======================================

    private class DownloadRunnable implements Runnable {

        /**
         * Checked only between takes, so clearing it takes effect once a blocked take returns or
         * is interrupted.
         */
        private boolean running = false;

        @Override
        public void run() {
            AppLogger.log(TAG + "#Cloud", "[GetCloudFileRunnable] start running ...");
            while (running) {
                try {
                    // take blocks until a time is submitted, and the time is recorded before the
                    // fetch so that a failure can be retried with it.
                    currentDownloadTime = pendingTimes.take();
                    fileFetcher.getFile(currentDownloadTime);
                    AppLogger.log(TAG + "#Cloud", "[GetCloudFileRunnable] task submit, currentDownloadTime = " + currentDownloadTime);
                } catch (InterruptedException e) {
                    // An interrupt only ends the current wait: the loop exits if running was
                    // cleared and otherwise waits again.
                    e.printStackTrace();
                    AppLogger.log(TAG + "#Cloud", "[GetCloudFileRunnable] InterruptedException " + e);
                }
            }
            AppLogger.log(TAG + "#Cloud", "[GetCloudFileRunnable] stop.");
        }

        public void setRunning(boolean running) {
            this.running = running;
        }
    }
}
