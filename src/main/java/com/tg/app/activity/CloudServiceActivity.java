package com.tg.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.WebViewHelper;
import com.tg.data.bean.DeviceSettingsInfo;

import app.api.ApiUrls;
import app.common.config.ApiPaths;

/**
 * The service web pages (help, cloud and 4G services, sharing, purchase). "key_weburl" is a full
 * url or a route ("#/pages/...", "/webview/...") on the H5 host; "key_title" is the title. With no
 * url the page is the one of "ext_cloud_service_type"; the device of "settings_ext_device_info",
 * when given, is named to the page by its uuid.
 */
public class CloudServiceActivity extends BaseActivity {
    private final WebViewHelper webHelper = new WebViewHelper();
    private WebView webView;
    /**
     * The service pages by ext_cloud_service_type: 1 cloud storage, 2 AI, 3 4G SIM, 4 super AI, 5
     * and 6 a doorbell's and a lock bell's cloud storage, 7 a bird feeder's AI. Type 0 is a page
     * its caller names by url.
     */
    private static final String[] SERVICE_PAGES = {null, ApiPaths.STORAGE_BUY_PAGE, "#/pages/ai/buy",
            ApiPaths.SIM_BUY_PAGE, "#/pages/super-ai/buy", ApiPaths.STORAGE_BUY_PAGE, ApiPaths.STORAGE_BUY_PAGE, "#/pages/ai/buy"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_cloud_service);
        initView();
    }

    /**
     * A route is joined to the H5 host; a full url is used as it is.
     */
    public static String resolveUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String host = ApiUrls.staticUrl == null ? "" : ApiUrls.staticUrl;
        if (host.endsWith("/") && url.startsWith("/")) {
            return host + url.substring(1);
        }
        if (!host.endsWith("/") && !url.startsWith("/")) {
            return host + "/" + url;
        }
        return host + url;
    }

    @Override
    protected void initView() {
        modifyToolBar(getIntent().getStringExtra(WebViewHelper.KEY_TITLE));
        webView = findViewById(R.id.webview);
        webHelper.setActivity(this);
        webHelper.setWebView(webView);
        webHelper.setTitleView(findViewById(R.id.device_name));
        webHelper.setUrl(resolveUrl(pageUrl()));
        webHelper.load();
    }

    /** The given url, else the service type's page; with the device's uuid (else its id) when a device is given. */
    private String pageUrl() {
        String url = getIntent().getStringExtra(WebViewHelper.KEY_WEB_URL);
        int type = getIntent().getIntExtra("ext_cloud_service_type", 0);
        if ((url == null || url.isEmpty()) && type >= 0 && type < SERVICE_PAGES.length) {
            url = SERVICE_PAGES[type];
        }
        DeviceSettingsInfo device = getIntent().getParcelableExtra("settings_ext_device_info");
        if (url == null || device == null || url.contains("uuid=")) {
            return url;
        }
        String named = device.uuid != null && !device.uuid.isEmpty() ? "uuid=" + Uri.encode(device.uuid)
                : device.deviceID > 0 ? "device_id=" + device.deviceID : null;
        // the query goes into the route's fragment when the url has one
        return named == null ? url : url + (url.indexOf('?', Math.max(0, url.indexOf('#'))) >= 0 ? "&" : "?") + named;
    }

    /**
     * Reloads the page after a purchase or service change; with hasUpdateContainer the page is
     * loaded again from its start url.
     */
    public void refreshContainer(boolean hasUpdateContainer) {
        if (hasUpdateContainer) {
            webHelper.load();
        } else {
            webView.reload();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
