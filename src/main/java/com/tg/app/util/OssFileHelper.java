/*
 * Downloads playback data segments from an OSS bucket using temporary credentials fetched from the
 * app's API. The constructor requests a token; on success the bucket, endpoint and root path are
 * replaced and the client is built on a new thread, after which the ready listener fires.
 * downloadFile turns a time into an object key under rootPath and fetches it asynchronously,
 * passing the bytes or an error to the data listener. advancePlayback steps the time by 5 seconds,
 * and a missing client or a 403 reply triggers a new token request. release cancels the current
 * download and drops the client.
 */
package com.tg.app.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.OssTokenBean;

import app.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class OssFileHelper {

    private static final String TAG = "OssHelper";

    /**
     * Held weakly so this helper does not keep the Context alive.
     */
    private WeakReference<Context> contextRef;
    private OSSAsyncTask downloadTask = null;
    /**
     * Defaults only; the endpoint and bucket are overwritten from the token reply before any
     * client is built.
     */
    private String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";

    /**
     * bucket
     */
    private String bucket = "example-media-cloud-user-private";

    /**
     * 根目录
     */
    private String rootPath = "";

    /**
     * 播放时间
     */
    private long playbackTime;

    /**
     * 客户端
     */
    private volatile OSSClient client = null;

    /**
     * 是否就绪
     */
    private volatile boolean clientReady = false;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * ossId
     */
    private String ossId;

    public OssFileHelper(Context context, long deviceId, String ossId) {
        this.contextRef = new WeakReference<>(context);
        // Kept as a string because it is sent as a request parameter.
        this.deviceId = "" + deviceId;
        this.ossId = ossId;
        // onReady fires only after the token reply arrives and the client is built, and it runs on
        // the thread that builds the client, not the main thread.
        requestToken();
    }

    private void requestToken() {
        HashMap<String, String> param = new HashMap<>();
        param.put("device_id", deviceId);
        param.put("ossId", ossId);
        // The network call runs on the io scheduler and the reply on the main thread; server and
        // log errors are ignored, which leaves the client null until a later request succeeds.
        ApiClient.getService().getOssToken(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<OssTokenBean>() {
            @Override
            protected void onSuccess(final OssTokenBean bean) {
                bucket = bean.getBucket();
                endpoint = bean.getEndPoint();
                rootPath = bean.getRootPath();
                // Client setup runs off the main thread; initClient is synchronized, so
                // overlapping token replies build one at a time.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initClient(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken(), bean.getExpiration());
                    }
                }).start();
            }

            @Override
            protected void onServerError(int code, String msg) {

            }

            @Override
            protected void logError(String msg) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }

    /**
     * The credential provider returns the same fixed token values every time, so renewed
     * credentials need a new client rather than an update to this one.
     */
    private synchronized void initClient(final String accessKeyId, final String accessKeySecret, final String securityToken, final String expiration) {
        // clientReady stops a second client being built. It is cleared on a 403 or on release, so
        // that a fresh token can replace the client.
        if (!clientReady) {
            OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                }
            };
            ClientConfiguration conf = new ClientConfiguration();
            // 30 second connect and socket timeouts, at most 5 parallel requests and 2 retries per
            // failed request.
            conf.setConnectionTimeout(30000);
            conf.setSocketTimeout(30000);
            conf.setMaxConcurrentRequest(5);
            conf.setMaxErrorRetry(2);
            client = new OSSClient(contextRef.get(), endpoint, credentialProvider, conf);
            clientReady = true;
            if (null != onReadyListener) {
                onReadyListener.onReady();
            }
        }
    }

    /**
     * 播放更新
     *
     * @return 更新后时间
     */
    public long advancePlayback() {
        // Adds 5000 ms and then downloads; e.g. 60000 becomes 65000, the next segment.
        playbackTime += 5000;
        downloadFile(playbackTime);
        return playbackTime;
    }

    public void release() {
        // Cancelling makes a pending task fail with a cancel exception, which onFailure does not
        // report to the data listener.
        cancelDownload();
        client = null;
        clientReady = false;
    }

    /**
     * 下载文件
     *
     * @param time
     */
    public void downloadFile(long time) {
        playbackTime = time;
        // fileTime comes from DateUtils.floorToFiveSecondsMillis and is used both for the object
        // key and as the time reported with the data.
        final long fileTime = DateUtils.floorToFiveSecondsMillis(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd/HH/mm-ss");
        // format(Object) accepts the Long millis and uses the default time zone; e.g. a time of
        // 09:30:05 gives <rootPath>/yyyy/MM/dd/09/30-05.data.
        final String str = simpleDateFormat.format(fileTime);
        final String filename = String.format("%s/%s.data", rootPath, str);
        AppLogger.logFormatted(TAG, "onScrollStateChanged PlaybackActivity getFile File Name : %s", filename);

        // Without a client the call only requests a new token and returns, so this segment is not
        // fetched, although playbackTime has already been updated.
        if (client == null) {
            requestToken();
            return;
        }
        // 构造下载文件请求
        GetObjectRequest get = new GetObjectRequest(bucket, filename);
        // 异步下载
        downloadTask = client.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // Reads the whole object into memory in 1 KB chunks, then hands the bytes and
                    // the segment time to dataListener on the thread that runs this callback.
                    InputStream inputStream = result.getObjectContent();
                    BufferedInputStream in = new BufferedInputStream(inputStream);
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    try {
                        int len = 0;
                        byte[] b = new byte[1024];
                        while ((len = in.read(b)) != -1) {
                            buffer.write(b, 0, len);
                        }
                        byte[] playData = buffer.toByteArray();
                        in.close();
                        inputStream.close();
                        buffer.close();
                        dataListener.onData(playData, fileTime);
                    } catch (IOException e) {
                        e.printStackTrace();
                        dataListener.onError(e.getMessage(), -1000);
                    } finally {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    AppLogger.d(TAG, "onFailure clientException:");
                    clientExcepion.printStackTrace();
                    // Cancellations from cancelDownload are not reported; any other client error
                    // is reported with code -1000.
                    if (!clientExcepion.isCanceledException())
                        dataListener.onError(clientExcepion.getMessage(), -1000);

                }
                if (serviceException != null) {
                    AppLogger.d(TAG, "onFailure   serviceException:");
                    serviceException.printStackTrace();
                    // A 403 is treated as expired credentials: clearing clientReady lets the next
                    // token reply build a new client, the old client stays set until then, and the
                    // error is still reported below.
                    if (serviceException.getStatusCode() == 403) {
                        clientReady = false;
                        requestToken();
                    }
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    dataListener.onError(serviceException.getErrorCode(), serviceException.getStatusCode());
                }
            }
        });
    }

    public void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    public void setOnReadyListener(OnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    private OnReadyListener onReadyListener;
    private DataListener dataListener;

    public long getPlaybackTime() {
        return playbackTime;
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public interface OnReadyListener {
        void onReady();
    }

    public interface DataListener {
        void onData(byte[] data, long time);

        void onError(String errorCode, int statusCode);
    }
}
