/*
 * Process-wide holder of per-app and per-user request settings, filled through setters and read
 * when requests are built. From these values it derives a map of common params with defaults,
 * query parameters appended to a URL, and request headers. addAuthParams merges the token, app id
 * and common params into a JSON body for the HTTP client's interceptor. An empty package name or
 * language falls back to the app's package name or "zh-cn".
 */
package com.brirolin.core.backend.service.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.tg.appcommon.android.AppLogger;

import java.util.HashMap;

import okhttp3.Headers;

public class HttpConfigurations {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile HttpConfigurations instance;

    public static final String APP_STORE_GOOGLE = "google";
    public static final String APP_STORE_DEFAULT = "default";

    private String packageName;
    private String appId;
    /**
     * Stored and exposed by getUserId; nothing here adds it to requests.
     */
    private int userId;
    private String userToken;
    private String language;
    private boolean googleChannel = false;

    private HttpConfigurations() {

    }

    // Last segment of the build version string
    private String getSdkVersion() {
        // Returned only if splitting the version literal throws.
        String sdkVersion = "1";
        try {
            String[] ss = "2023.0304.0855.8597".split("\\.");
            sdkVersion = ss[ss.length - 1];
        } catch (Throwable throwable) {
        }

        return sdkVersion;
    }


    public static HttpConfigurations getInstance() {
        if (instance == null) {
            synchronized (HttpConfigurations.class) {
                if (instance == null) {
                    instance = new HttpConfigurations();
                }
            }
        }
        return instance;
    }

    public void setPackageName(String packageName) {
        AppLogger.debug("HttpConfigurations","[setPackageName] " + packageName);
        this.packageName = packageName;
    }

    public void setAppId(String appId) {
        AppLogger.debug("HttpConfigurations","[setAppId] " + appId);
        this.appId = appId;
    }

    public void setLanguage(String language) {
        AppLogger.debug("HttpConfigurations","[setLanguage] " + language);
        this.language = language;
    }

    public void setGoogleChannel(boolean google) {
        AppLogger.debug("HttpConfigurations","[setGoogleChannel] " + google);
        this.googleChannel = google;
    }

    public void setUserId(int userId) {
        AppLogger.debug("HttpConfigurations","[setUserId] " + userId);
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        // Logs only whether a token is present, never its value.
        AppLogger.debug("HttpConfigurations","[setUserToken] " + (TextUtils.isEmpty(userToken) ? "empty" : "set"));
        this.userToken = userToken;
    }

    public String getAppId() {
        return appId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public boolean isGoogleChannel() {
        return googleChannel;
    }

    public HashMap<String, String> getCommonParams() {
        HashMap<String, String> map = new HashMap<>();
        Context app = AppHolder.getApplication();
        // Country comes from the current resource locale, such as "US", and is empty when the
        // locale has no region.
        String country = app.getResources().getConfiguration().locale.getCountry();
        if (!TextUtils.isEmpty(packageName)) {
            map.put("pkgname", packageName);
        } else {
            map.put("pkgname", app.getPackageName());
        }

        map.put("version", AppInstallUtil.getVersionName(app));
        map.put("version_no", String.valueOf(AppInstallUtil.getVersionCode(app)));
        // The store name is "google" only after setGoogleChannel(true); otherwise it is "default".
        map.put("appstore", googleChannel ? APP_STORE_GOOGLE : APP_STORE_DEFAULT);
        map.put("platform", "android");
        map.put("country_code", country);
        if (TextUtils.isEmpty(language)) {
            map.put("language", "zh-cn");
        } else {
            map.put("language", language);
        }

        return map;
    }

    public Uri.Builder buildUrl(String url, String uid) {
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();

        HashMap<String, String> commonParams = getCommonParams();
        // A param is skipped when "key=" appears anywhere in the URL text, so values already in
        // the URL win; for example, a URL that already contains language=en keeps it. HashMap
        // iteration decides the order of the appended params.
        for (String key : commonParams.keySet()) {
            if (!uriBuilder.toString().contains(key + "=")) {
                uriBuilder.appendQueryParameter(key, commonParams.get(key));
            }
        }

        // The token query param carries the uid argument, not the stored userToken.
        if (!uriBuilder.toString().contains("token=")) {
            uriBuilder.appendQueryParameter("token", uid);
        }

        return uriBuilder;
    }

    public Headers getHeaders(boolean simpleMode) {
        Headers.Builder builder = new Headers.Builder();

        if (!TextUtils.isEmpty(appId)) {
            builder.add("X-Tg-App-Id", appId);
        } else {
            builder.add("X-Tg-App-Id", "default");
        }

        if (!TextUtils.isEmpty(packageName)) {
            builder.add("X-Tg-App-Pkgname", packageName);
        } else {
            builder.add("X-Tg-App-Pkgname", AppHolder.getApplication().getPackageName());
        }

        builder.add("X-Tg-App-Platform", "android");
        builder.add("X-Tg-Platform", "android");
        builder.add("X-Tg-App-Sdk-Version", getSdkVersion());
        builder.add("X-Tg-Sdk-Version", getSdkVersion());

        builder.add("X-Tg-App-Store", googleChannel ? APP_STORE_GOOGLE : APP_STORE_DEFAULT);

        builder.add("Accept-Language", TextUtils.isEmpty(language) ? "zh-cn" : language);

        // Simple mode omits Authorization. Otherwise the stored token is sent as is, and only when
        // one is set.
        if (!simpleMode) {
            if (!TextUtils.isEmpty(userToken)) {
                builder.add("Authorization", userToken);
            }
        }

        return builder.build();
    }

    void addAuthParams(JSONObject object, String url) {
        if (!TextUtils.isEmpty(userToken)) {
            object.put("token", userToken);
        } else {
            AppLogger.debug("HttpConfigurations","no-token for url: " + url);
        }
        if (!TextUtils.isEmpty(appId)) {
            object.put("appid", appId);
        }

        // Common params are put after token and appid and overwrite any same-named keys already in
        // the body; for example, a body with language "en" is sent with the configured language or
        // "zh-cn".
        addCommonParams(object);
    }

    public void addCommonParams(JSONObject object) {
        // A null object is ignored rather than causing an exception.
        if (object == null) {
            return;
        }

        HashMap<String, String> commonParams = getCommonParams();
        for (String key : commonParams.keySet()) {
            object.put(key, commonParams.get(key));
        }
    }
}
