/*
 * Adapts the app-download details of an OpenAD NativeAdsResponse to AnyThink's ATAdAppInfo. All
 * values are copied into final fields once, in the constructor, so the getters never read the
 * response again.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter.openad;

import com.anythink.core.api.ATAdAppInfo;
import com.open.ad.polyunion.view.NativeAdsResponse;

public class AlexOpenADDownloadAppInfo extends ATAdAppInfo {

    public final String privacyUrl;
    public final String permissionUrl;
    public final String appName;
    public final String publisher;
    public final String appVersion;
    public final long appSize;
    public final String functionUrl;

    public AlexOpenADDownloadAppInfo(NativeAdsResponse nativeAdsResponse) {
        this.privacyUrl = nativeAdsResponse.getPrivacyUrl();
        this.permissionUrl = nativeAdsResponse.getPermissionInfoUrl();
        this.appName = nativeAdsResponse.getAppName();
        this.publisher = nativeAdsResponse.getDeveloperName();
        this.appVersion = nativeAdsResponse.getAppVersion();
        // The app size is fixed at 1 and the function URL at an empty string rather than read from
        // the response; the download count and package name getters below likewise return empty
        // strings.
        this.appSize = 1;
        this.functionUrl = "";
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppPermissonUrl() {
        return permissionUrl;
    }

    @Override
    public String getAppPrivacyUrl() {
        return privacyUrl;
    }

    @Override
    public long getAppSize() {
        return appSize;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getDownloadCount() {
        return "";
    }

    @Override
    public String getFunctionUrl() {
        return functionUrl;
    }

    @Override
    public String getPublisher() {
        return publisher;
    }

    @Override
    public String getAppPackageName() {
        return "";
    }
}
