/*
 * Downloads objects from an S3-compatible store through the AWS TransferUtility. setTokenBean must
 * run first: it builds an S3 client from the token's session credentials with 30-second timeouts,
 * points it at the token's endpoint, and sets the token's bucket as the default. downloadFile
 * writes each object into the app's internal cache and passes the completed file to readFile.
 * cancel stops all download transfers; onDestroy also drops the utility, so later downloads report
 * error -1099.
 */
package app.oss;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.http.entity.OssTokenBean;

import java.io.File;

/**
 * 亚马逊S3
 */
public class S3Helper extends OssHelper {

    private static final String TAG = "OssMgr#CTYun";

    /**
     * Null until setTokenBean runs and again after onDestroy.
     */
    public TransferUtility transferUtility;

    public S3Helper(Context context) {
        super(context);
    }

    @Override
    public void onDestroy() {
        cancel();
        transferUtility = null;
    }

    @Override
    public void cancel() {
        if (transferUtility != null) {
            try {
                // Any throwable from cancelling is swallowed, so onDestroy still goes on to clear
                // the field.
                transferUtility.cancelAllWithType(TransferType.DOWNLOAD);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setTokenBean(OssTokenBean bean) {
        super.setTokenBean(bean);
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // 30 * 1000 ms gives 30-second connect and socket timeouts.
        clientConfiguration.setConnectionTimeout(30 * 1000);
        clientConfiguration.setSocketTimeout(30 * 1000);

        AmazonS3Client s3 = new AmazonS3Client(new BasicSessionCredentials(
                tokenBean.getAccessKeyId(), tokenBean.getAccessKeySecret(), tokenBean.getSecurityToken()), clientConfiguration);

        s3.setEndpoint(bean.getEndPoint());
        transferUtility = TransferUtility.builder()
                .s3Client(s3)
                .context(context)
                .defaultBucket(tokenBean.getBucket())
                .build();

        // onInitSuccess fires only when a callback is registered.
        if (callback != null && transferUtility != null) {
            callback.onInitSuccess();
        }
    }

    @Override
    public void downloadFile(String fileOjectKey, long callbackTime) {
        // Uses the internal cache, not the external one, under the shortened key; the File is
        // built before the null check but is only used when a download starts.
        String filePath = context.getApplicationContext().getCacheDir() + "/" + shortenKey(fileOjectKey);
        File file = new File(filePath);
        if (transferUtility == null) {
            if (callback != null) {
                // -1099 marks a download requested before setTokenBean or after onDestroy.
                callback.onError("transferUtility == null in CtyunOssHelper", -1099);
            }
            return;
        }
        AppLogger.logDebug(TAG, "filePath = " + filePath + ", objectKey = " + fileOjectKey + ", getBucket " + tokenBean.getBucket());
        TransferObserver observer = transferUtility.download(tokenBean.getBucket(), fileOjectKey, file);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                // Only COMPLETED hands the file on; other states are ignored here, and failures
                // arrive through onError.
                if (TransferState.COMPLETED == state) {
                    readFile(file, callbackTime);
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
            }

            @Override
            public void onError(int id, Exception ex) {
                AppLogger.logDebug(TAG, "onError" + ex.getMessage());
                ex.printStackTrace();
                // Only an AmazonS3Exception carries an HTTP status, so other exceptions skip
                // handleStatusCode.
                if (ex instanceof AmazonS3Exception) {
                    final AmazonS3Exception exception = (AmazonS3Exception) ex;
                    final int code = exception.getStatusCode();
                    handleStatusCode(code);
                }
                if (callback != null) {
                    // Every failure is reported with the fixed code -1000, whatever the HTTP
                    // status was.
                    callback.onError(ex.getMessage(), -1000);
                }
            }
        });
    }
}
