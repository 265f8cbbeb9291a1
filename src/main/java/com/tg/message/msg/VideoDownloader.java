/*
 * Downloads up to six consecutive cloud recording segments around a message's start time, plays
 * them through one decoder thread and, once all have been requested, rebuilds the buffered
 * segments into a temporary MP4 through a second decoder thread. start() creates the play decoder
 * and an OssManager. OssManager's onInitSuccess sends the first request, and each onData, onError
 * or onMessage callback moves downloadNext forward until the request limit is reached. Frames from
 * the play decoder go to DownloadListener, while frames from the writer decoder go to Mp4Writer
 * under writeLock. The save methods copy the temp MP4 or a cover Bitmap into DCIM on TaskExecutor
 * and post UI feedback to the main looper, with boolean fields carrying state between these paths.
 */
package com.tg.message.msg;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvania.mp4.Mp4Writer;
import com.hjq.permissions.XXPermissions;
import com.module.appcommon.R;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.BitmapSaver;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TaskExecutor;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeEmptyListener;
import com.tg.data.media.OnCloudDecodeListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import stream.DataCallback;

import app.oss.OssManager;

/**
 * Serves as the listener of the play decoder thread and as OssManager's DataCallback, so
 * OssManager callbacks and decoder events both arrive here on threads other than the main one,
 * which is why UI work goes through mainHandler.
 */
@Deprecated
public class VideoDownloader implements OnCloudDecodeListener, OnCloudDecodeEmptyListener, DataCallback {

    private static final String LOG_TAG = "MessagePlay#VideoDownloader";
    /**
     * Resolved under the app's files directory; every instance uses the same path, and both
     * startMp4Writer and destroy delete the file there.
     */
    private static final String TEMP_FILE_NAME = "message_play_temp.mp4";
    /**
     * Caps the number of segment requests: initDownloadTime sends the first with the count at 1,
     * and downloadNext sends five more, raising the count to 6.
     */
    private static final int MAX_DOWNLOAD_FILES = 6;
    private OssManager ossDownloader;

    /**
     * Number of segment requests sent in the current run, reset to 1 by initDownloadTime;
     * onMessage lowers it so a failed request does not count toward the cap.
     */
    private int downloadFileCount = 1;
    /**
     * Handle returned by Mp4Writer.begin; while it is 0, both write methods skip every frame and
     * finishMp4Writer does nothing.
     */
    private long recordIndex;
    private CloudDecodeThread playDecodeThread;
    private Context context;
    /**
     * Timestamp in milliseconds of the latest segment request; it only moves forward in 5000 ms
     * steps.
     */
    private long downloadTime;

    /**
     * Holds each received segment in arrival order so the writer decoder and redecodeAll can
     * replay them after the play decoder has consumed them.
     */
    private final List<byte[]> downloadedData = new ArrayList<>();
    private String desKey;
    private MessageDataBean.ItemsBean item;
    private Thread playThread;
    /**
     * Built once at construction from the external storage root; doSaveVideo creates the directory
     * if needed, but doSaveCover does not.
     */
    private String saveDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
    private int codecType;
    private String tempFilePath;
    private File tempFile;
    /**
     * Keeps audio and video writes to the same recordIndex from running at the same time, since
     * both come from the writer decoder's callbacks.
     */
    private final Lock writeLock = new ReentrantLock();
    private DownloadListener listener;
    private Thread mp4WriterThread;
    private CloudDecodeThread mp4WriterDecodeThread;
    /**
     * Set by start and cleared when the run ends without data or when the MP4 is finished; while
     * it is true, start refuses to run again.
     */
    private boolean started = false;
    private boolean downloadFailed = false;
    private boolean savingVideo = false;
    private Bitmap coverBitmap;
    private boolean savingCover = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * videoReady and downloadFailed gate saveVideoToSdCard, and downloadSuccess, which is set from
     * outside, gates saveCoverToSdCard.
     */
    private boolean videoReady = false;
    private boolean downloadSuccess = true;
    /**
     * ossFailedBefore records an onMessage error that arrived while paused, so that resume can
     * send the skipped request; resumed is set by pause and resume.
     */
    private boolean ossFailedBefore = false;
    private boolean resumed = true;

    public VideoDownloader(String desKey,
                           MessageDataBean.ItemsBean item,
                           Context context,
                           DownloadListener listener) {
        // On invalid input the constructor returns with every field unset, so start exits early
        // because item is null.
        if (item == null || TextUtils.isEmpty(item.getStart_time()) || TextUtils.isEmpty(desKey)) {
            return;
        }
        this.listener = listener;
        this.desKey = desKey;
        this.context = context;
        this.item = item;
        tempFilePath = FileUtil.getFileInFilesDir(context, TEMP_FILE_NAME).getAbsolutePath();
        tempFile = new File(tempFilePath);
    }

    /**
     * Sends the next request 5000 ms after the previous one, or finishes the run. Example: the
     * count goes from 1 to 2 and the time from T to T+5000. When the count is already 6, it
     * reports onAllDownloaded and then starts the MP4 step.
     */
    private void downloadNext() {
        AppLogger.i(LOG_TAG, "downloadNextTime: mDownloadFilesCount = " + downloadFileCount);
        if (downloadFileCount < MAX_DOWNLOAD_FILES) {
            downloadFileCount++;
            downloadTime = downloadTime + 5000L;
            AppLogger.i(LOG_TAG, "downloadNextTime: download next file : " + downloadTime);
            if (ossDownloader != null) {
                ossDownloader.getFile(downloadTime);
            }
        } else {
            AppLogger.i(LOG_TAG, "downloadNextTime: all finished !");
            listener.onAllDownloaded();
            onAllDownloadFinished();
        }
    }

    /**
     * Copies src to dst through a 5 KB buffer and reports success as a boolean instead of
     * throwing; any error is logged and gives false.
     */
    public static boolean copyFile(File src, File dst) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            try {
                bis = new BufferedInputStream(new FileInputStream(src));
                bos = new BufferedOutputStream(new FileOutputStream(dst));
                byte[] buff = new byte[5 * 1024];
                int len;
                while ((len = bis.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                }
                bos.flush();
            } catch (Throwable e) {
                if (bis != null)
                    bis.close();
                if (bos != null)
                    bos.close();
                throw e;
            }
            bis.close();
            bos.close();
            return true;
        } catch (Throwable e) {
            AppLogger.i(LOG_TAG, "copyFile: err " + e);
            return false;
        }
    }

    /**
     * Runs when downloadNext passes the cap; with no buffered segments it marks the run failed and
     * frees start for another try.
     */
    private void onAllDownloadFinished() {
        if (downloadedData.size() > 0) {
            AppLogger.i(LOG_TAG, "onAllDownloadFinished: download finished, start mp4 writing ...");
            startMp4Writer();
        } else {
            AppLogger.i(LOG_TAG, "onAllDownloadFinished: no any data downloaded , failed !");
            mainHandler.post(this::notifyNoDataFailed);
            started = false;
            downloadFailed = true;
        }
    }

    /**
     * Runs on a TaskExecutor thread. It writes the cover as JPEG named uuid-millis.jpg, asks the
     * media scanner to index it and reports success. The listener is called only when the file
     * exists afterwards.
     */
    private void doSaveCover() {
        savingCover = true;
        if (coverBitmap != null) {
            File sdCardCoverFile = new File(saveDir, item.getUuid() + "-" + System.currentTimeMillis() + ".jpg");
            BitmapSaver.save(sdCardCoverFile, coverBitmap, Bitmap.CompressFormat.JPEG);
            if (sdCardCoverFile.exists()) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(sdCardCoverFile));
                context.sendBroadcast(intent);
                mainHandler.post(this::showPictureSavedToast);
                savingCover = false;
                if (listener != null) listener.onSaveFinished(true);
                AppLogger.i(LOG_TAG, "saveCoverToSdCard: done " + sdCardCoverFile);
            }
        } else {
            AppLogger.i(LOG_TAG, "saveCoverToSdCard: cover not exist !");
        }
        savingCover = false;
    }

    /**
     * Stops each decoder runnable before interrupting its thread; each pair has its own try so a
     * failure on the play side still lets the writer side stop.
     */
    private void interruptAllThreads() {
        AppLogger.i(LOG_TAG, "interruptAllThread: ");
        try {
            if (playDecodeThread != null) {
                playDecodeThread.stop();
                if (playThread != null && playThread.isAlive()) {
                    playThread.interrupt();
                }
            }
        } catch (Throwable throwable) {
            AppLogger.i(LOG_TAG, "interruptAllThread: ERR for playThread = " + throwable);
        }
        try {
            if (mp4WriterDecodeThread != null) {
                mp4WriterDecodeThread.stop();
                if (mp4WriterThread != null && mp4WriterThread.isAlive()) {
                    mp4WriterThread.interrupt();
                }
            }
        } catch (Throwable throwable) {
            AppLogger.i(LOG_TAG, "interruptAllThread: ERR for mp4WriterThread = " + throwable);
        }
    }

    /**
     * Runs on a TaskExecutor thread and copies the temp MP4 to DCIM as uuid-millis.mp4; on success
     * notifyVideoSaved handles the scan, callback and toast, and on failure the listener hears
     * false.
     */
    private void doSaveVideo() {
        savingVideo = true;
        File sdCardVideoFile;
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        AppLogger.i(LOG_TAG, "saveVideoToSdCard: getInstance ");
        sdCardVideoFile = new File(saveDir, item.getUuid() + "-" + System.currentTimeMillis() + ".mp4");
        boolean copyRet = copyFile(tempFile, sdCardVideoFile);
        AppLogger.i(LOG_TAG, "saveVideoToSdCard: ret = " + copyRet);
        AppLogger.i(LOG_TAG, "saveVideoToSdCard: sdCardVideoFile = " + sdCardVideoFile);
        if (copyRet) {
            notifyVideoSaved(sdCardVideoFile);
        } else {
            mainHandler.post(this::showVideoFailedToast);
            if (listener != null) listener.onSaveFinished(false);
        }
        savingVideo = false;
    }

    /**
     * Resets the buffers and the request count for a new run, then requests the first segment.
     */
    private void initDownloadTime() {
        if (item != null) {
            downloadedData.clear();
            if (playDecodeThread != null) {
                playDecodeThread.clearData();
            }
            downloadFileCount = 1;
            // start a little before the event time
            downloadTime = DateUtils.parseWithPatternToMillis(
                    item.getStart_time(),
                    "yyyy-MM-dd HH:mm:ss"
            ) - 3000L;
            AppLogger.i(LOG_TAG, "downloadTime: " + downloadTime);
            if (ossDownloader != null) {
                ossDownloader.getFile(downloadTime);
            }
        }
    }

    /**
     * Builds the temp MP4 by running every buffered segment through a separate decoder whose frame
     * callbacks write into Mp4Writer.
     */
    private void startMp4Writer() {
        AppLogger.i(LOG_TAG, "initMp4WriterThreadAndStart: ======================");
        // Runs only while the writer decoder field is null; interruptAllThreads stops that decoder
        // without clearing the field, so later calls on the same instance do nothing.
        if (mp4WriterDecodeThread == null) {
            if (tempFile != null && tempFile.exists()) {
                AppLogger.i(LOG_TAG, "initMp4WriterThreadAndStart: remove existing cache = " + recordIndex);
                // Removes output from an earlier run so that Mp4Writer.begin starts on an empty
                // file and finishMp4Writer's length check reflects only this run.
                tempFile.delete();
            }
            recordIndex = Mp4Writer.begin(tempFilePath);
            AppLogger.i(LOG_TAG, "initMp4WriterThreadAndStart: mp4 writer begin, mRecordIndex = " + recordIndex);
            mp4WriterDecodeThread = new CloudDecodeThread();
            mp4WriterDecodeThread.setListener(new OnCloudDecodeListener() {
                @Override
                public void onCloudDecodeAudioData(AVFrames frames) {
                    writeAudioFrame(frames);
                }

                @Override
                public void onCloudDecodeFileError() {
                    AppLogger.i(LOG_TAG, "[MP4-Writer][onCloudDecodeFileError]: ");
                }

                @Override
                public void onCloudDecodeFileStart() {
                    AppLogger.i(LOG_TAG, "[MP4-Writer][onCloudDecodeFileStart]: ");
                }

                @Override
                public void onCloudDecodeVideoData(AVFrames frames) {
                    writeVideoFrame(frames);
                }
            });
            // Fires when the writer decoder has drained its queued data; that ends the MP4 and
            // reports the result.
            mp4WriterDecodeThread.setEmptyListener(this::onWriterEmpty);
            mp4WriterDecodeThread.setDesKey(desKey);
            mp4WriterThread = new Thread(mp4WriterDecodeThread);
            mp4WriterThread.start();
            int currentCacheDataSize = 0;
            // Data is queued after the thread starts; the decoder consumes the segments in the
            // same order they were downloaded.
            for (byte[] dataArr : downloadedData) {
                currentCacheDataSize = currentCacheDataSize + dataArr.length;
                mp4WriterDecodeThread.addData(dataArr);
                AppLogger.i(LOG_TAG, "initMp4WriterThreadAndStart: offer = " + dataArr.length);
            }
            AppLogger.i(LOG_TAG, "initMp4WriterThreadAndStart: total byte size = " + currentCacheDataSize);
        }
    }

    /**
     * Writes only frames whose sub type is 0, and only once a writer handle exists. It drops
     * frames with codec id 0 and converts three ids before passing the value to Mp4Writer; every
     * other id passes through unchanged.
     */
    private void writeVideoFrame(AVFrames frames) {
        writeLock.lock();
        int codecFromFrame = frames.getMediaCodec();
        if (recordIndex != 0 && frames.getSubType() == 0) {
            if (codecFromFrame == 0) {
                writeLock.unlock();
                return;
            }
            // map the frame codec id to the writer's codec id
            if (codecFromFrame == 80) {
                codecType = 13;
            } else if (codecFromFrame == 78) {
                codecType = 1;
            } else if (codecFromFrame == 79) {
                codecType = 12;
            } else {
                codecType = codecFromFrame;
            }
            Mp4Writer.write(
                    recordIndex,
                    codecType,
                    frames.getData(),
                    frames.getData().length,
                    (int) frames.getTimestamp(),
                    frames.isKeyFrame()
            );
        }
        writeLock.unlock();
    }

    private void onWriterEmpty() {
        AppLogger.i(LOG_TAG, "[MP4-Writer][onCloudDecodeEmpty]: ");
        finishMp4Writer();
    }

    /**
     * Closes the MP4 and treats a missing or zero-length file as failure. Either way the outcome
     * is posted to the main thread, and started is cleared.
     */
    private void finishMp4Writer() {
        AppLogger.i(LOG_TAG, "finishMp4Writer: ");
        if (recordIndex != 0) {
            Mp4Writer.end(recordIndex);
            AppLogger.i(LOG_TAG, "finishMp4Writer: mp4 writer end on file = " + tempFilePath);
            if (tempFile.exists() && tempFile.length() > 0) {
                AppLogger.i(LOG_TAG, "finishMp4Writer: cache file ok, notify write success");
                // Set before the notification is posted, so saveVideoToSdCard may accept a save
                // request even before onTempFileReady has reached the listener.
                videoReady = true;
                mainHandler.postDelayed(this::notifyTempFileReady, 0);
            } else {
                AppLogger.i(LOG_TAG, "finishMp4Writer: file not exist");
                mainHandler.post(this::notifyVideoFileMissing);
            }
            started = false;
        }
    }

    /**
     * Play decoder callbacks only forward frames to the listener; the writer decoder uses its own
     * anonymous listener.
     */
    @Override
    public void onCloudDecodeAudioData(AVFrames frames) {
        if (listener != null) listener.onAudioFrame(frames);
    }

    @Override
    public void onCloudDecodeEmpty() {
        AppLogger.i(LOG_TAG, "onCloudDecodeEmpty: ");
        if (listener != null) listener.onDecodeEmpty();
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames frames) {
        if (listener != null) listener.onVideoFrame(frames);
    }

    /**
     * Checks its conditions in a set order: a save already running, context, permission, download
     * outcome, then whether a bitmap exists. Only when all pass is the file written, off the main
     * thread.
     */
    public void saveCoverToSdCard() {
        AppLogger.i(LOG_TAG, "saveCoverToSdCard:");
        if (savingCover) {
            AppLogger.i(LOG_TAG, "saveCoverToSdCard: under copy, skip");
            return;
        }
        if (context == null) {
            return;
        }
        // The permission callback is a no-op, so after granting, the caller has to call this
        // method again.
        if (!XXPermissions.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String reason = context.getString(R.string.no_storage_permission_to_finish);
            String setting = context.getString(R.string.enable_permission_storage);
            PermissionUtil checker = new PermissionUtil(context);
            checker.checkSinglePermissionFirst(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    VideoDownloader::onCoverPermissionGranted,
                    reason,
                    setting
            );
            AppLogger.i(LOG_TAG, "saveCoverToSdCard: no permission");
            return;
        }
        if (!downloadSuccess) {
            AppLogger.i(LOG_TAG, "saveCoverToSdCard: download failed ");
            mainHandler.post(this::showCoverFailedToast);
            if (listener != null) listener.onSaveFinished(false);
            return;
        }
        if (coverBitmap == null) {
            AppLogger.i(LOG_TAG, "saveCoverToSdCard: not done yet");
            mainHandler.post(this::showCoverNotReadyToast);
            return;
        }
        TaskExecutor.getInstance().execute(this::doSaveCover);
    }

    /**
     * Has the same order of checks as the cover path, but uses downloadFailed and videoReady,
     * which the download and MP4 steps set.
     */
    public void saveVideoToSdCard() {
        AppLogger.i(LOG_TAG, "saveVideoToSdCard:");
        if (savingVideo) {
            AppLogger.i(LOG_TAG, "saveVideoToSdCard: under copy, skip");
            return;
        }
        if (context == null) {
            return;
        }
        if (!XXPermissions.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String reason = context.getString(R.string.no_storage_permission_to_finish);
            String setting = context.getString(R.string.enable_permission_storage);
            PermissionUtil checker = new PermissionUtil(context);
            checker.checkSinglePermissionFirst(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    VideoDownloader::onVideoPermissionGranted,
                    reason,
                    setting
            );
            AppLogger.i(LOG_TAG, "saveVideoToSdCard: no permission");
            return;
        }
        if (downloadFailed) {
            AppLogger.i(LOG_TAG, "saveVideoToSdCard: download failed");
            mainHandler.post(this::showVideoFailedToast);
            if (listener != null) listener.onSaveFinished(false);
            return;
        }
        if (!videoReady) {
            AppLogger.i(LOG_TAG, "saveVideoToSdCard: not done yet");
            mainHandler.post(this::showVideoNotReadyToast);
            return;
        }
        TaskExecutor.getInstance().execute(this::doSaveVideo);
    }

    /**
     * Sends the request that onMessage held back while paused, as long as the cap has not been
     * reached; ossFailedBefore is cleared first so it fires once.
     */
    public void resume() {
        AppLogger.i(LOG_TAG, "resume: ");
        resumed = true;
        if (downloadFileCount < MAX_DOWNLOAD_FILES && ossFailedBefore) {
            AppLogger.i(LOG_TAG, "resume: download again because oss failed before");
            ossFailedBefore = false;
            downloadNext();
        }
    }

    /**
     * Discards the data queued in the play decoder but keeps downloadedData, so redecodeAll can
     * replay it later.
     */
    public void pause() {
        AppLogger.i(LOG_TAG, "pause: ");
        resumed = false;
        if (playDecodeThread != null) playDecodeThread.clearData();
    }

    /**
     * Downloads begin only here, after OssManager reports it is ready, not in start.
     */
    @Override
    public void onInitSuccess() {
        AppLogger.i(LOG_TAG, "onOssInitSuccess: ");
        initDownloadTime();
    }

    /**
     * An error moves on to the next time slot and counts toward the cap, so a run that fails every
     * time still ends after six requests.
     */
    @Override
    public void onError(String error, int errCode) {
        AppLogger.i(LOG_TAG, "onOssFailed: " + error + " , " + errCode);
        downloadNext();
    }

    /**
     * Refused while a run is active; otherwise it stops any earlier decoders and OssManager before
     * building new ones, so two runs do not feed the same listener.
     */
    public void start() {
        AppLogger.i(LOG_TAG, "start: ");
        if (item == null) {
            AppLogger.i(LOG_TAG, "start: eventMessage == null");
            return;
        }
        if (started) {
            AppLogger.i(LOG_TAG, "start: already started");
            return;
        }
        mainHandler.post(this::notifyStart);
        interruptAllThreads();
        if (ossDownloader != null) ossDownloader.onDestroy();
        playDecodeThread = new CloudDecodeThread();
        playDecodeThread.setListener(this);
        playDecodeThread.setEmptyListener(this);
        playDecodeThread.setDesKey(desKey);
        playThread = new Thread(playDecodeThread);
        playThread.start();
        // start downloading ...
        ossDownloader = new OssManager(context, item.getDevice_id(), item.getOssid(), this);
        AppLogger.i(LOG_TAG, "start: mDesKey = " + desKey);
        started = true;
    }

    /**
     * Called from doSaveVideo on the executor thread; only the toast is posted to the main looper,
     * while the broadcast and the listener call run on the calling thread.
     */
    public void notifyVideoSaved(File videoFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(videoFile));
        context.sendBroadcast(intent);
        if (listener != null) listener.onSaveFinished(true);
        mainHandler.post(this::showVideoSavedToast);
    }

    /**
     * Needs start to have run, since it uses the play decoder directly; it empties the decoder and
     * queues every buffered segment again in order.
     */
    public void redecodeAll() {
        AppLogger.i(LOG_TAG, "decodeAgain: ");
        playDecodeThread.clearData();
        for (byte[] dataArr : downloadedData) {
            AppLogger.i(LOG_TAG, "decodeAgain: start add data ...");
            playDecodeThread.addData(dataArr);
        }
    }

    /**
     * Every audio frame is written with codec id 2 and is never marked as a key frame.
     */
    public void writeAudioFrame(AVFrames frames) {
        writeLock.lock();
        if (frames == null || recordIndex == 0) {
            writeLock.unlock();
            return;
        }
        Mp4Writer.write(
                recordIndex,
                2,
                frames.getData(),
                frames.getData().length,
                (int) frames.getTimestamp(),
                false
        );
        writeLock.unlock();
    }

    /**
     * Undoes the count increase for the failed request; time still moves forward when downloadNext
     * runs. Example: at count 2 and time T+5000, the count drops to 1, then downloadNext makes it
     * 2 and the time T+10000. While paused, the request is held back until resume.
     */
    @Override
    public void onMessage(String error) {
        AppLogger.i(LOG_TAG, "onOssOtherError: error = " + error);
        AppLogger.i(LOG_TAG, "onOssOtherError: isResume = " + resumed);
        ossFailedBefore = !resumed;
        downloadFileCount = downloadFileCount - 1;
        if (resumed) downloadNext();
        AppLogger.i(LOG_TAG, "onOssOtherError: reset mDownloadFilesCount = " + downloadFileCount);
    }

    /**
     * Each segment is fed to the play decoder right away and also kept for the MP4 step, and then
     * the next request goes out.
     */
    @Override
    public void onData(byte[] datas, long time) {
        AppLogger.i(LOG_TAG, "onOssSuccess: " + time);
        if (item != null) {
            AppLogger.i(LOG_TAG, "onOssSuccess: add " + (datas == null ? 0 : datas.length) + " to buffer.");
            playDecodeThread.addData(datas);
            downloadedData.add(datas);
            downloadNext();
        }
    }

    /**
     * Stops both decoders and OssManager, and deletes the shared temp file.
     */
    public void destroy() {
        AppLogger.i(LOG_TAG, "destroy");
        interruptAllThreads();
        if (ossDownloader != null) ossDownloader.onDestroy();
        if (tempFile != null && tempFile.exists()) {
            AppLogger.i(LOG_TAG, "destroy: remove cache : " + tempFile);
            tempFile.delete();
        }
    }

    /**
     * Permission callback passed to PermissionUtil; it does nothing.
     */
    private static void onVideoPermissionGranted() {

    }

    /**
     * Posted to the main thread when a run ends with no segments buffered.
     */
    private void notifyNoDataFailed() {
        listener.onDownloadFailed();
    }

    private void showCoverFailedToast() {
        Toast.makeText(context, context.getResources().getString(com.tg.message.R.string.video_is_download_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted after finishMp4Writer confirms that the temp file is not empty.
     */
    private void notifyTempFileReady() {
        listener.onTempFileReady(tempFilePath);
    }

    private void showVideoSavedToast() {
        Toast.makeText(context, com.tg.message.R.string.label_video_been_saved, Toast.LENGTH_SHORT).show();
    }

    private void showCoverNotReadyToast() {
        Toast.makeText(context, context.getResources().getString(com.tg.message.R.string.video_is_downloading), Toast.LENGTH_SHORT).show();
    }

    private void showVideoNotReadyToast() {
        Toast.makeText(context, context.getResources().getString(com.tg.message.R.string.video_is_downloading), Toast.LENGTH_SHORT).show();
    }

    private void showPictureSavedToast() {
        Toast.makeText(context, com.tg.message.R.string.label_picture_been_saved, Toast.LENGTH_SHORT).show();
    }

    private void showVideoFailedToast() {
        Toast.makeText(context, context.getResources().getString(com.tg.message.R.string.video_is_download_failed), Toast.LENGTH_SHORT).show();
    }

    private void notifyStart() {
        listener.onStart();
    }

    private static void onCoverPermissionGranted() {

    }

    private void notifyVideoFileMissing() {
        listener.onDownloadFailed();
    }

    @Override
    public void onCloudDecodeFileError() {
        AppLogger.i(LOG_TAG, "onCloudDecodeFileError: ");
    }

    @Override
    public void onCloudDecodeFileStart() {
        AppLogger.i(LOG_TAG, "onCloudDecodeFileStart: ");
    }

    /**
     * True once any segment has arrived in the current run; initDownloadTime clears the buffer.
     */
    public boolean hasDownloadedData() {
        return downloadedData.size() > 0;
    }

    /**
     * Only this setter changes the flag; false makes saveCoverToSdCard report failure.
     */
    public void setDownloadSuccess(boolean success) {
        this.downloadSuccess = success;
    }

    /**
     * saveCoverToSdCard reports "not ready" until a non-null bitmap has been set here.
     */
    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    public void doNothing() {

    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    /**
     * Becomes true only after the MP4 file has been closed and found not to be empty.
     */
    public boolean isVideoReady() {
        return videoReady;
    }

    /**
     * Callbacks for one run; onStart, onTempFileReady and onDownloadFailed arrive on the main
     * thread, while the other callbacks arrive on whatever thread raised them.
     */
    public interface DownloadListener {

        void onStart();

        /**
         * Receives the path of the temp MP4; destroy deletes the file at this path.
         */
        void onTempFileReady(String path);

        /**
         * Raised when no segment arrived, or when the closed MP4 is missing or empty.
         */
        void onDownloadFailed();

        void onDecodeEmpty();

        /**
         * Receives true after a cover or video was written and false when a save was refused or
         * failed; permission and not-ready refusals do not call it.
         */
        void onSaveFinished(boolean saved);

        /**
         * Raised before the MP4 step starts, even when no segment arrived.
         */
        void onAllDownloaded();

        void onAudioFrame(AVFrames frames);

        void onVideoFrame(AVFrames frames);
    }
}
