/*
 * Reads a share code from the clipboard, asks the user to accept it in a dialog, and sends it to
 * the backend to add the shared device. A public recognize call posts to the activity's decor
 * view; recognize then cleans, validates and parses the clipboard text, skips codes whose uuid is
 * already in the caller's list, and opens the dialog. Confirming in list mode sends the code at
 * once; otherwise the code is kept in pendingShareCode and sent on the next recognize call made
 * outside login. The singleton's dialog and pendingShareCode are shared by all callers.
 */
package com.brirolin.module.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import api.BizApiProvider;
import com.brirolin.base.toolkit.ClipboardUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.http.entity.SimpleStatusBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * 读取剪切板中的分享码, 经用户确认后通过分享码添加设备
 */
public class ShareCodeManager {
    private static final String TAG = "ShareCodeManager";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile ShareCodeManager sInstance;

    private static final String SHARE_CODE_PREFIX = "SC://";
    /**
     * Compared against the whole text including the five-character prefix, so at least eight
     * characters must follow the prefix.
     */
    private static final int MIN_SHARE_CODE_LENGTH = 12;
    private static final String SEPARATOR = ":";

    private CommonDialogBuilder dialog;
    /**
     * Code the user accepted outside list mode; null or empty means nothing is waiting to be sent.
     */
    private String pendingShareCode;

    public static ShareCodeManager getInstance() {
        if (sInstance == null) {
            synchronized (ShareCodeManager.class) {
                if (sInstance == null) {
                    sInstance = new ShareCodeManager();
                }
            }
        }
        return sInstance;
    }

    private ShareCodeManager() {
    }

    private static boolean isShareCode(String content) {
        return !TextUtils.isEmpty(content)
                && content.startsWith(SHARE_CODE_PREFIX)
                && content.length() > MIN_SHARE_CODE_LENGTH;
    }

    private static boolean isActivityGone(Activity activity) {
        return activity == null
                || activity.isDestroyed()
                || activity.isFinishing();
    }

    /**
     * Calls with no known uuids, login-mode text and no callback. Because inLogin is true, a
     * cached code is never sent from here, and because inList is false, a confirmed code is stored
     * rather than sent.
     */
    public void recognizeFromClipboard(Activity activity) {
        recognizeShareCode(activity,
                null,
                false,
                true,
                null);
    }

    public void recognizeShareCode(Activity activity,
                                   List<String> existsUuids,
                                   boolean inList,
                                   boolean inLogin,
                                   Runnable runnable) {
        // Posting on the decor view runs recognize later on the UI thread, after work already
        // queued for that view.
        if (!isActivityGone(activity) && activity != null
                && activity.getWindow() != null
                && activity.getWindow().getDecorView() != null) {
            activity.getWindow().getDecorView().post(() -> recognize(activity, inLogin, runnable, existsUuids, inList));
        } else {
            AppLogger.log(TAG, "recognize: activity == null or env not support");
        }
    }

    private void recognize(Activity activity,
                           boolean inLogin,
                           Runnable runnable,
                           List<String> existUuids,
                           boolean inList) {
        AppLogger.log(TAG, "recognize: ...");
        if (isActivityGone(activity)) {
            AppLogger.log(TAG, "recognize: activity destroyed.");
            return;
        }
        if (!TextUtils.isEmpty(pendingShareCode)) {
            // During login the cached code is held back, and the clipboard is not read either,
            // because the method returns here.
            if (inLogin) {
                AppLogger.log(TAG, "recognize: has share code cache , ignore it because in login process.");
                return;
            }
            AppLogger.log(TAG, "recognize: has share code cache , use it");
            addDevice(pendingShareCode, runnable);
            return;
        }
        String pasteContent = ClipboardUtils.getClipboardText(activity);
        AppLogger.log(TAG, "recognize: get content from clipboard");
        if (TextUtils.isEmpty(pasteContent)) {
            AppLogger.log(TAG, "recognize: empty clipboard.");
            return;
        }
        AppLogger.log(TAG, "recognize: pasteContent length = " + pasteContent.length());
        // Trimming and removing newlines lets a code copied with surrounding spaces or line breaks
        // still pass the prefix and length checks.
        pasteContent = pasteContent.trim();
        pasteContent = pasteContent.replace("\n", "");
        AppLogger.log(TAG, "recognize: pasteContent length (after fix) = " + pasteContent.length());

        if (!isShareCode(pasteContent)) {
            AppLogger.log(TAG, "recognize: not a share code, skip");
            return;
        }
        // String.replace removes every occurrence of the prefix, not only the leading one.
        String tempStr = pasteContent.replace(SHARE_CODE_PREFIX, "");
        AppLogger.log(TAG, "recognize: tempStr = " + tempStr);


        // String.split drops trailing empty parts, so text made only of separators gives an empty
        // array, which is caught below; a leading separator gives an empty first part, which is
        // caught by the uuid check.
        String[] tempStrArr = tempStr.split(SEPARATOR);

        if (tempStrArr == null || tempStrArr.length < 1) {
            AppLogger.log(TAG, "recognize: parsing error tempStrArr = null");
            return;
        }
        for (String item : tempStrArr) {
            AppLogger.log(TAG, "recognize: tempStrArr item = " + item);
        }

        // 判断一下 existUuids 是不是为空
        String uuid = tempStrArr[0];
        AppLogger.log(TAG, "recognize: uuid = " + uuid);
        AppLogger.log(TAG, "recognize: exitsUuids = " + existUuids);
        // Clearing the clipboard on an empty uuid means the next read no longer finds the same
        // text.
        if (TextUtils.isEmpty(uuid)){
            AppLogger.log(TAG, "recognize: parsing error uuid null");
            ClipboardUtils.clearClipboard(activity);
            return;
        }
        if (existUuids != null && existUuids.size() > 0 && existUuids.contains(uuid)) {
            // 如果列表中已经存在这个uuid
            AppLogger.log(TAG, "recognize: already exist this device");
            // 需要清空当前剪切板
            ClipboardUtils.clearClipboard(activity);
            return;
        }
        // The full text, prefix included, is what the dialog passes on and what addDevice sends as
        // the code.
        showReceiveDialog(activity, pasteContent, inList, runnable);
    }

    private void showReceiveDialog(Activity activity,
                                   String pasteContentOrigin,
                                   boolean inList,
                                   Runnable runnable) {
        if (isActivityGone(activity)) {
            return;
        }
        // An earlier dialog is closed first so only one receive dialog exists, and the activity is
        // rechecked around each step so nothing is shown on a finishing window.
        dismissDialog();
        if (isActivityGone(activity)) {
            return;
        }
        // Not cancelable, so the user must pick a button; inList selects both the message and the
        // positive label.
        dialog = new CommonDialogBuilder(activity)
                .setLayout(R.layout.brirolin_dialog_receive_share_code)
                .setCancelable(false)
                .setMessage(ResourceUtils.getString(inList
                        ? R.string.share_code_received_in_list
                        : R.string.share_code_received_in_login))
                .setPositiveButton(
                        ResourceUtils.getString(inList
                                ? R.string.share_code_received_sure
                                : R.string.share_code_received_sure_2),
                        v -> onConfirmClicked(inList, pasteContentOrigin, runnable, activity, v))
                .setNegativeButton(
                        ResourceUtils.getString(R.string.share_code_received_refuse),
                        v -> onRefuseClicked(activity, inList, v));
        if (isActivityGone(activity)) {
            return;
        }
        dialog.showWithBlackTitle();
    }

    /**
     * In list mode the code is sent now and any cached code is dropped; otherwise the code is
     * cached for a later non-login recognize. In both cases the clipboard is cleared so the same
     * code is not offered again.
     */
    private void onConfirmClicked(boolean inList, String pasteContentOrigin, Runnable runnable, Activity activity, View v) {
        if (inList) {
            AppLogger.log(TAG, "dialog: click OK, add device now");
            addDevice(pasteContentOrigin, runnable);
            pendingShareCode = "";
        } else {
            AppLogger.log(TAG, "dialog: click OK, will add device after login");
            pendingShareCode = pasteContentOrigin;
        }
        ClipboardUtils.clearClipboard(activity);
        dismissDialog();
    }

    /**
     * Refusing always clears the clipboard, but only list mode drops a cached code; outside list
     * mode an earlier accepted code stays pending.
     */
    private void onRefuseClicked(Activity activity, boolean inList, View v) {
        AppLogger.log(TAG, "dialog: click refuse , clear clipboard.");
        ClipboardUtils.clearClipboard(activity);
        dismissDialog();
        if (inList) {
            pendingShareCode = "";
        }
    }

    /**
     * The field is nulled even when the dialog was not showing, so the next dialog is always built
     * fresh.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * The request runs on the io scheduler with callbacks on the main thread; every outcome except
     * onFinish clears pendingShareCode, so a code that was sent or failed is not retried.
     */
    private void addDevice(String pasteContent, Runnable runnable) {
        AppLogger.log(TAG, "addDevice: ...");
        HashMap<String, String> params = new HashMap<>();
        params.put("code", pasteContent);
        AppLogger.log(TAG, "addDevice: params = " + params);

        BizApiProvider.getBizApi()
                .verifyDeviceShareCode(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<SimpleStatusBean>() {
                    @Override
                    protected void onServerError(int errorCode, String errorMessage) {
                        AppLogger.log(TAG, "addDevice onResponseError  = " + errorCode + " , " + errorMessage);
                        ToastUtil.postToastText(errorMessage);
                        pendingShareCode = "";
                    }

                    @Override
                    protected void onSuccess(SimpleStatusBean simpleStatusBean) {
                        AppLogger.log(TAG, "addDevice onSuccess, refresh device list now ");
                        if (runnable != null) {
                            // Posting defers the caller's refresh until this callback has
                            // returned, still on the main thread.
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                        pendingShareCode = "";
                    }

                    @Override
                    protected void onFinish() {
                        AppLogger.log(TAG, "addDevice onFinish");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLogger.log(TAG, "addDevice onError" + Log.getStackTraceString(e));
                        ToastUtil.postToastText(e.getMessage());
                        pendingShareCode = "";
                    }

                    @Override
                    protected void logError(String errorMessage) {
                        AppLogger.log(TAG, "addDevice onOtherError " + errorMessage);
                        ToastUtil.postToastText(errorMessage);
                        pendingShareCode = "";
                    }
                });
    }

}
