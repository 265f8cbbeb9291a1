/*
 * Advances stored firmware-upgrade records in ObjectBox by one step each time a work item is
 * enqueued. A record's progress rises by one per run up to 90. After that, on runs where its
 * elapsed seconds are a multiple of 5, the target version is compared with the reported version,
 * and a mismatch asks the server. After 180 seconds, a record that has not succeeded is marked
 * failed. Server replies arrive asynchronously and store current_version through
 * updateLocalDeviceVersion, for a later run to compare. Both database methods are synchronized on
 * the service instance because those replies come in on another thread.
 */
package com.tg.app.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.feature.device.query.DeviceQuery;
import com.tg.app.bean.FirmwareUpgrade;
import com.tg.app.bean.FirmwareUpgrade_;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UpgradeService extends JobIntentService {

    private static final String TAG = "UpgradeService";

    /**
     * Compared against whole seconds elapsed since a record's created_at.
     */
    private static final long UPGRADE_TIMEOUT_SECONDS = 180;
    /**
     * Progress value up to which records advance by count alone, without any version check.
     */
    private static final long FAKE_PROGRESS_MAX = 90;

    /**
     * Status codes written to FirmwareUpgrade.status. The success branch below writes the literal
     * 10, which equals STATUS_SUCCESS.
     */
    public static final int STATUS_SUCCESS = 10;
    public static final int STATUS_FAILED = 11;


    /**
     * Only the first record whose deviceUuid matches exactly, with case counted, is updated. If
     * the box is unavailable or nothing matches, nothing is written.
     */
    private synchronized void updateLocalDeviceVersion(String deviceUuid, String realVersion_no) {
        final Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgradeBox();
        if (null == box) {
            return;
        }
        QueryBuilder<FirmwareUpgrade> builder = box.query().equal(FirmwareUpgrade_.deviceUuid, deviceUuid, QueryBuilder.StringOrder.CASE_SENSITIVE);
        FirmwareUpgrade upgrade = builder.build().findFirst();
        if (null != upgrade) {

            AppLogger.logDebug(TAG, "[updateDeviceVersionToLocal] handle deviceId = " + upgrade.deviceId);
            upgrade.realVersion_no = realVersion_no;
            AppLogger.logDebug(TAG, "[updateDeviceVersionToLocal] new realVersion_no = " + upgrade.realVersion_no);
            box.put(upgrade);
        } else {
            AppLogger.logDebug(TAG, "[updateDeviceVersionToLocal] nothing to be update.");
        }
    }

    /**
     * 更新升级进度到数据库
     */
    private synchronized void checkUpgradeProgress() {
        final Box<FirmwareUpgrade> box = ObjectBoxUtil.getFirmwareUpgradeBox();
        if (null == box) {
            return;
        }
        // Every record is processed in memory and then the whole list is saved back in one put,
        // including records that did not change.
        final List<FirmwareUpgrade> upgradeList = box.query().build().find();
        if (null != upgradeList && 0 != upgradeList.size()) {
            final long now = System.currentTimeMillis();
            for (FirmwareUpgrade upgrade : upgradeList) {

                // Truncated to whole seconds, so a record created 7.4 s ago gives 7.
                long timePast = (now - upgrade.created_at) / 1000;

                AppLogger.logDebug(TAG, "[upgrade] handle deviceUuid = " + upgrade.deviceUuid);
                AppLogger.logDebug(TAG, "[upgrade] time past = " + timePast);

                // Progress grows by one per run regardless of time, so a record starting at 0
                // needs 90 runs before any version check happens.
                if (upgrade.progress < FAKE_PROGRESS_MAX) {
                    upgrade.progress = upgrade.progress + 1;
                    AppLogger.logDebug(TAG, "[upgrade] post fake progress " + upgrade.progress);
                } else {
                    if (timePast < UPGRADE_TIMEOUT_SECONDS) {
                        // The check only runs when elapsed seconds divide by 5 at the moment of
                        // the run. For example, 45 checks and 46 skips, so it depends on when the
                        // work is enqueued.
                        if (timePast % 5 == 0) {
                            AppLogger.logDebug(TAG, "[upgrade] upgrade.realVersion_no = " + upgrade.realVersion_no);
                            AppLogger.logDebug(TAG, "[upgrade] upgrade.targetVersion_no = " + upgrade.targetVersion_no);
                            // Success needs a non-empty target that equals the version last stored
                            // from the server.
                            if (!TextUtils.isEmpty(upgrade.targetVersion_no) && upgrade.targetVersion_no.equals(upgrade.realVersion_no)) {
                                upgrade.status = 10;
                                upgrade.progress = 100;
                                AppLogger.logDebug(TAG, "[upgrade] upgrade ok because version match !");
                            } else {
                                AppLogger.logDebug(TAG, "[upgrade] ask server for device version !");
                                requestDeviceVersion(upgrade.deviceUuid);
                            }
                        }
                    } else if (timePast > UPGRADE_TIMEOUT_SECONDS && upgrade.status != STATUS_SUCCESS) {
                        AppLogger.logDebug(TAG, "[upgrade] failed because out-of-time !");
                        upgrade.status = STATUS_FAILED;
                        requestDeviceVersion(upgrade.deviceUuid);
                    }
                }
            }
            box.put(upgradeList);
        } else {
            AppLogger.logDebug(TAG, "[upgrade] nothing to be upgrade.");
        }
    }

    /**
     * The request is asynchronous, so its result is written after the current checkUpgradeProgress
     * pass has already saved. Only a later run sees the new version. An empty uuid sends nothing.
     */
    public void requestDeviceVersion(final String uuid) {
        AppLogger.logDebug(TAG, "[requestDeviceVersionInfo] uuid = " + uuid);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        // observeOn(Schedulers.io()) delivers onNext on an IO thread, which is why
        // updateLocalDeviceVersion is synchronized.
        DeviceQuery.INSTANCE.querySingle(uuid).observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<DeviceItem>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(RxResponse<DeviceItem> response) {
                // Only a successful response with content updates the record. Errors are just
                // logged and leave the stored version unchanged.
                if (null != response && response.isSuccess && response.content != null) {
                    AppLogger.logDebug(TAG, "[requestDeviceVersionInfo] onSuccess current_version = " + response.content.current_version);
                    AppLogger.logDebug(TAG, "[requestDeviceVersionInfo] onSuccess current_version_code = " + response.content.current_version_code);
                    updateLocalDeviceVersion(uuid, response.content.current_version);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                AppLogger.logDebug(TAG, "[requestDeviceVersionInfo][onError] " + Log.getStackTraceString(throwable));
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private static final int JOB_ID = 1000;

    /**
     * All work uses the fixed JOB_ID. Each enqueued intent triggers one checkUpgradeProgress pass,
     * and its contents are never read.
     */
    public static void enqueueUpgrade(Context context, Intent intent) {
        enqueueWork(context, UpgradeService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        checkUpgradeProgress();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
