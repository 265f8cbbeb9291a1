package com.tg.app.activity.base;

import android.webkit.WebView;
import android.widget.TextView;

import com.base.BaseActivity;

/**
 * Base of the screens that show a web page: the page's WebView and address, its title view, and
 * back that goes back inside the page first.
 */
public abstract class WebBaseActivity extends BaseActivity {
    protected WebView mWebview;
    protected String mWebUrl;
    protected TextView tvTitle;

    /** Sets the WebView up and loads mWebUrl. */
    public abstract void initWeb();

    @Override
    protected void initView() {
        initWeb();
    }

    @Override
    public void onBackPressed() {
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebview != null) {
            mWebview.stopLoading();
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    /** What a payment page answers when it was signed: 0 and the link that opens the payment app. */
    public static class SignPay {
        public int errcode;
        public String openlink;
    }
}
