/*
 * Uploads the app logs through LogUploader, either with UI feedback or silently. upload shows a
 * non-cancelable loading dialog on the calling activity. In the uploader's callback it dismisses
 * that dialog and shows either a success dialog with the returned data or a failure dialog with
 * code and message. Confirming either dialog finishes the activity. uploadInBackground runs the
 * upload on a pool thread and only logs the response. The one lazily created instance holds the
 * loading dialog across upload calls.
 */
package com.brirolin.module.log.collection;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import appenv.AppBuildConfig;
import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.core.data.structure.Resp;
import com.brirolin.core.trouble.shooting.logging.LogUploader;
import com.brirolin.module.log.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ResourceUtils;

public class AppLogManager {
    private static final String TAG = "AppLogManager";
    private LoadingDialog loadingDialog;  // 上传的加载框
    private Handler handler = new Handler(Looper.getMainLooper());
    // 单例模式
    private static volatile AppLogManager instance;

    private AppLogManager() {

    }

    /**
     * The volatile field lets the double-checked lock publish a fully built instance without
     * synchronizing on every call.
     */
    public static AppLogManager getInstance() {
        if (instance == null) {
            synchronized (AppLogManager.class) {
                if (instance == null) {
                    instance = new AppLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 主动上传日志(有弹窗)
     */
    public void upload(Activity activity) {
        AppLogger.info(TAG, "[upload] show loading");
        showLoading(activity);
        // The result dialogs are posted through runOnUiThread, so they appear on the UI thread
        // whichever thread the uploader calls back on.
        LogUploader.INSTANCE.upload(resp -> {
            dismissLoading();
            if (resp.getSuccess()) {
                String logPath = resp.getData();
                showUploadedLog(activity, logPath);
            } else {
                // For example, code 500 with message "timeout" gives "Failed: 500, timeout".
                String error = "Failed: " + resp.getCode() + ", " + resp.getMessage();
                showUploadError(activity, error);
            }
        });
    }

    /**
     * 后台静默上传日志(无弹窗)
     * @param from 触发方
     */
    public void uploadInBackground(String from) {
        // Needs no Activity; the upload is started from a ThreadPool task instead of the caller's
        // thread.
        ThreadPool.executeTask(() -> uploadSilently(from));
    }

    private void showUploadError(Activity activity, String msg) {
        activity.runOnUiThread(() -> showFailureDialog(activity, msg));
    }

    private void showUploadedLog(Activity activity, String data) {
        String env = "";
        // When SERVER_ENV contains "test", the success message starts with the test-environment
        // marker followed by a blank line; otherwise it is empty.
        if (AppBuildConfig.SERVER_ENV.contains("test")) {
            env = "<测试环境>";
            env += "\n\n";
        }

        String finalEnv = env;
        activity.runOnUiThread(() -> showSuccessDialog(activity, finalEnv, data));
    }

    private static void showFailureDialog(Activity activity, String msg) {
        new CommonDialogBuilder(activity).withCustomLayout().setCancelable(false)
                .setTitle(ResourceUtils.getString(R.string.uploading_failed))
                .setMessage(msg)
                .setPositiveButton(ResourceUtils.getString(R.string.sure), (v) -> onFailureConfirmed(activity, v))
                .showWithBlackTitle();
    }

    private static void showSuccessDialog(Activity activity, String finalEnv, String data) {
        // The message runs: environment marker, upload label, the returned data in brackets, then
        // a request for a screenshot. Being non-cancelable, the dialog can only be closed with the
        // button, which finishes the activity.
        new CommonDialogBuilder(activity).withCustomLayout().setCancelable(false)
                .setTitle(ResourceUtils.getString(R.string.uploading_ok))
                .setMessage(finalEnv + ResourceUtils.getString(R.string.upload_application_log_tag)
                        + "[" + data + "]\n\n "
                        + ResourceUtils.getString(R.string.provide_curren_page_screenshot_for_developer))
                .setPositiveButton(ResourceUtils.getString(R.string.sure), (v) -> onSuccessConfirmed(activity, v))
                .showWithBlackTitle();
    }

    private static void uploadSilently(String from) {
        LogUploader.INSTANCE.upload(resp -> logSilentUploadResult(from, resp));
    }

    private static void logSilentUploadResult(String from, Resp resp) {
        AppLogger.info(TAG, "[uploadSilence] from = " + from);
        AppLogger.info(TAG, "[uploadSilence] resp = " + resp);
    }

    private void showLoading(Activity activity) {
        // dismissLoading always clears the field, so the null check below always builds a fresh
        // dialog bound to this activity. The dialog is shown only while that activity is still
        // alive.
        dismissLoading();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setTipResource(com.module.commonui.R.string.uploading);
            loadingDialog.setCancelable(false);
        }
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // The reference is dropped even when the dialog was not showing, so the singleton does not
        // keep a finished activity's dialog.
        loadingDialog = null;
    }

    private static void onSuccessConfirmed(Activity activity, View v) {
        // Pressing the button on either result dialog closes the activity that started the upload.
        activity.finish();
    }

    private static void onFailureConfirmed(Activity activity, View v) {
        activity.finish();
    }
}
