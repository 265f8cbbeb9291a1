/*
 * Loads the url of key_weburl into the page's WebView through WebViewHelper. The helper also
 * receives the activity, the title view and every activity result.
 */
package com.tg.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.WebViewHelper;

/**
 * A web page with its title: "key_weburl" is a full url, "key_title" the toolbar title.
 */
public class WebActivity extends BaseActivity {
    private final WebViewHelper webHelper = new WebViewHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_web);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(getIntent().getStringExtra(WebViewHelper.KEY_TITLE));
        WebView webView = findViewById(R.id.webview);
        webHelper.setActivity(this);
        webHelper.setWebView(webView);
        webHelper.setTitleView(findViewById(R.id.device_name));
        // The url is passed on unchanged, so it must already be a full address.
        webHelper.setUrl(getIntent().getStringExtra(WebViewHelper.KEY_WEB_URL));
        webHelper.load();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The WebView is looked up again because no field keeps it. Back steps through the page
        // history before it closes the page.
        WebView webView = findViewById(R.id.webview);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
