/*
 * Downloads objects from Tencent Cloud COS on top of the OssHelper base. setTokenBean must run
 * first: it turns the token's endpoint, region and bucket into a service config, builds cosService
 * (with session credentials when an access key id is present) and then signals onInitSuccess.
 * downloadFile sends each object key through a fresh TransferManager into a cache directory, hands
 * the finished file to readFile, and splits failures into cancellation messages and errors. cancel
 * stops every request on the service; onDestroy also drops the service, after which downloadFile
 * returns without notifying the callback.
 */
package app.oss;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.OssTokenBean;

import java.io.File;

/**
 * 腾讯云oss
 */
public class CosHelper extends OssHelper {

    private static final String TAG = "OssMgr#TencentCloudOssHelper";

    /**
     * Null until setTokenBean runs and again after onDestroy; downloadFile checks it before every
     * use.
     */
    public CosXmlService cosService;

    public CosHelper(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        cancel();
        cosService = null;
    }

    @Override
    public void cancel() {
        if (cosService != null) {
            cosService.cancelAll();
        }
    }

    @Override
    public void setTokenBean(@NonNull OssTokenBean oss) {
        super.setTokenBean(oss);
        // The scheme is stripped so the endpoint is a bare host that can either be cut down to a
        // region or prefixed with the bucket.
        final String endPoint = tokenBean.getEndPoint().replace("http://", "").replace("https://", "");
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder().isHttps(true);
        // An explicit region id wins; otherwise the region is cut out of the standard endpoint
        // form, so cos.R.myqcloud.com yields region R.
        if (TextUtils.isEmpty(oss.getRegionId())) {
            String region = endPoint.replace("cos.", "").replace(".myqcloud.com", "");
            builder.setRegion(region);
        } else {
            builder.setRegion(oss.getRegionId());
        }

        // Endpoints outside the standard domain are treated as custom hosts: the bucket is
        // prefixed, so bucket B and endpoint E give host B.E, which is used both as the host
        // format and as an explicit Host header.
        if (!TextUtils.isEmpty(endPoint) && !endPoint.contains(".myqcloud.com")) {
            String endPoint1 = tokenBean.getBucket().concat(".").concat(endPoint);
            builder.setHostFormat(endPoint1);
            builder.addHeader("Host", endPoint1);
        }

        CosXmlServiceConfig serviceConfig = builder.builder();

        // Without an access key id, the service is built with no credential provider at all.
        if (!TextUtils.isEmpty(tokenBean.getAccessKeyId())) {
            // 创建一个用于获取临时密钥的回调函数
            cosService = new CosXmlService(context, serviceConfig, new BasicLifecycleCredentialProvider() {

                @Override
                public QCloudLifecycleCredentials fetchNewCredentials() {
                    // tokenBean is read when the SDK asks for credentials, not when the provider
                    // is built, so the start time is that moment in Unix seconds and the expiry is
                    // the token's own value.
                    long startTime = System.currentTimeMillis() / 1000;
                    return new SessionQCloudCredentials(tokenBean.getAccessKeyId(), tokenBean.getAccessKeySecret(),
                            tokenBean.getSecurityToken(), startTime, tokenBean.getExpiration_int());
                }

            });
        } else {
            cosService = new CosXmlService(context, serviceConfig);
        }

        // onInitSuccess is sent only when a callback is registered.
        if (callback != null && cosService != null) {
            callback.onInitSuccess();
        }
    }

    @Override
    public void downloadFile(@NonNull String fileOjectKey, long callbackTime) {
        AppLogger.logInfo(TAG, "getFileOjectKey: objectKey = " + fileOjectKey);

        // Before setTokenBean or after onDestroy, this logs and returns; unlike a failed download,
        // the callback hears nothing.
        if (cosService == null) {
            AppLogger.logInfo(TAG, "getFileOjectKey: cosXmlService = null");
            return;
        }

// 初始化 TransferConfig，这里使用默认配置，如果需要定制，请参考 SDK 接口文档
        TransferConfig transferConfig = new TransferConfig.Builder().build();

// 初始化 TransferManager
        TransferManager transferManager = new TransferManager(cosService, transferConfig);

        String cosBucket = tokenBean.getBucket();

        String cosPath = fileOjectKey;
        // The external cache dir can be null when storage is unavailable; the app's own cache dir
        // serves then.
        File filePath = context.getExternalCacheDir();
        if (filePath == null) {
            filePath = context.getCacheDir();
        }
        String savePath = filePath.toString();

        String savefileName = shortenKey(fileOjectKey);
        AppLogger.logDebug(TAG, "savePathDir = " + savePath + ", savefileName = " + savefileName);
        // The task saves into savePath, using the shortened key as the file name, so the path can
        // be rebuilt on success.
        COSXMLDownloadTask cosxmlDownloadTask = transferManager.download(this.context.getApplicationContext(), cosBucket, cosPath, savePath, savefileName);

        cosxmlDownloadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {


                // The path is rebuilt from the same directory and name passed to download, so
                // readFile gets the downloaded file along with the caller's callbackTime.
                File file = new File(savePath + "/" + savefileName);
                AppLogger.logDebug(TAG, "onSuccess file.path = " + file.getAbsolutePath());
                readFile(file, callbackTime);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                AppLogger.logDebug("OssMgr#", "request = " + request.getRequestURL());
                if (clientException != null) {
                    final int errorCode = clientException.errorCode;
                    clientException.printStackTrace();
                    // The message is lower-cased so the match ignores case, e.g. "Socket Closed"
                    // still matches; onError still gets the original message.
                    String errorMessage = clientException.getMessage().toLowerCase();
                    AppLogger.logDebug(TAG, "onFail errorMessage = " + errorMessage + ", serviceException = " + serviceException);
                    // Cancellation and closed-socket failures go to onMessage instead of onError,
                    // so a stopped download is not reported with an error code.
                    if (callback != null && (errorMessage.contains("canceled") || errorMessage.contains("socket closed")
                            || errorMessage.contains("socket is closed"))) {
                        if (callback != null) {
                            callback.onMessage(errorMessage);
                        }
                    } else if (callback != null) {
                        callback.onError(clientException.getMessage(), errorCode);
                    }
                } else {
                    // When there is no client exception, the service exception is used: its HTTP
                    // status goes to handleStatusCode first, then onError gets the service error
                    // code together with that status.
                    int code = serviceException.getStatusCode();
                    AppLogger.logDebug(TAG, "onFail serviceException = " + serviceException+", statusCode = "+code);
                    handleStatusCode(code);
                    serviceException.printStackTrace();
                    if (callback != null) {
                        callback.onError(serviceException.getErrorCode(), serviceException.getStatusCode());
                    }
                }
            }
        });
    }

}
