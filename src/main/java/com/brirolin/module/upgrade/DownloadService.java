/*
 * Downloads an upgrade APK through the system DownloadManager and, once it finishes, checks its
 * MD5 against the expected value before installing it. startDownload passes the URL and hash as
 * extras. onStartCommand registers a completion receiver and then enqueues the request, and the
 * receiver compares the finished id with the stored downloadId. A matching hash installs at once
 * when an activity exists, or stores the path in UpgradeManager for later when none does; a
 * mismatch shows a dialog. In every matched case the service stops itself, and onDestroy
 * unregisters the receiver.
 */
package com.brirolin.module.upgrade;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.FileUtil;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.PermissionGuide;

import java.io.File;

public class DownloadService extends Service {

    private File downloadFile;
    private DownloadManager downloadManager;
    private String fileName;
    /**
     * Id returned by the last enqueue; completion broadcasts for any other id are ignored.
     */
    private long downloadId;
    private String remoteMd5;
    /**
     * Tracks registration so the receiver is unregistered at most once, whether by a later start
     * or by onDestroy.
     */
    private boolean isReceiverRegistered = false;

    private BroadcastReceiver downloadReceiver;

    public static void startDownload(Context context, String downUrl, String md5) {
        AppLogger.d("DOWNLOAD == " + downUrl);
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("downUrl", downUrl);
        intent.putExtra("md5", md5);
        context.startService(intent);
    }

    /**
     * An empty URL enqueues nothing and leaves downloadId unchanged, so the receiver registered
     * just before never matches a new download.
     */
    private void enqueueDownload(String downUrl) {
        if (StringUtil.isEmpty(downUrl)) {
            return;
        }
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downUrl));
        request.setMimeType("application/vnd.android.package-archive");
        // The file name is the text after the last slash, e.g. "a/b/app.apk" gives "app.apk"; a
        // URL without a slash keeps the whole string, since lastIndexOf returns -1 and the
        // substring starts at 0.
        fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
        downloadFile = FileUtil.getExternalFile(fileName,"/Download/");
        // Removes a leftover file of the same name so the hash is later computed on the fresh
        // download.
        if (downloadFile.exists())
            downloadFile.delete();

        String name = downloadFile.getName();
        AppLogger.d("dir = " + downloadFile.getParent() + ", name = " + name + ", path = "+ downloadFile.getAbsolutePath());
        request.setDestinationUri(Uri.fromFile(downloadFile));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(fileName);
        downloadId = downloadManager.enqueue(request);
    }

    @Override
    public void onDestroy() {
        if (isReceiverRegistered && downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns 0 without registering a receiver or enqueuing anything.
        if (intent == null) return 0;

        final String TAG = "AppUpgrade#DownloadService";

        remoteMd5 = intent.getStringExtra("md5");
        // A repeat start replaces the receiver, so only the latest request's download is handled.
        if (isReceiverRegistered && downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            isReceiverRegistered = false;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLogger.i(TAG, "download finish ID = " + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
                AppLogger.i(TAG, "download finish enqueue = " + downloadId);
                // -1 is the fallback when the broadcast carries no id, and it never equals a real
                // enqueue id.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                AppLogger.i(TAG, "download finish file = " + downloadFile);
                AppLogger.i(TAG, "download finish exist = " + downloadFile.exists());
                String realMD5 = FileUtil.computeMd5(downloadFile);
                AppLogger.i(TAG, "remote_md5 = " + remoteMd5 + ", realMD5 = " + realMD5);

                if (StringUtil.equalsNullSafe(remoteMd5, realMD5)) {
                    // With no activity open, installing is deferred until
                    // UpgradeManager.checkPendingInstallFile runs.
                    boolean isBackground = AppGlobals.isNoActivities();
                    AppLogger.i(TAG, "isBackground = " + isBackground);
                    if (isBackground) {
                        UpgradeManager.setPendingInstallFilePath(downloadFile.getAbsolutePath());
                    } else {
                        AppInstallUtil.installApk(downloadFile, AppGlobals.getContext());
                    }
                } else {
                    // The dialog is posted to the main thread and shown over the current activity
                    // from the app's activity stack.
                    ThreadPool.runOnMainThread(() -> {
                        PermissionGuide.showDialog(AppGlobals.getActivityStack().getCurrentActivity(), 0, com.module.appcommon.R.string.txt_file_verification_failed_available, com.module.appcommon.R.string.confirm, 0, null, null);
                    });
                }
                // Stopping triggers onDestroy, which unregisters this receiver.
                stopSelf();
            }
        };

        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // Registered before the enqueue so that a completion broadcast cannot arrive before a
        // receiver exists.
        registerReceiver(downloadReceiver, downloadFilter);
        isReceiverRegistered = true;

        enqueueDownload(intent.getStringExtra("downUrl"));
        return START_STICKY;
    }

    public static final String LOG_TAG = "AppUpgrade#DownloadService";

}
