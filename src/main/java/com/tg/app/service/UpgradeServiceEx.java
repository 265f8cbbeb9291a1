/*
 * Downloads an APK with OkHttp, shows progress in an ongoing custom notification, and starts
 * installation when the download finishes. onStartCommand shows the notification, creates a
 * DownloadHandler on the calling thread's looper, posts 0% and starts the download. The OkHttp
 * callback thread writes the file, stores the percentage in progress and posts PROGRESS messages.
 * The handler redraws the notification, installs the file on DONE, and on CANCEL clears the
 * notification and stops the service. The notification fields must be set before any message is
 * handled, because the handler uses them directly.
 */
package com.tg.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpgradeServiceEx extends Service {

    private static final String TAG = UpgradeServiceEx.class.getSimpleName();

    /**
     * Intent extra key that carries the download URL from startDownload to onStartCommand.
     */
    private static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";
    private NotificationManager notificationManager;
    private Notification notification;
    private DownloadHandler handler;
    private RemoteViews notificationViews;
    // 下载下来的文件
    private File downloadFile = null;
    // 是否正在下载
    private boolean isDownloading = false;

    /**
     * Written by the OkHttp callback thread and read by the handler. The notification shows the
     * value at handling time, not the number carried in the message.
     */
    private int progress = 0;

    /**
     * The same id is used to post, update and cancel the notification, so only one download
     * notification exists at a time.
     */
    private int NOTIFICATION_ID = 0;

    /**
     * 开始下载新的app
     */
    public static void startDownload(Context context, String url) {
        // The service is both started and bound, using one static connection whose callbacks do
        // nothing; onBind returns null.
        Intent intent = new Intent(context, UpgradeServiceEx.class);
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
// 启动
        context.startService(intent);
// 绑定
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Builds a legacy Notification with a RemoteViews layout whose progress views the handler
     * updates. Tapping it opens DeviceListActivity, using FLAG_UPDATE_CURRENT below Android M and
     * FLAG_IMMUTABLE from M on.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.tickerText = getString(R.string.app_name) + "更新";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        notificationViews = new RemoteViews(getPackageName(), R.layout.download_notify);
        notification.contentView = notificationViews;
        Intent intent = new Intent(this, DeviceListActivity.class);
        PendingIntent pi;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        notification.contentIntent = pi;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops instead of downloading.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // 用户下载..
        showNotification();
        // onStartCommand runs on the main thread, so the handler and every notification update run
        // there too.
        handler = new DownloadHandler(Looper.myLooper(), this);
        Message message = handler.obtainMessage(DownloadHandler.PROGRESS, 0);
        handler.sendMessage(message);
        download(intent.getStringExtra(EXTRA_DOWNLOAD_URL));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Static and shared by every startDownload call.
     */
    static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {}

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };
    /** 实现一个Handler来通知组件下载情况 */
    class DownloadHandler extends Handler {
        // 进度消息
        public static final int PROGRESS = 3;
        // 下载完成
        public static final int DONE = 2;
        // 取消下载
        public static final int CANCEL = 4;

        /**
         * Passed to AppInstallUtil.installApk when the download completes.
         */
        private Context context;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case PROGRESS:
                        notificationViews.setTextViewText(R.id.tvProgress, "已下载" + progress + "%");
                        notificationViews.setProgressBar(R.id.pbDownload, 100, progress, false);
                        notification.contentView = notificationViews;
                        notificationManager.notify(NOTIFICATION_ID, notification);
                        break;
                    case DONE:
                        progress = 0;
                        notificationManager.cancel(NOTIFICATION_ID);
                        // DONE carries the saved File in obj; it is handed to the installer before
                        // stopSelf.
                        File downloadFile = (File) msg.obj;
                        AppInstallUtil.installApk(downloadFile, context);
                        stopSelf();
                        break;
                    case CANCEL:
                        // 取消下载的时候通知关闭
                        progress = 0;
                        notificationManager.cancel(NOTIFICATION_ID);
                        stopSelf();
                        break;
                }
            }
        }
    }

    /** 开始下载 */
    public void download(final String url) {
        // Returns at once, because the request runs on OkHttp's threads. A network failure before
        // any response only posts CANCEL.
        final long startTime = System.currentTimeMillis();
        AppLogger.logDebug(TAG, "startTime="+startTime);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).addHeader("Connection", "close").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                AppLogger.logDebug(TAG,"download failed");
                handler.sendEmptyMessage(DownloadHandler.CANCEL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapdata/download";
                if(!FileUtil.isDirectory(savePath)){
                    FileUtil.createDir(savePath);
                }
                File file = null;
                try {
                    // A non-2xx status is turned into an IOException so it takes the same cleanup
                    // and CANCEL path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and the percentage then
                    // stays 0 for the whole download.
                    long total = response.body().contentLength();
                    // The file name is the URL text after its last '/'. For example,
                    // ".../app-release.apk" gives "app-release.apk". A URL without '/' gives
                    // lastIndexOf -1 and uses the whole URL.
                    file = new File(savePath, url.substring(url.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 1,048,576 of 4,194,304 bytes gives 0.25 × 100 = 25.
                        int progress = total > 0 ? (int) (sum * 1.0f / total * 100) : 0;
                        // 下载中
                        AppLogger.logVerbose(getTag(), "download progress : " + progress);
                        UpgradeServiceEx.this.progress = progress;
                        Message msg = handler.obtainMessage(DownloadHandler.PROGRESS, progress);
                        // One message is posted per buffer read of up to 2048 bytes, so a large
                        // file queues many notification redraws.
                        handler.sendMessage(msg);
                    }
                    fos.flush();

                    AppLogger.logVerbose(getTag(), "download success");
                    Message msg = handler.obtainMessage(DownloadHandler.DONE, file);
                    handler.sendMessage(msg);
                    AppLogger.logVerbose(getTag(),"totalTime="+(System.currentTimeMillis()-startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.logVerbose(getTag(), "download failed : " + e.getMessage());
                    // A partially written file is deleted so the installer is never handed it.
                    if (file != null) {
                        file.delete();
                    }
                    handler.sendEmptyMessage(DownloadHandler.CANCEL);
                } finally {
                    // Both streams are closed whatever the outcome, and errors while closing are
                    // ignored.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the class tag used by the log calls inside the download callback.
     */
    static String getTag(){
        return TAG;
    }
}
