/*
 * Stand-in for the Tencent COS Android SDK (not served by the registries this build uses): only
 * the members the app calls. Downloads go as plain HTTP GETs to the bucket host with the session
 * credentials in headers; see TransferManager.
 */
package com.tencent.qcloud.core.auth;

public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials current;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    /** The credentials in force, fetched again once they have run out. */
    public synchronized QCloudLifecycleCredentials getCredentials() {
        if (current == null || !current.isValid()) {
            current = fetchNewCredentials();
        }
        return current;
    }
}
