/*
 * Downloads objects from an OSS bucket through the OSS SDK client and passes the bytes to the
 * shared DataCallback through the base class's readStream. setTokenBean must run before
 * downloadFile. It stores the token, builds the client with a credential provider backed by that
 * token, and reports onInitSuccess. downloadFile starts one asynchronous GET and keeps the task so
 * cancel and onDestroy can stop it. Failures split into client-side errors, which report code
 * -1000 or just a message when the request was cancelled, and service errors, whose HTTP status
 * also goes to handleStatusCode so a 403 can trigger a token refresh.
 */
package app.oss;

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
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.OssTokenBean;

import java.io.InputStream;

public class AliyunOssHelper extends OssHelper {
    /**
     * Null until setTokenBean runs, and set back to null by onDestroy; downloadFile needs it set.
     */
    public OSSClient ossClient;
    /**
     * Holds only the latest download; starting a new one replaces it, so cancel reaches only the
     * most recent request.
     */
    public OSSAsyncTask currentTask = null;

    public AliyunOssHelper(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        // Stops the pending request before the client reference is released.
        cancel();
        ossClient = null;
    }

    @Override
    public void cancel() {
        // Before any download this is null, which makes cancel a no-op.
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    @Override
    public void setTokenBean(OssTokenBean bean) {
        // The token is stored in the base class first because downloadFile reads the bucket from
        // tokenBean.
        super.setTokenBean(bean);
        // The SDK asks this provider for credentials, and each time it builds a new federation
        // token from the key id, secret, security token and expiration of the bean captured here.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                return new OSSFederationToken(
                        bean.getAccessKeyId(),
                        bean.getAccessKeySecret(),
                        bean.getSecurityToken(),
                        bean.getExpiration()
                );
            }
        };

        // Both timeouts are 30 000 ms, up to five requests may run at once, and a failed request
        // is retried at most twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(30 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        // Each arriving token builds a new client that replaces the earlier one, for example after
        // a refresh triggered by a 403.
        ossClient = new OSSClient(context, bean.getEndPoint(), credentialProvider, conf);
        // Signals the listener that downloads may now start.
        if (callback != null) {
            callback.onInitSuccess();
        }
    }

    @Override
    public void downloadFile(String objectKey, long time) {
        Log.i("OssMgr#AliyunOssHelper", "getFileOjectKey: objectKey = " + objectKey);

        // The bucket comes from the token, so the same key resolves against whichever bucket the
        // latest token names.
        GetObjectRequest get = new GetObjectRequest(tokenBean.getBucket(), objectKey); // bucket
        // The call returns immediately, and the outcome arrives later in one of the two callbacks
        // below.
        currentTask = ossClient.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                if (result != null) {
                    AppLogger.logInfo("OssMgr#AliyunOssHelper", "getFileOjectKey: onSuccess result.contentLength = " + result.getContentLength());
                } else {
                    AppLogger.logInfo("OssMgr#AliyunOssHelper", "getFileOjectKey: onSuccess result.contentLength = NULL");
                }
                // Hands the body stream to readStream, which reads it fully, closes it, and passes
                // the bytes to onData with the same time.
                InputStream inputStream = result.getObjectContent();
                readStream(inputStream, time);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // The client and service exceptions are checked independently, so if both are set
                // the callback receives two reports.
                AppLogger.logDebug("OssMgr#AliyunOssHelper", "getFileOjectKey: onFailure serviceException = " + serviceException);
                AppLogger.logDebug("OssMgr#AliyunOssHelper", "getFileOjectKey: onFailure clientException = " + clientExcepion);

                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    AppLogger.logDebug("OssMgr#AliyunOssHelper", "onFailure clientException: " + clientExcepion);
                    clientExcepion.printStackTrace();

                    // A cancelled request does not count as an error; its message goes to
                    // onMessage instead of onError.
                    if (!clientExcepion.isCanceledException()) {
                        if (callback != null) {
                            //ClientException 错误默认错误码设置为 -1000 客户端发生网络异常时
                            callback.onError(clientExcepion.getMessage(), -1000);
                        }
                    } else {
                        if (callback != null) {
                            callback.onMessage(clientExcepion.getMessage());
                        }
                    }
                }

                // 服务异常
                if (serviceException != null) {
                    AppLogger.logDebug("OssMgr#AliyunOssHelper", "onFailure   serviceException: " + serviceException);
                    serviceException.printStackTrace();

                    // For example, a 403 status makes handleStatusCode notify the token listener,
                    // and for OssManager that listener requests a fresh token.
                    int statusCode = serviceException.getStatusCode();
                    handleStatusCode(statusCode);

                    AppLogger.logField("ErrorCode", serviceException.getErrorCode());
                    AppLogger.logField("RequestId", serviceException.getRequestId());
                    AppLogger.logField("HostId", serviceException.getHostId());
                    AppLogger.logField("RawMessage", serviceException.getRawMessage());
                    // Service failures report the server's error code string, with the HTTP status
                    // as the numeric code.
                    if (callback != null) {
                        callback.onError(serviceException.getErrorCode(), serviceException.getStatusCode());
                    }
                }
            }
        });
    }
}
