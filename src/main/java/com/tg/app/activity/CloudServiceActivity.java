package com.tg.app.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.WebViewHelper;

import app.api.ApiUrls;

/**
 * The service web pages (help, cloud and 4G services, sharing, purchase). "key_weburl" is a full
 * url or a route ("#/pages/...", "/webview/...") on the H5 host; "key_title" is the title.
 */
public class CloudServiceActivity extends BaseActivity {
    private final WebViewHelper webHelper = new WebViewHelper();
    private WebView webView;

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
        webHelper.setUrl(resolveUrl(getIntent().getStringExtra(WebViewHelper.KEY_WEB_URL)));
        webHelper.load();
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
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
