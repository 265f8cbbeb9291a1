/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CosXmlService {
    public final CosXmlServiceConfig config;
    public final BasicLifecycleCredentialProvider credentialProvider;
    private final List<HttpURLConnection> running = new CopyOnWriteArrayList<>();

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
    }

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        this(context, config, null);
    }

    public void track(HttpURLConnection connection) {
        running.add(connection);
    }

    public void untrack(HttpURLConnection connection) {
        running.remove(connection);
    }

    /** Ends every download in flight; each reports a "canceled" client failure. */
    public void cancelAll() {
        for (HttpURLConnection connection : running) {
            connection.disconnect();
        }
        running.clear();
    }
}
