/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TransferManager {
    private final CosXmlService service;

    /**
     * The config argument is ignored here, while the COS SDK's TransferManager takes its transfer
     * settings from it.
     */
    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Fetches cosPath of bucket into saveDir/fileName. */
    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String saveDir, String fileName) {
        String url = service.config.scheme() + "://" + service.config.host(bucket) + "/" + cosPath;
        return new COSXMLDownloadTask(task -> {
            CosXmlRequest request = new CosXmlRequest(url);
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                service.track(connection);
                for (Map.Entry<String, String> header : service.config.headers().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                if (service.credentialProvider != null) {
                    QCloudLifecycleCredentials credentials = service.credentialProvider.getCredentials();
                    // Only the secret id goes in Authorization here, with no request signature,
                    // unlike the COS SDK, which signs each request with the secret key.
                    connection.setRequestProperty("Authorization", "q-ak=" + credentials.getSecretId());
                    connection.setRequestProperty("x-cos-security-token", credentials.getToken());
                }
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    task.listener.onFail(request, null, new CosXmlServiceException(status, status == 403 ? "AccessDenied" : "RequestFailed"));
                    return;
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(saveDir, fileName))) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                task.listener.onSuccess(request, new CosXmlResult(status));
            } catch (Exception e) {
                String message = e.getMessage() == null ? e.toString() : e.getMessage();
                task.listener.onFail(request, new CosXmlClientException(-1, message), null);
            } finally {
                if (connection != null) {
                    service.untrack(connection);
                }
            }
        });
    }
}
