/*
 * Fetches temporary storage credentials for a device and storage id, then downloads files
 * addressed by time through a provider-specific helper. The constructor starts the token request
 * right away. When it succeeds on the main thread, setupHelper picks a helper from the token's
 * provider flags, makes this manager its token listener, and hands over the callback and token.
 * getFile converts the time, builds an object key under the token's root path, and asks the helper
 * to download it; without a token it only requests one. A 403 from the helper comes back through
 * onTokenExpired and starts a new token request.
 */
package app.oss;

import android.content.Context;
import android.text.TextUtils;

import app.api.ApiClient;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.OssTokenBean;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import stream.DataCallback;

/**
 * 云存储管理器，用于获取token并下载文件
 */
public class OssManager implements OssLifecycle, TokenExpiredListener {
    public final static String TAG = "OssMgr#";
    /**
     * isMaxErrorCountReached turns true once the counter reaches 3.
     */
    public static final int MAX_ERROR_COUNT = 3;
    public long fileTime;
    public final String deviceId;
    public final String ossId;
    public OssTokenBean tokenBean;
    public final Context context;
    public DataCallback callback;
    /**
     * Changed only through resetErrorCount and incrementErrorCount.
     */
    public int errorCount = 0;

    public OssHelper ossHelper;

    public OssManager(
            Context context,
            String deviceId,
            String ossId,
            DataCallback dataCallback
    ) {
        this.deviceId = deviceId;
        this.ossId = ossId;
        this.context = context;
        this.callback = dataCallback;
        // The token request starts during construction, before any subclass constructor body runs,
        // and its result arrives later on the main thread.
        requestToken();
    }

    /**
     * The helper is created once, chosen from the first token's flags; later tokens reuse it and
     * only refresh its listener, callback and token. setTokenBean runs last because it may call
     * onInitSuccess on the callback, so the callback has to be set first.
     */
    public static void setupHelper(OssManager manager) {
        if (manager.tokenBean != null) {
            if (manager.ossHelper == null) {
                // The first flag checked wins, and a token with neither flag gets an
                // AliyunOssHelper.
                if (manager.tokenBean.isCtyunOss()) {
                    manager.ossHelper = new S3Helper(manager.context);
                } else if (manager.tokenBean.isTencentCloudOss()) {
                    manager.ossHelper = new CosHelper(manager.context);
                } else {
                    manager.ossHelper = new AliyunOssHelper(manager.context);
                }
            }

            manager.ossHelper.setTokenListener(manager);
            manager.ossHelper.setCallback(manager.callback);
            manager.ossHelper.setTokenBean(manager.tokenBean);
        }
    }

    @Override
    public void onDestroy() {
        if (ossHelper != null) {
            ossHelper.onDestroy();
        }
    }

    public void resetErrorCount() {
        errorCount = 0;
        AppLogger.logMessage("initErrorCount");
    }

    public boolean isMaxErrorCountReached() {
        AppLogger.logMessage("isMaxErrorCount mErrorCount = " + errorCount);
        return errorCount >= MAX_ERROR_COUNT;
    }

    /**
     * 转换时间点
     */
    public long convertTime(long time) {
        return DateUtils.floorToFiveSecondsMillis(time);
    }

    /**
     * 根据时间下载文件
     */
    public void getFile(long time) {
        AppLogger.logDebug(TAG, "getFile: time = " + time);
        // Stored before conversion, so getFileTime returns the caller's own value.
        fileTime = time;
        if (tokenBean != null) {
            time = convertTime(time);
            AppLogger.logDebug(TAG, "getFile: time(after handle) = " + time);

            String objectKey = buildObjectKey(time);
            AppLogger.logDebug(TAG, "OssMgr Donwload " + tokenBean.getFrom() + " file:" + objectKey);

            AppLogger.logDebug(TAG, "getFile: object-key = " + objectKey);
            AppLogger.logInfo(TAG, "getFile: " + objectKey);

            if (ossHelper != null) {
                ossHelper.downloadFile(objectKey, time);
            }
        } else {
            // Without a token nothing is downloaded: this only starts a token request, and getFile
            // must be called again once the token has arrived.
            requestToken();
        }
    }

    @Override
    public void cancel() {
        if (ossHelper != null) {
            ossHelper.cancel();
        }
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
        // Keeps the helper in step so data goes to the new callback; passing null detaches both.
        if (ossHelper != null) {
            ossHelper.setCallback(callback);
        }
    }

    public void incrementErrorCount() {
        ++errorCount;
        AppLogger.logMessage("mErrorCount = " + errorCount);
    }

    public String buildObjectKey(long time) {
        // For example, a time at 14:05:30 gives root/yyyy/MM/dd/14/05-30.data.
        Format f = new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss");
        return String.format("%s/%s.data",
                tokenBean.getRootPath(),
                f.format(time)
        );
    }

    public final void requestToken() {
        // Nothing happens when either id is empty, and tokenBean then stays null.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(ossId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("device_id", deviceId);
            params.put("ossid", ossId);
            // The request runs on the IO scheduler and its result is observed on the main thread.
            // Only onSuccess is overridden here.
            ApiClient.getService()
                    .getOssToken(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<OssTokenBean>() {
                        @Override
                        public void onSuccess(OssTokenBean ossTokenBean) {
                            // The new token replaces any earlier one before setupHelper passes it
                            // to the helper.
                            tokenBean = ossTokenBean;
                            setupHelper(OssManager.this);
                        }
                    });
        }
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getOssId() {
        return ossId;
    }

    public long getFileTime() {
        return fileTime;
    }

    @Override
    public void onTokenExpired() {
        // Called by the helper when a download fails with HTTP 403.
        requestToken();
    }
}
