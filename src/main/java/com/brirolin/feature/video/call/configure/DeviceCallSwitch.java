/*
 * Keeps a per-device record of whether the doorbell call notification is switched on, and uses it
 * to decide whether to show call setting tips. updateCallMessageSwitchStatus fetches the device's
 * notification settings from the server. It stores the derived status in private shared
 * preferences under a key built from the device uuid. shouldShowCallSettingTips later reads that
 * stored value together with the overlay permission. Until an update has stored a value, the read
 * falls back to STATUS_NONE and no tips are shown.
 */
package com.brirolin.feature.video.call.configure;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.device.info.DeviceInfoManager;
import com.tg.app.helper.PermissionHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DeviceCallSwitch {

    private static final String TAG = "DeviceCallSwitch";

    /**
     * Stored status values. STATUS_NONE also stands for a device that reported no doorbell item,
     * or for nothing stored yet.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_OFF = 1;
    public static final int STATUS_ON = 2;

    private static final String PREFS_NAME = "Brirolin_DeviceCallSwitchFile";
    private static final String KEY_PREFIX_STATUS = "Brirolin_DeviceCallSwitchStatus_";

    private final String uuid;

    private DeviceCallSwitch(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Without a context nothing is stored. apply updates the in-memory preferences at once and
     * writes to disk asynchronously.
     */
    private void saveStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY_PREFIX_STATUS + uuid, status);
        editor.apply();
    }

    public boolean shouldShowCallSettingTips(Context context) {
        AppLogger.d(TAG, "shouldShowCallSettingTips: uuid = " + uuid);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int status = sharedPreferences.getInt(KEY_PREFIX_STATUS + uuid, STATUS_NONE);
        if (STATUS_NONE == status) {
            AppLogger.d(TAG, "shouldShowCallSettingTips: this device has no call switch.");
            return false;
        }

        boolean granted = PermissionHelper.hasOverlayPermission(context);

        AppLogger.d(TAG, "shouldShowCallSettingTips: status = " + status);
        AppLogger.d(TAG, "shouldShowCallSettingTips: granted = " + granted);
        // Tips are shown when the switch is off or the overlay permission is missing. Status ON
        // with permission returns false, while ON without permission, or OFF either way, returns
        // true.
        if (STATUS_OFF != status && granted) {
            AppLogger.d(TAG, "shouldShowCallSettingTips: should NOT show tips");
            return false;
        }
        AppLogger.d(TAG, "shouldShowCallSettingTips: should show tips");
        return true;
    }

    public void updateCallMessageSwitchStatus(Context context) {
        AppLogger.d(TAG, "[updateCallMessageSwitchStatus] uuid = " + uuid);

        DeviceInfoManager.newQueryCallback().queryNotify(uuid).subscribe(new Observer<RxResponse<NotifyDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<NotifyDataBean> notifyDataBeanRxResponse) {
                // A failed or null response stores nothing, so the previous status stays. onError
                // likewise leaves it unchanged.
                if (notifyDataBeanRxResponse != null && notifyDataBeanRxResponse.isSuccess) {
                    NotifyDataBean notifyDataBean = notifyDataBeanRxResponse.content;
                    // Starts as STATUS_NONE. If several items carry the doorbell tag, the last one
                    // in the list decides the result.
                    int newStatus = 0;
                    if (notifyDataBean != null && notifyDataBean.getItem() != null) {
                        for (NotifyItemBean notifyItemBean : notifyDataBean.getItem()) {
                            if ("doorbell".equalsIgnoreCase(notifyItemBean.getTag())) {
                                if (notifyItemBean.isStatus()) {
                                    newStatus = STATUS_ON;
                                } else {
                                    newStatus = STATUS_OFF;
                                }
                            }
                        }
                    }

                    AppLogger.d(TAG, "[updateCallMessageSwitchStatus] onNext: newStatus = " + newStatus);
                    saveStatus(context, newStatus);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public static DeviceCallSwitch create(String uuid) {
        return new DeviceCallSwitch(uuid);
    }
}
