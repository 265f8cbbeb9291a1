/*
 * Runs the install flow for an ad whose action is 0. If the app is already present, it opens the
 * ad's deep link. If a finished package file is on disk, it launches the system installer.
 * Otherwise it downloads the file through DownloadManager, sometimes after a confirm dialog, and
 * then installs it. Download progress is relayed to a PtgAppDownloadListener on the main thread.
 * Once the installer is launched, the package name read from the archive is queued with
 * InstalledReceiver, which waits for PACKAGE_ADDED, reports onInstalled and, if the deep link
 * resolves, opens it one second later.
 */
package com.torvalia.ptgapi.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.helper.core.TouchManager;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.NetWorkUtils;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.ptgapi.download.beans.InstalledBundleCallback;
import com.torvalia.ptgapi.download.interfaces.InstalledCallback;
import com.torvalia.ptgapi.utils.AlertDialogUtils;
import com.torvalia.ptgapi.utils.DownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 基于DownloadManager封装的Helper
 */
public class DownloadHelper {
    /**
     * A null ad or an ad with a non-zero action returns without touching the listener. With a null
     * listener the download and install still run, but progress, onInstalled and the post-install
     * deep link are all skipped.
     */
    public static void checkDownloadApk(Ad advertInfo, AdSlot adSlot, final Context context, final PtgAppDownloadListener listener) {
        if (advertInfo == null) {
            return;
        }
        if (advertInfo.getAction() != 0) {
            return;
        }
        // An installed app is never downloaded again. It is opened through its deep link when one
        // is set; otherwise nothing happens.
        if (DownloadUtils.isAppInstalled(context, advertInfo)) {
            String dp_url = advertInfo.getDp_url();
            if (!TextUtils.isEmpty(dp_url)) {
                TouchManager.lookup(context, adSlot, dp_url, advertInfo);
            }
            return;
        }
        // An empty url ends the flow silently, and the listener gets no failure call.
        final String url = advertInfo.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The app name serves as both the display text and the file name. A missing app or an
        // empty name falls back to one fixed default, so all such ads map to the same local file.
        final String fileName = advertInfo.getApp() == null || TextUtils.isEmpty(advertInfo.getApp().getName()) ? "应用" : advertInfo.getApp().getName();
        File localFile = DownloadUtils.getLocalFile(context, DownloadUtils.buildFileName(fileName, ".apk"));
        // A file that checkFileDownloaded accepts skips DownloadManager entirely. The
        // DownloadResult built here carries the name, url and path through to the install
        // receiver, with zeros in its two numeric fields.
        if (DownloadUtils.checkFileDownloaded(localFile)) {
            final String downloadFilePath = localFile.getAbsolutePath();
            DownloadResult downloadFile = new DownloadResult(fileName, 0, 0, url, downloadFilePath);
            // The installer is launched with the SDK context. The caller's context is used later,
            // only for the deep link.
            startInstall(PtgAdSdk.getContext(), localFile.getAbsolutePath(), downloadFile, new InstalledCallback() {
                @Override
                public void onInstalled(String filePath) {
                    callbackInstalledAndJump(context, listener, advertInfo, adSlot, filePath, fileName);
                }
            });
            return;
        }

        // Adapts DownloadManager events to listener calls, posting each one to the main thread.
        // Start, pause and downloading all map to onDownloadActive, and waiting maps to onIdle. On
        // error, the throwable's message is passed where the listener expects a file name.
        final DownloadCallback downloadCallback;
        if (listener != null) {
            downloadCallback = new DownloadCallback() {
                // Makes the downloading log line appear once per download rather than on every
                // progress tick. The flag is read and written only inside main-thread runnables.
                public boolean hasStart = false;

                public void onDownloadCompleted(final DownloadResult fileInfo) {
                    if (listener != null) {
                        ThreadUtils.runMain(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloadFinished(fileInfo.fileName);
                                }
                                Logger.d("DownloadManager completed [" + fileInfo.fileName + "]");
                            }
                        });
                    }
                }

                public void onDownloadError(final DownloadResult fileInfo, final Throwable e) {
                    if (listener != null) {
                        ThreadUtils.runMain(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloadFailed(e.getMessage());
                                }
                                Logger.d("DownloadManager error [" + fileInfo.fileName + "]");
                            }
                        });
                    }
                }

                public void onDownloadPause(final DownloadResult fileInfo, final int progress) {
                    if (listener != null) {
                        ThreadUtils.runMain(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloadActive(fileInfo.totalBytes, fileInfo.currentBytes, fileInfo.fileName);
                                }
                                Logger.d("DownloadManager pause [" + fileInfo.fileName + "]");
                            }
                        });
                    }
                }

                public void onDownloadStart(final DownloadResult fileInfo) {
                    if (listener != null) {
                        ThreadUtils.runMain(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloadActive(fileInfo.totalBytes, fileInfo.currentBytes, fileInfo.fileName);
                                }
                                Logger.d("DownloadManager start [" + fileInfo.fileName + "]");
                            }
                        });
                    }
                }

                public void onDownloadWaiting(final DownloadResult fileInfo) {
                    if (listener != null) {
                        ThreadUtils.runMain(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onIdle();
                                }
                                Logger.d("DownloadManager idle [" + fileInfo.fileName + "]");
                            }
                        });
                    }
                }

                public void onDownloading(final DownloadResult fileInfo, final int progress) {
                    if (listener != null) {
                        ThreadUtils.runMain(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onDownloadActive(fileInfo.totalBytes, fileInfo.currentBytes, fileInfo.fileName);
                                }
                                if (!hasStart) {
                                    hasStart = true;
                                    Logger.d("DownloadManager downloading [" + fileInfo.fileName + "]");
                                }
                            }
                        });
                    }
                }
            };
        } else {
            downloadCallback = null;
        }
        // allow becomes true when the config forbids direct download on the current network type,
        // and in that case it means "ask first". Mobile data is checked against the mobile flag;
        // any other network is checked against the Wi-Fi flag.
        boolean allow = false;
        boolean mobileType = NetWorkUtils.isMobileType(context);
        if (mobileType && !PtgAdSdk.getConfig().isAllowDirectDownloadOverMobileNetwork()) {
            allow = true;
        } else if (!mobileType && !PtgAdSdk.getConfig().isAllowDirectDownloadOverWifiNetwork()) {
            allow = true;
        }

        // The confirm dialog needs an Activity. With any other context the download starts at
        // once, even when the config calls for confirmation. Only the positive button starts the
        // download; cancelling starts nothing.
        if (context instanceof Activity && allow) {
            AlertDialogUtils.showDialog((Activity) context, "是否开始下载" + fileName, "下载", "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        handleDownloadAndDp(advertInfo, adSlot, fileName, url, ".apk", context, downloadCallback, listener);
                    }
                }
            });
        } else {
            handleDownloadAndDp(advertInfo, adSlot, fileName, url, ".apk", context, downloadCallback, listener);
        }
    }

    /**
     * Reports through the listener whether the ad's url is usable for download, keyed on
     * getLocalUrlType. A value of 0 is passed on to DownloadManager, 2 succeeds and 1 fails. A
     * null listener returns silently, while a null ad, a non-zero action or an empty url fails.
     * Any other type value calls neither listener method.
     */
    public static void checkDownloadUrlType(Ad advertInfo, final IDownloadUrlCheckListener listener) {
        if (listener == null) {
            return;
        }

        if (advertInfo == null) {
            listener.onFailure();
            return;
        }

        if (advertInfo.getAction() != 0) {
            listener.onFailure();
            return;
        }
        if (TextUtils.isEmpty(advertInfo.getUrl())) {
            listener.onFailure();
            return;
        }

        if (advertInfo.getLocalUrlType() == 0) {
            DownloadManager.getInstance().checkDownloadUrlType(advertInfo, listener);
        } else if (advertInfo.getLocalUrlType() == 2) {
            listener.onSuccess();
        } else if (advertInfo.getLocalUrlType() == 1) {
            listener.onFailure();
        }
    }

    /**
     * Returns true only when some activity would handle a VIEW intent for the link. A malformed
     * link, or any exception thrown during the lookup, yields false. The intent is built only for
     * this query and is never started.
     */
    public static boolean checkDpEnable(String dpUrl, Context context) {
        boolean canAct = false;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dpUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                canAct = true;
            }
        } catch (Throwable ignore) {
        }

        return canAct;
    }

    /**
     * The package name is read from the downloaded archive itself, because PACKAGE_ADDED
     * identifies apps by package name. If the archive is unreadable or the read throws, nothing is
     * queued, and onInstalled is then never reported for this file.
     */
    private static void registerInstalledReceiver(Context context, String filePath, DownloadResult fileInfo, InstalledCallback callback) {
        try {
            String bundleName = null;

            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
            if (info != null) {
                bundleName = info.packageName;
            }

            if (!TextUtils.isEmpty(bundleName)) {
                DownloadHelper.InstalledReceiver.register(context, bundleName, fileInfo, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the caller's callback so that a completed download always triggers install, even when
     * no caller callback exists. All other events are only relayed.
     */
    private static void startDownload(String fileName, String url, String fileSuffix, Context context, final DownloadCallback downloadCallback, final InstalledCallback finalCallback) {
        DownloadManager.getInstance().addTask(fileName, url, fileSuffix, new DownloadCallback() {
            public void onDownloadCompleted(DownloadResult fileInfo) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadCompleted(fileInfo);
                }
                DownloadHelper.startInstall(PtgAdSdk.getContext(), fileInfo.getFilePath(), fileInfo, finalCallback);
            }

            public void onDownloadError(DownloadResult fileInfo, Throwable e) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadError(fileInfo, e);
                }
            }

            public void onDownloadPause(DownloadResult fileInfo, int progress) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadPause(fileInfo, progress);
                }
            }

            public void onDownloadStart(DownloadResult fileInfo) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadStart(fileInfo);
                }
            }

            public void onDownloadWaiting(DownloadResult fileInfo) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloadWaiting(fileInfo);
                }
            }

            public void onDownloading(DownloadResult fileInfo, int progress) {
                if (downloadCallback != null) {
                    downloadCallback.onDownloading(fileInfo, progress);
                }
            }
        }, true).submit(context);
    }

    /**
     * Returns true once the installer activity has started. It returns false for a null context,
     * an empty path or any exception, and in that case no receiver is queued, because registration
     * comes after startActivity.
     */
    private static boolean startInstall(Context context, String filePath, DownloadResult fileInfo, InstalledCallback callback) {
        if (context != null && !TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // From API 24, file URIs cannot be handed to other apps. The file is therefore
                // exposed through this app's FileProvider, under the package name plus
                // .fileProvider, and the installer receives temporary URI permissions. Older
                // versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件写权限
                    Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                registerInstalledReceiver(context, filePath, fileInfo, callback);
                return true;
            } catch (Exception e) {
                Logger.e(e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing when the listener is null, and that includes the deep link. Otherwise, on the
     * main thread, it reports the app name rather than the file path, then opens the deep link
     * after a 1000 ms delay if the link resolves.
     */
    private static void callbackInstalledAndJump(final Context context, final PtgAppDownloadListener listener, final Ad advertInfo, final AdSlot adSlot, final String filePath, final String appName) {
        if (listener == null) {
            return;
        }
        ThreadUtils.runMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInstalled(appName);
                }
                final String dp_url = advertInfo.getDp_url();
                if (!TextUtils.isEmpty(dp_url) && (checkDpEnable(dp_url, context))) {
                    ThreadUtils.runMain(new Runnable() {
                        @Override
                        public void run() {
                            TouchManager.lookup(context, adSlot, dp_url, advertInfo);
                        }
                    }, 1000);
                    Logger.d("DownloadManager installed [" + filePath + "]");
                }
            }
        });
    }

    /**
     * Links the download to the post-install step. The same fileName used for the download is
     * later passed to onInstalled.
     */
    private static void handleDownloadAndDp(final Ad advertInfo, final AdSlot adSlot, final String fileName, final String url, final String suffix, final Context context, DownloadCallback downloadCallback, final PtgAppDownloadListener listener) {
        InstalledCallback finalCallback = new InstalledCallback() {
            @Override
            public void onInstalled(String filePath) {
                callbackInstalledAndJump(context, listener, advertInfo, adSlot, filePath, fileName);
            }
        };
        startDownload(fileName, url, suffix, context, downloadCallback, finalCallback);
    }

    /**
     * A process-wide PACKAGE_ADDED receiver that is registered lazily. sHasRegister keeps it to
     * one registered instance at a time.
     */
    public static class InstalledReceiver extends BroadcastReceiver {
        private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
        /**
         * Pending install callbacks, grouped by the context that queued them. WeakHashMap keys let
         * a context be garbage-collected, and its pending callbacks disappear with it.
         */
        private static final Map<Context, Set<InstalledBundleCallback>> sCallbackMap = new WeakHashMap();
        /**
         * The contexts waiting on each package name, held weakly. Cleared references are pruned
         * whenever that package is registered again.
         */
        private static final Map<String, Set<WeakReference<Context>>> sReferences = new HashMap();
        /**
         * True while a receiver instance is registered. compareAndSet lets only the first
         * registration after a reset create one.
         */
        private static final AtomicBoolean sHasRegister = new AtomicBoolean();

        /**
         * Reached only through register's post to the main looper. onReceive also runs there by
         * default, so these plain collections are touched from one thread. A null context, an
         * empty package name or a null fileInfo queues nothing.
         */
        private static void registerOnMain(Context context, String pkgName, DownloadResult fileInfo, InstalledCallback callback) {
            if (context != null && !TextUtils.isEmpty(pkgName) && fileInfo != null) {
                if (sHasRegister.compareAndSet(false, true)) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.intent.action.PACKAGE_ADDED");
                    filter.addDataScheme("package");
                    // Registered on the context of this first call. Later calls from other
                    // contexts reuse the same receiver.
                    context.registerReceiver(new DownloadHelper.InstalledReceiver(), filter);
                }

                Set<WeakReference<Context>> referenceSet = sReferences.get(pkgName);
                if (referenceSet == null) {
                    referenceSet = new HashSet();
                    sReferences.put(pkgName, referenceSet);
                }

                // Drop cleared references and remember whether this context is already tracked
                boolean hasSameKey = false;
                Iterator referenceIterator = referenceSet.iterator();

                while (referenceIterator.hasNext()) {
                    WeakReference<Context> reference = (WeakReference) referenceIterator.next();
                    if (reference == null || reference.get() == null) {
                        referenceIterator.remove();
                    } else if (reference.get() == context) {
                        hasSameKey = true;
                    }
                }

                // Each live context is tracked at most once per package name.
                if (!hasSameKey) {
                    referenceSet.add(new WeakReference(context));
                }

                Set<InstalledBundleCallback> callbackSet = sCallbackMap.get(context);
                if (callbackSet == null) {
                    callbackSet = new HashSet();
                    sCallbackMap.put(context, callbackSet);
                }

                callbackSet.add(new InstalledBundleCallback(pkgName, callback, fileInfo));
            }
        }

        /**
         * Handles one install broadcast. It removes the package's context set from sReferences, so
         * a repeat broadcast for the same package finds nothing. It then moves the matching
         * callbacks out of each context's set and fires them only after the scan is finished.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals("android.intent.action.PACKAGE_ADDED", intent.getAction()) && intent.getData() != null) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }

                Set<Context> contextSet = new HashSet();
                if (!TextUtils.isEmpty(pkgName) && sReferences.get(pkgName) != null) {
                    // Works on a copy of the removed set and keeps only contexts that are still
                    // alive. Callbacks queued by contexts that have been collected are not fired.
                    Set<WeakReference<Context>> referenceSet = new HashSet(sReferences.remove(pkgName));
                    Iterator<WeakReference<Context>> referenceIterator = referenceSet.iterator();

                    while (referenceIterator.hasNext()) {
                        WeakReference<Context> reference = referenceIterator.next();
                        if (reference != null && reference.get() != null) {
                            contextSet.add(reference.get());
                        }
                    }
                }

                // Collect the callbacks waiting for this package and detach them from their contexts
                Set<InstalledBundleCallback> callbackSet = new HashSet();
                for (Context receiverContext : contextSet) {
                    Set<InstalledBundleCallback> callbacks = sCallbackMap.get(receiverContext);
                    if (receiverContext != null && callbacks != null && !callbacks.isEmpty()) {
                        Iterator<InstalledBundleCallback> callbackIterator = callbacks.iterator();
                        while (callbackIterator.hasNext()) {
                            InstalledBundleCallback installedBundleCallback = callbackIterator.next();
                            // Callbacks waiting on other packages stay queued on the same context.
                            if (installedBundleCallback != null && pkgName.equals(installedBundleCallback.getPkgName())) {
                                callbackSet.add(installedBundleCallback);
                                callbackIterator.remove();
                            }
                        }
                    }

                    if (callbacks.isEmpty()) {
                        sCallbackMap.remove(receiverContext);
                    }
                }

                // For example, if two live contexts each queued this package, each of their
                // callbacks runs here once.
                for (InstalledBundleCallback installedBundleCallback : callbackSet) {
                    if (installedBundleCallback != null) {
                        installedBundleCallback.notifyInstalled();
                    }
                }
            }

            // Runs on every broadcast, including ones that matched nothing. Once either map is
            // empty, the receiver unregisters and clears the flag so that the next registerOnMain
            // registers a fresh one. While both maps still hold entries, it stays registered.
            if (sCallbackMap.isEmpty() || sReferences.isEmpty()) {
                context.unregisterReceiver(this);
                sHasRegister.set(false);
            }

        }

        /**
         * Posts to the main looper instead of running inline, so download threads never touch the
         * maps directly. As a result, queueing takes effect later, not by the time this method
         * returns.
         */
        private static void register(final Context context, final String bundle, final DownloadResult fileInfo, final InstalledCallback listener) {
            sMainHandler.post(new Runnable() {
                public void run() {
                    InstalledReceiver.registerOnMain(context, bundle, fileInfo, listener);
                }
            });
        }
    }

    /**
     * Outcome sink for checkDownloadUrlType. The helper itself calls onFailure for unusable ads
     * and onSuccess for local type 2, and hands type 0 on to DownloadManager.
     */
    public interface IDownloadUrlCheckListener {
        void onSuccess();

        void onFailure();
    }

}
