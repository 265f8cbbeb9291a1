/*
 * Pairs a package name with an install callback and its download result, so that once that package
 * is installed the callback can be told which downloaded file it came from.
 */
package com.torvalia.ptgapi.download.beans;

import com.torvalia.ptgapi.download.DownloadResult;
import com.torvalia.ptgapi.download.interfaces.InstalledCallback;

public class InstalledBundleCallback {
    private final String pkgName;
    private final InstalledCallback callback;
    private final DownloadResult downloadResult;

    public InstalledBundleCallback(String pkgName, InstalledCallback callback, DownloadResult downloadResult) {
        this.pkgName = pkgName;
        this.callback = callback;
        this.downloadResult = downloadResult;
    }

    /**
     * Does nothing when either the callback or the download result is missing; otherwise it passes
     * the result's file name.
     */
    public void notifyInstalled() {
        if (this.callback != null && this.downloadResult != null) {
            this.callback.onInstalled(this.downloadResult.fileName);
        }

    }

    public String getPkgName() {
        return this.pkgName;
    }
}
