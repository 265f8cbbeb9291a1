/*
 * Decides when to check for a new app version and whether to show the upgrade dialog. checkUpgrade
 * runs only on Wi-Fi and only when the stored check date is not today. It then calls
 * getVersionData, which requests the version from the backend through requestUpgrade and handles
 * the reply on the UI thread. A non-forced upgrade records today's date and is shown at most
 * MAX_DIALOG_SHOW_COUNT times per pair of local and remote versions, while a forced one is shown
 * every time. pendingInstallFilePath is shared with DownloadService, which sets it when a verified
 * APK finishes with no activity open, and checkPendingInstallFile installs that file later.
 */
package com.brirolin.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.welveto.custom.base.AppVersionBean;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.brirolin.core.backend.service.http.ClientObserver;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

public class UpgradeManager {

    private static final String LOG_TAG = "AppUpgrade#Manager";
    public static final String LOG_PREFIX = "AppUpgrade#";
    private static final int MAX_DIALOG_SHOW_COUNT = 2; // 最多显示的弹框次数, not-forced-upgrade

    /**
     * Empty means nothing is waiting to be installed; it is written from DownloadService's
     * receiver and read by checkPendingInstallFile.
     */
    public static String pendingInstallFilePath = "";

    /**
     * Sends an empty parameter map, runs the request on the IO scheduler and delivers results on
     * the main thread. Server errors and other errors both end in onFailed, and a null callback
     * simply drops the result.
     */
    public static void requestUpgrade(final UpgradeCallback callback) {
        HashMap<String, String> params = new HashMap<>();

        BizApiProvider.getBizApi().getAppVersion(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<AppVersionBean>() {
                    @Override
                    protected void onSuccess(AppVersionBean content) {
                        AppLogger.i(LOG_TAG, "[requestUpgrade] onSuccess: content = " + content);

                        if (callback != null) {
                            callback.onSuccess(content);
                        }
                    }

                    @Override
                    protected void onServerError(int errorCode, String errorInfo) {
                        super.onServerError(errorCode, errorInfo);
                        AppLogger.i(LOG_TAG, "[requestUpgrade] onResponseError: errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        if (callback != null) {
                            callback.onFailed("errorCode = " + errorCode + " , errorInfo = " + errorInfo);
                        }
                    }

                    @Override
                    protected void logError(String content) {
                        super.logError(content);
                        AppLogger.i(LOG_TAG, "[requestUpgrade] onOtherError: error = " + content);
                        if (callback != null) {
                            callback.onFailed(content);
                        }
                    }
                });
    }

    public static boolean isWifiConnected(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info;
            if (cm == null) {
                return false;
            }
            // With no active network, info is null and getType throws, which the catch turns into
            // false.
            info = cm.getActiveNetworkInfo();
            return info.getType() == ConnectivityManager.TYPE_WIFI;

        } catch (Throwable t) {
        }
        return false;
    }

    public static void checkUpgrade(final Activity activity) {
        if (!isWifiConnected(activity)) {
            AppLogger.i(LOG_TAG, "[checkUpgrade] not wifi , skip");
            return;
        }

        // Date of the last recorded check, written by handleVersionData or UpgradeDialogActivity
        // and cleared by proceedWithUpdate.
        String lastCheckDay = SharedPrefsUtils.getStringOrNull(activity, "pre_app_updated_at");
        AppLogger.i(LOG_TAG, "[checkUpgrade] today = " + DateUtils.getTodayDate());
        AppLogger.i(LOG_TAG, "[checkUpgrade] lastCheckDay = " + lastCheckDay);
        // Any value other than today's date, including null, triggers a check.
        if (!TextUtils.equals(lastCheckDay, DateUtils.getTodayDate())) {
            AppLogger.i(LOG_TAG,"[checkUpgrade] checking ...");
            getVersionData(activity);
        } else {
            AppLogger.i(LOG_TAG, "[checkUpgrade] not check, lastCheckDay = " + lastCheckDay);
        }
    }

    public static void checkPendingInstallFile() {
        AppLogger.i(LOG_TAG, "checkPendingInstallFileIfNeeded: pendingInstallFilePath = " + pendingInstallFilePath);
        // The path is cleared only after installApk returns without throwing, so a failed install
        // is retried on the next call; a missing file leaves the path unchanged.
        if (TextUtils.isEmpty(pendingInstallFilePath)) {
            return;
        }
        File apkFile = new File(pendingInstallFilePath);
        if (apkFile.exists()) {
            AppLogger.i(LOG_TAG, "checkPendingInstallFileIfNeeded: install pending apk");
            try {
                AppInstallUtil.installApk(apkFile, AppGlobals.getContext());
                pendingInstallFilePath = "";
            } catch (Throwable t) {
                AppLogger.i(LOG_TAG, "checkPendingInstallFileIfNeeded: install pending apk failed: " + t);
            }
        } else {
            AppLogger.i(LOG_TAG, "checkPendingInstallFileIfNeeded: apk not exist !");
        }
    }

    public static void showUpgradeDialog(final Activity ctx, AppVersionBean appVersionBean) {
        UpgradeDialogActivity.start(ctx, appVersionBean);
    }

    public static void setPendingInstallFilePath(String pendingInstallFile) {
        pendingInstallFilePath = pendingInstallFile;
    }

    private static void getVersionData(final Activity activity) {
        requestUpgrade(new UpgradeCallback() {
            @Override
            public void onSuccess(AppVersionBean content) {
                AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: content = " + content);

                // The reply arrives asynchronously, so an activity that was destroyed or is
                // finishing in the meantime gets no dialog.
                if (!isActivityAlive(activity)) {
                    return;
                }
                if (content == null) {
                    AppLogger.i(LOG_TAG,"[getVersionData] onSuccess: content = null");
                    return;
                }
                activity.runOnUiThread(()->handleVersionData(content, activity));

            }

            private static void handleVersionData(AppVersionBean versionBean, Activity activity) {
                // 非强制升级,记录今日, 其实会出现对于新用户,首次使用没有弹出升级对话框,但是记录了今日

                if (versionBean.getForced_upgrade() == 0) {
                    AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: not forced, so will NOT check today !");
                    // 非强制升级, 记录今日已经检查过
                    SharedPrefsUtils.putStringAsync(activity, "pre_app_updated_at", DateUtils.getTodayDate());
                }
                int localVersion = AppInstallUtil.getVersionCode(activity);
                AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: local version code is " + localVersion);
                AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: remote version code is " + versionBean.getVersion_no());

                // Only a remote version number greater than the installed version code leads to a
                // dialog.
                if (versionBean.getVersion_no() > localVersion) {

                    if (versionBean.getForced_upgrade() == 0) {
                        // 检查是否已经弹过了
                        String key = localVersion + "---" + versionBean.getVersion_no();
                        // For example, installed 120 and remote 125 give the key "120---125", so a
                        // later remote version starts a fresh count.
                        int shownCount =  SharedPrefsUtils.getInt(activity, key, 0);
                        AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: already show dialog before for this remote version count = " + shownCount);
                        // With the limit of 2, counts 0 and 1 show the dialog and store 1 and 2;
                        // from 2 on the dialog is skipped.
                        if (shownCount < MAX_DIALOG_SHOW_COUNT) {
                            AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: show dialog for not-forced upgrade");
                            UpgradeDialogActivity.start(activity, versionBean);
                            // The count is stored asynchronously after the dialog is started.
                            ++shownCount;
                            SharedPrefsUtils.putIntAsync(activity, key, shownCount);
                        } else {
                            AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: already show for this remote version ");
                        }
                    } else {
                        AppLogger.i(LOG_TAG, "[getVersionData] onSuccess: directly show dialog for upgrade");
                        UpgradeDialogActivity.start(activity, versionBean);
                    }
                }
            }

            @Override
            public void onFailed(String content) {
                AppLogger.i(LOG_TAG,"[getVersionData] onFailed: msg = " + content);
            }
        });
    }

    /**
     * An activity counts as alive when it is non-null, not destroyed and not finishing.
     */
    private static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }
}
