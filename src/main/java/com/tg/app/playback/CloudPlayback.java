/*
 * Plays back cloud recordings for one camera and one day. loadRecords gets the day's records from
 * the server and turns them into merged time segments. Seek times go through a blocking queue to a
 * background fetcher thread. That thread maps each time to a segment's OSS id: when the id changes
 * it builds a new OssManager, and otherwise it asks the existing one for the file at that time.
 * Downloaded bytes arrive in onData and go to a CloudDecodeThread on its own worker, whose decoded
 * audio and video come back through the listener methods to the PlaybackCallback unless paused.
 * Each time the decoder starts a file, the time 5000 ms later is queued while a record exists
 * there, so playback advances step by step.
 */
package com.tg.app.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zaldefen.view.TimeRuleView;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.EventData;
import com.tg.data.http.entity.EventMessageBean;
import com.tg.data.media.CloudDecodeThread;
import com.tg.data.media.OnCloudDecodeListener;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import api.BizApiProvider;
import app.oss.OssManager;
import stats.FirstFrameStats;
import stream.DataCallback;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * description 云端录像回放
 */
public class CloudPlayback extends PlaybackBase implements OnCloudDecodeListener, DataCallback {

    private static final String LOG_TAG = "CloudPlayback";

    /**
     * Decodes downloaded data and reports frames and file starts back through this object's
     * OnCloudDecodeListener methods; runs on decodeWorker.
     */
    private final CloudDecodeThread decodeThread;
    private final Thread decodeWorker;
    /**
     * Loop flag for CloudFileFetcher; stopFetchThread clears it and then interrupts, so a fetcher
     * blocked in take can see it.
     */
    private boolean fetchRunning;
    private Thread fetchThread;
    /**
     * Playback times in milliseconds waiting for the fetcher. release sets it to null, which makes
     * the fetcher idle in 500 ms sleeps and makes seek and auto-advance skip their offers.
     */
    private LinkedBlockingQueue<Long> seekQueue = new LinkedBlockingQueue<>();
    /**
     * OSS id the current fileDownloader was built for; each new time's id is compared with it to
     * choose between a new downloader and a new request on the old one.
     */
    private String currentOssId;
    /**
     * Replaced by the fetcher thread on each id change and used by the download callbacks; null
     * until the first queued time reaches the fetcher.
     */
    private OssManager fileDownloader;
    /**
     * Time last taken from seekQueue by the fetcher; onInitSuccess requests it, and
     * onCloudDecodeFileStart adds 5000 ms to it.
     */
    private long currentTime;
    /**
     * Makes only the first onData of this instance report first-frame stats and pass wifiDevice to
     * the decoder.
     */
    private boolean wifiConfigured = false;
    /**
     * Makes only the first video frame of this instance report decrypt stats and start the decode
     * timer.
     */
    private boolean videoStarted = false;

    /**
     * Returns the event's start as seconds of day, or 0 when it began before midnight of
     * recordDate, so a record carried over from the previous day starts at zero. Tagged events
     * start 5 seconds earlier, clamped at 0: a tagged start at 00:00:03 gives 3 - 5 = -2, then 0.
     */
    private int getStartOffset(EventMessageBean eventMessageBean) {
        int result = 0;
        long startTime = DateUtils.parseDateTimeToMillis(String.format("%s 00:00:00", this.recordDate));
        long recordTime = DateUtils.parseDateTimeToMillis(eventMessageBean.getStart_time());
        if (recordTime >= startTime) {
            result = DateUtils.parseDateTimeToSeconds(eventMessageBean.getStart_time());
            if (!TextUtils.isEmpty(eventMessageBean.getTag())) {
                result -= 5;
                if (result < 0) {
                    result = 0;
                }
            }
        }
        return result;
    }

    private void startFetchThread() {
        // Set before start so the fetcher's first loop check passes.
        this.fetchRunning = true;
        this.fetchThread = new Thread(new CloudFileFetcher());
        this.fetchThread.start();
    }

    private void stopFetchThread() {
        this.fetchRunning = false;
        if (this.fetchThread != null) {
            if (!this.fetchThread.isInterrupted()) {
                this.fetchThread.interrupt();
            }
            this.fetchThread = null;
        }
    }

    /**
     * Orders events by ascending start time, earlier first; if either start time is empty the pair
     * compares as equal.
     */
    private static int compareEvents(EventMessageBean eventMessageBean, EventMessageBean eventMessageBean2) {
        if (!(TextUtils.isEmpty(eventMessageBean.getStart_time()) || TextUtils.isEmpty(eventMessageBean2.getStart_time()))) {
            if (DateUtils.parseDateTimeToMillis(eventMessageBean2.getStart_time()) > DateUtils.parseDateTimeToMillis(eventMessageBean.getStart_time())) {
                return -1;
            }
            if (DateUtils.parseDateTimeToMillis(eventMessageBean2.getStart_time()) < DateUtils.parseDateTimeToMillis(eventMessageBean.getStart_time())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Stops the decode runnable and also interrupts the worker thread running it.
     */
    private void stopDecodeThread() {
        if (this.decodeThread != null) {
            this.decodeThread.stop();
            if (!this.decodeWorker.isInterrupted()) {
                this.decodeWorker.interrupt();
            }
        }
    }

    /**
     * Starts both background threads, the fetcher first. The decoder gets the camera's DES key
     * only when one is set, and uses this object as its listener.
     */
    public CloudPlayback(Context context, Camera camera) {
        super(context, camera);
        startFetchThread();
        this.decodeThread = new CloudDecodeThread();
        if (!TextUtils.isEmpty(camera.desKey)) {
            this.decodeThread.setDesKey(camera.desKey);
        }
        this.decodeThread.setListener(this);
        this.decodeWorker = new Thread(this.decodeThread);
        this.decodeWorker.start();
    }

    @Override
    public void loadRecords(String date) {
        // The base call stores date, which the day range below is built from, and clears old
        // segments.
        super.loadRecords(date);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        // Only the first page is requested, with limit 50.
        params.put("limit", "50");
        params.put("device_id", String.valueOf(this.camera.deviceId));
        params.put("start_timestamp", DateUtils.toUnixSeconds(this.recordDate.concat(" 00:00:00"), this.timeZone));
        params.put("end_timestamp", DateUtils.toUnixSeconds(this.recordDate.concat(" 23:59:59"), this.timeZone));

        //query events
        BizApiProvider.getBizApi().getDeviceRecordInfo(params).subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(new ClientObserver<EventData>() {
            // Runs on a computation thread, so onLoading is called off the main thread. Normal and
            // event records are combined, sorted by start, turned into raw parts and merged; only
            // event records are kept in getEvents.
            @Override
            protected void onSuccess(EventData data) {
                // Clears again so the response replaces whatever an earlier load left.
                clearSegments();
                List<EventMessageBean> allEvents = new ArrayList();
                allEvents.addAll(data.getNormal());
                allEvents.addAll(data.getEvent());
                getEvents().addAll(data.getEvent());
                // mergeSegments depends on this sort: raw parts must come in ascending order of
                // their lower bound.
                CloudPlayback.this.sortEvents(allEvents);
                CloudPlayback.this.buildSegments(allEvents);
                CloudPlayback.this.mergeSegments();
                if (CloudPlayback.this.callback != null) {
                    CloudPlayback.this.callback.onLoading(false);
                }
            }

            // onLoading(true) means the load failed; server errors and other errors are reported
            // the same way.
            @Override
            protected void onServerError(int code, String message) {
                if (CloudPlayback.this.callback != null) {
                    CloudPlayback.this.callback.onLoading(true);
                }
            }

            @Override
            protected void logError(String message) {
                if (CloudPlayback.this.callback != null) {
                    CloudPlayback.this.callback.onLoading(true);
                }
            }
        });
    }

    /**
     * Drops queued times and pauses and empties the decoder, leaving the downloader alone;
     * clearBuffers also cancels the download.
     */
    @Override
    public void stopDecoding() {
        if (this.seekQueue != null) {
            this.seekQueue.clear();
        }
        if (this.decodeThread != null) {
            this.decodeThread.pause();
            this.decodeThread.clearData();
        }
    }

    @Override
    public void seek(long cloneTime) {
        // The base call clears the paused and fetching flags before the time is queued; after
        // release the time is dropped.
        super.seek(cloneTime);
        if (this.seekQueue != null) {
            this.seekQueue.offer(cloneTime);
        }
    }

    @Override
    public void stopFetching() {
        // Clearing the fetching flag lets onCloudDecodeFileStart queue the next 5000 ms step. It
        // runs on a new thread because it sleeps for 2000/speed ms.
        super.stopFetching();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudPlayback.this.onCloudDecodeFileStart();
            }
        }).start();
    }

    @Override
    public void onInitSuccess() {
        this.fileDownloader.getFile(this.currentTime);
        // Reset after the request so failures counted for an earlier id don't add to this one.
        this.fileDownloader.resetErrorCount();

    }

    @Override
    public void onMessage(String message) {

    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onError(String message, int code) {
        AppLogger.e("onOssFailed error " + code);
        // Every failure is counted. Codes other than 403 are reported with the file time and the
        // running count, and the count restarts once the maximum is reached, so the next report
        // starts again from one. A 403 is counted and logged only.
        this.fileDownloader.incrementErrorCount();
        if (code != 403 && this.callback != null) {
            this.callback.onFetchError(this.fileDownloader.getFileTime(), this.fileDownloader.getErrorCount());
            if (this.fileDownloader.isMaxErrorCountReached()) {
                this.fileDownloader.resetErrorCount();
            }
        }
        AppLogger.e(LOG_TAG, String.format("云文件下载失败uid: %s 时间：%s eror:%s code: %d", this.camera.uid, DateUtils.formatTimeMillis(this.currentTime), message, code));
    }

    @Override
    public void setSpeed(int speed) {
        super.setSpeed(speed);
    }

    @Override
    public void setCallback(PlaybackCallback playbackCallback) {
        super.setCallback(playbackCallback);
        // A null callback also detaches this object as decoder listener; a later non-null callback
        // does not attach it again.
        if (playbackCallback == null) {
            this.decodeThread.setListener(null);
        }
    }

    @Override
    public void release() {
        // Nulling the queue first makes concurrent offers skip and sends the fetcher to its idle
        // sleep before the decoder, downloader and fetcher shut down. super.release is not called,
        // so segments stay.
        this.seekQueue = null;
        stopDecodeThread();
        if (this.fileDownloader != null) {
            this.fileDownloader.onDestroy();
        }
        stopFetchThread();
    }

    @Override
    public void clearBuffers() {
        AppLogger.d(LOG_TAG, "clear");
        if (this.fileDownloader != null) {
            // Cancels the running download; the rest matches stopDecoding.
            this.fileDownloader.cancel();
        }

        if (this.seekQueue != null) {
            this.seekQueue.clear();
        }
        if (this.decodeThread != null) {
            this.decodeThread.pause();
            this.decodeThread.clearData();
        }
    }

    /**
     * 云文件下载完成
     * @param result  下载文件的数据
     */
    @Override
    public void onData(byte[] result, long error) {
        // Resumes a decoder paused by clearBuffers or stopDecoding; a successful download resets
        // the error count. The error argument is not read.
        this.decodeThread.resume();
        this.fileDownloader.resetErrorCount();
        AppLogger.e("GetCloudFileThread onGetSuccess ");
        // First download only: reports first-frame stats and starts the decrypt timer.
        if (!this.wifiConfigured) {
            FirstFrameStats.reportData(this.wifiDevice, true);
            FirstFrameStats.markDecryptStart();
            this.decodeThread.setWifiDevice(this.wifiDevice);
            this.wifiConfigured = true;
        }
        if (this.decodeThread != null) {
            this.decodeThread.addData(result);
        }
    }

    @Override
    public void onCloudDecodeFileError() {

    }

    @Override
    public void mute() {
        this.audioMuted = true;
    }

    @Override
    public void unmute() {
        this.audioMuted = false;
    }

    /**
     * 云文件解码开始
     */
    @Override
    public void onCloudDecodeFileStart() {
        // Steps 5000 ms past the last taken time, e.g. currentTime 60000 gives 65000, then takes
        // its second of day in the default zone.
        long newTime = this.currentTime + 5000;
        AppLogger.d(LOG_TAG, "GetCloudFileThread onCloudDecodeFileStart ");
        int seconds = DateUtils.getSecondsOfDayInDefaultZone(newTime);
        // Local copy, because release can null the field from another thread.
        LinkedBlockingQueue<Long> queue = this.seekQueue;
        // Queues only when a segment covers the new second and no explicit fetch is running. The
        // sleep throttles by speed: 2000 ms at speed 1 and 500 ms at speed 4. Speed must not be 0,
        // because integer division by 0 throws ArithmeticException.
        if (hasRecordAt(seconds) && queue != null && !isFetching()) {
            queue.offer(newTime);
            SystemClock.sleep((long) (2000 / this.speed));
        }
    }

    /**
     * 云文件解码音频帧
     */
    @Override
    public void onCloudDecodeAudioData(AVFrames avFrames) {
        // Frames are dropped, not buffered, while paused or muted.
        if (isPaused()) {
            return;
        }
        if (this.callback != null && !this.audioMuted) {
            this.callback.onAudioFrame(avFrames);
        }
    }

    @Override
    public void onCloudDecodeVideoData(AVFrames avFrames) {
        AppLogger.d(LOG_TAG, "GetCloudFileThread  avFrames isPause() = " + isPaused());

        if (isPaused()) {
            return;
        }
        // First video frame only: reports decrypt stats and starts the decode timer.
        if (!this.videoStarted) {
            FirstFrameStats.reportDecrypt(this.wifiDevice, true);
            FirstFrameStats.markDecodeStart();
            this.videoStarted = true;
        }
        if (this.callback != null) {
            this.callback.onVideoFrame(avFrames);
        }
    }

    /**
     * Turns each event that has a start time into a TimePart whose endTime field holds the start
     * second and whose startTime field holds the end second; the base class reads every part with
     * this lower/upper convention. The label carries the OSS id and type carries the tag.
     */
    private void buildSegments(List<EventMessageBean> events) {
        for (EventMessageBean bean : events) {
            if (!TextUtils.isEmpty(bean.getStart_time())) {
                int startTime = getStartOffset(bean);
                int endTime = DateUtils.parseDateTimeToSeconds(bean.getEnd_time());
                TimeRuleView.TimePart partInfo = new TimeRuleView.TimePart();
                partInfo.endTime = startTime;
                partInfo.startTime = endTime;
                partInfo.type = bean.getTag();
                partInfo.label = bean.getOssid();
                try {
                    // When an equal part is already present, a tagged part replaces the last entry
                    // and an untagged one is dropped.
                    if (!getRawSegments().contains(partInfo)) {
                        getRawSegments().add(partInfo);
                    } else if (!TextUtils.isEmpty(partInfo.type)) {
                        getRawSegments().remove(getRawSegments().size() - 1);
                        getRawSegments().add(partInfo);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // Failures here are logged and skipped, and the loop goes on to the next
                    // event.
                    AppLogger.e("IndexOutOfBoundsException = " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * List.sort needs API level 24; Collections.sort gives the same order on older releases.
     */
    private void sortEvents(List<EventMessageBean> eventMessageBeans) {
        Comparator<EventMessageBean> comparator =
                (o1, o2) -> compareEvents(o1, o2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            eventMessageBeans.sort(comparator);
        } else {
            Collections.sort(eventMessageBeans, comparator);
        }
    }

    /**
     * Runs on fetchThread until fetchRunning is cleared, handling one queued time per loop; take
     * blocks until a seek or auto-advance offers one.
     */
    private class CloudFileFetcher implements Runnable {
        @Override
        public void run() {
            while (fetchRunning) {
                try {
                    LinkedBlockingQueue<Long> queue = seekQueue;
                    if (queue == null) {
                        // Polling every 500 ms keeps the loop reaching its flag check while the
                        // queue is gone.
                        SystemClock.sleep(500);
                        continue;
                    }
                    currentTime = queue.take();
                    // Milliseconds to seconds of day, the unit the segments use.
                    int ret = DateUtils.getSecondsOfDayInDefaultZone(currentTime);
                    String newOssId;

                    if ((newOssId = getOssIdAt(ret)) == null) {
                        // A time outside every segment's window gives an empty id, which still
                        // builds a new downloader when it differs from the current one.
                        newOssId = "";
                    }

                    AppLogger.d(LOG_TAG, " GetCloudFileThread curOssId:%s newOssId: %s  %d :%s", currentOssId, newOssId, ret, DateUtils.formatSecondsToTime(ret));
                    if (!TextUtils.equals(CloudPlayback.this.currentOssId, newOssId)) {
                        CloudPlayback.this.currentOssId = newOssId;
                        // No file is requested here for a new id; onInitSuccess requests currentTime.
                        // An unchanged id reuses the downloader.
                        CloudPlayback.this.fileDownloader = new OssManager(getContext(), String.valueOf(camera.deviceId), currentOssId, CloudPlayback.this);
                    } else if (CloudPlayback.this.fileDownloader != null) {
                        CloudPlayback.this.fileDownloader.getFile(currentTime);
                    }
                } catch (InterruptedException e) {
                    // An interrupt from stopFetchThread lands here; the loop then checks
                    // fetchRunning again.
                    e.printStackTrace();
                }
            }
            AppLogger.d(LOG_TAG, "GetCloudFileThread exit");
        }
    }
}
