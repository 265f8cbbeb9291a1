/*
 * Drives an app WebView. It configures the view, appends the saved login token to the start URL,
 * intercepts navigation to payment-app schemes, APK links and the WeChat pay page, and serves a
 * JavaScript bridge exposed to pages as "android". Callers set the activity, WebView and URL, and
 * optionally a title view, before load, and must forward onActivityResult so that file-chooser
 * results reach the page. Page events update shared flags (appPageShown, wechatPayPageShown,
 * shouldClearHistory), which the navigation hooks and the bridge read. Bridge calls arrive off the
 * UI thread, so UI work is posted to the main thread.
 */
package com.tg.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;
import com.tg.app.activity.base.WebJsMethodFilter;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.wxapi.WeChatShare;

import java.util.HashMap;
import java.util.Map;

import app.api.ApiUrls;

public class WebViewHelper {

    /**
     * Only this request code is matched in onActivityResult.
     */
    private static final int REQUEST_FILE_CHOOSER = 10;
    private static final String TAG = "WebViewHelper";
    private String url;
    private TextView titleView;
    private WebView webView;
    private Activity activity;
    /**
     * The one file-chooser request still waiting for an answer. It is replaced by the next request
     * and cleared once answered.
     */
    private ValueCallback fileCallback;
    private final String alipayScheme = "alipays://platformapi/startApp?";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_WEB_URL = "key_weburl";
    /**
     * Set by a pay_redirect navigation and cleared whenever navigation is back on the start page.
     */
    private boolean isPayRedirect = false;
    private final String wechatScheme = "weixin://";
    /**
     * Set when a WeChat link is blocked because the app is not installed. From then on, every
     * finished page clears history and the pay-page check below is skipped.
     */
    private boolean shouldClearHistory = false;
    private final String wechatPayUrl = "https://payapp.weixin.qq.com/papay";
    /**
     * True after a WeChat pay page has finished loading. A second finish on that page reads the
     * signing result, and any other page resets the flag.
     */
    private boolean wechatPayPageShown = false;
    /**
     * Taken from the pay URL's redirect_url query parameter.
     */
    private String redirectUrl = "";
    // Whether the page shown is on one of the app's own hosts, as its start page is: the bridge answers only those pages.
    private volatile boolean appPageShown = true;

    /**
     * Does nothing when no URL was set. The WebView, activity and URL must be set before this
     * call.
     */
    public void load() {
        if (StringUtil.isEmpty(this.url)) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        //设置支持缩放()
        settings.setBuiltInZoomControls(true);
        // Pages are always fetched from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置调试状态
        WebView.setWebContentsDebuggingEnabled(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                AppLogger.trace("onReceivedTitle : title = " + title);
                if (!StringUtil.isEmpty(title) && titleView != null) {
                    titleView.setText(title);
                }
            }

            public void openFileChooser(ValueCallback valueCallback, String s) {
                openFilePicker(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                openFilePicker(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true commits this client to answering valueCallback later.
                // openFilePicker and onActivityResult do this.
                openFilePicker(valueCallback);

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // Recomputed at each page start, so bridge calls reflect the host of the page now
                // shown.
                appPageShown = isAppHost(pageUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                if(!shouldClearHistory) {
                    super.onPageFinished(view, url);
                    // The first finish on the pay page only sets the flag. A later finish on it,
                    // with no other page in between, runs the JavaScript that reads the result.
                    if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                        if (wechatPayPageShown) {
                            requestSignPayResult();
                        }
                        wechatPayPageShown = true;
                    } else {
                        wechatPayPageShown = false;
                    }
                }

                if(shouldClearHistory)
                    view.clearHistory();
                // Checked after every page, so the back stack is emptied each time the start page
                // shows again.
                clearHistoryForUrl(url);

                AppLogger.infoFormat(TAG, "onPageFinished url  :%s， title = %s", url, view.getTitle());
                String title = view.getTitle();
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.infoFormat(TAG, "url  :%s", url);
                clearHistoryForUrl(url);


                if (url.contains("service/pay_redirect")) {
                    isPayRedirect = true;
                    AppLogger.info(TAG, "isPayRedirectUrl 1");
                }

                // Payment schemes: when Alipay is installed, the WebView handles the link itself.
                // A WeChat link with no WeChat installed shows a toast and goes back. Any other
                // scheme link opens through an external intent, and the view steps back off it.
                if (url.toLowerCase().contains(alipayScheme.toLowerCase()) || url.toLowerCase().contains(wechatScheme.toLowerCase())) {
                    if (url.toLowerCase().contains(alipayScheme.toLowerCase()) && AppInstallUtil.isAlipayInstalled(AppGlobals.getAppContext())) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    if (url.toLowerCase().contains(wechatScheme.toLowerCase()) && !AppInstallUtil.isWeChatInstalled(AppGlobals.getAppContext())) {
                        ToastUtil.postToastRes(R.string.uninstall_wechat);
                        shouldClearHistory = true;
                        view.goBack();
                        return false;
                    }
                    openExternalUrl(url);
                    view.goBack();
                    return false;
                }



                // The pay page is reloaded by hand with a Referer header, and its redirect_url is
                // kept.
                if (url.toLowerCase().contains(wechatPayUrl.toLowerCase())) {
                    Map<String, String> headers = new HashMap<>();


                    headers.put("Referer", "http://webapp.example");

                    Uri uri = Uri.parse(url);
                    redirectUrl = uri.getQueryParameter("redirect_url");

                    webView.loadUrl(url, headers);


                    return false;
                }

                // APK links go to whatever app handles ACTION_VIEW instead of loading in the page.
                if (StringUtil.isApkUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }

                    return false;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        String token = SharedPrefsUtils.getStringOrNull(AppGlobals.getAppContext(), "pre_token");
        // The token itself is never logged, only whether it is present.
        AppLogger.info(TAG, "web token :" + (TextUtils.isEmpty(token) ? "empty" : "***"));
        // Pages reach JsBridge as window.android.
        webView.addJavascriptInterface(new JsBridge(activity), "android");
        com.brirolin.core.backend.service.http.HttpConfigurations.getInstance().setLanguage(LanguageUtils.getLanguage(null));
        // HttpConfigurations builds the start URL together with the token, after the current
        // language is set on it.
        Uri.Builder builder = com.brirolin.core.backend.service.http.HttpConfigurations.getInstance().buildUrl(url, token);
        url = builder.toString();
        url = buildUrl(builder);
        url = url.replace("//", "/");
        url = url.replace("https:/", "https://");
        url = url.replace("http:/", "http://");
        webView.loadUrl(url);
    }

    protected String buildUrl(Uri.Builder builder) {
        Uri uri = builder.build();
        String url = uri.toString();
        if (!TextUtils.isEmpty(uri.getEncodedFragment())) {
            String func = "#" + uri.getEncodedFragment();
            // String.replace changes every "?", not only the first.
            url = url.replace(func, "").replace("?", func.contains("?") ? func.concat("&") : func.concat("?"));
        }
        return url;
    }

    // The start page's host and the hub's web and api hosts.
    private boolean isAppHost(String pageUrl) {
        // URLs without a host, such as about:blank, give null here and count as foreign.
        String host = Uri.parse(pageUrl).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(url).getHost())
                || host.equalsIgnoreCase(Uri.parse(ApiUrls.staticUrl).getHost()) || host.equalsIgnoreCase(Uri.parse(ApiUrls.apiBaseUrl).getHost()));
    }

    // Drops the back stack once navigation is back on the start page.
    private void clearHistoryForUrl(String pageUrl) {
        int queryIndex = pageUrl.indexOf("?");
        String startBase = "";
        String pageBase = queryIndex > 0 ? pageUrl.substring(0, queryIndex) : pageUrl;
        int startQueryIndex = url.indexOf("?");
        if (startQueryIndex > 0) {
            startBase = url.substring(0, startQueryIndex);
        }
        if (!TextUtils.isEmpty(startBase) && startBase.contains(pageBase)) {
            webView.clearHistory();
            isPayRedirect = false;
        }
    }


    private void openExternalUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);

        if (activity != null) {
            // Request code 100 is not matched in onActivityResult, so any result from the external
            // app is ignored.
            activity.startActivityForResult(intent, 100);
        }
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    private void openFilePicker(ValueCallback valueCallback) {
        // Answers an older pending request with null before taking the new one, so no page is left
        // waiting on a chooser.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Overrides the images URI's type, so the picker may offer mp4 videos as well as images.
        intent.setType("video/mp4,image/*");
        activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
    }

    // The hosting activity hands its results here: the picked file, or none when the chooser was cancelled.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // A cancelled or empty pick sends null, which tells the page that no file was chosen.
            Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            fileCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            fileCallback = null;
        }
    }

    private void requestSignPayResult() {
        // Reads server.content from the loaded page. The value arrives JSON-encoded and is parsed
        // as a SignPay object.
        webView.evaluateJavascript("javascript:(function() { return server.content; })();",
                value -> handleSignPayResult(value));
    }

    private void handleSignPayResult(String value) {
        AppLogger.info(TAG, "evaluateJavascript:" + value);
        WebBaseActivity.SignPay signPayResult = JSON.parseObject(value, WebBaseActivity.SignPay.class);
        // Acts only on errcode 0 with a non-empty openlink, and leaves the page with goBack
        // afterwards whatever scheme the link uses.
        if (signPayResult != null && signPayResult.errcode == 0) {
            if (!TextUtils.isEmpty(signPayResult.openlink)) {
                if (signPayResult.openlink.contains(alipayScheme)) {
                    if (AppInstallUtil.isAlipayInstalled(AppGlobals.getAppContext())) {
                        ToastUtil.postToastRes(R.string.uninstall_alipay);
                    } else {
                        openExternalUrl(signPayResult.openlink);
                    }
                }
                if(signPayResult.openlink.contains(wechatScheme)) {
                    if (!AppInstallUtil.isWeChatInstalled(AppGlobals.getAppContext())) {
                        ToastUtil.postToastRes(R.string.uninstall_wechat);
                    } else {
                        openExternalUrl(signPayResult.openlink);
                    }
                }
                webView.goBack();
            }
        }
    }



    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }


    /**
     * Methods marked JavascriptInterface run on a WebView background thread, not the UI thread.
     * This is why UI work below is posted to the main thread.
     */
    private class JsBridge {
        Activity activity;

        public JsBridge(Activity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public String jsCallFunc(String msg) {
            AppLogger.info(TAG, "params = " + msg);
            if (!appPageShown || StringUtil.isEmpty(msg)) return null;
            JSONObject json = JSON.parseObject(msg);
            if (json == null) return null;
            String funcName = json.getString("funcName");
            if (StringUtil.isEmpty(funcName)) return null;
            String callback = json.getString("callback");
            String param = json.getString("param");
            return callFunc(funcName, callback, param);
        }

        @JavascriptInterface
        public void jumpAddDevice() {
            // Ignored when a foreign host is shown or the activity is already finishing.
            if (appPageShown && !activity.isFinishing()) {
                activity.finish();
            }
        }

        @JavascriptInterface
        public void jumpDeviceList() {
            AppLogger.info(TAG, "jumpDeviceList");
            if (appPageShown && !activity.isFinishing()) {
                Intent intent = new Intent();
                // CLEAR_TOP brings an existing device list to the front and finishes the
                // activities above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(AppGlobals.getAppContext(),
                        DeviceListActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }

        private String callFunc(String funcName, String callback, final String param) {
            AppLogger.info(TAG, "func" + funcName + ", param = " + param);
            // Answers "1" or "0" according to WebJsMethodFilter's allowed-method check on param.
            if (StringUtil.equalsIgnoreCaseNullSafe("funcImplemented", funcName)) {
                return WebJsMethodFilter.isAllowedJsMethod(param) ? "1" : "0";
            }

            if (StringUtil.equalsIgnoreCaseNullSafe("wechatPay", funcName)) {
                WeChatShare.launchMiniProgram(param);
            } else if (StringUtil.equalsIgnoreCaseNullSafe("openWebview", funcName)) {
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = JSON.parseObject(param);
                        // param must be JSON with autoCloseCurrentWebview and url.
                        boolean autoCloseCurrentWebview = object.getBoolean("autoCloseCurrentWebview");
                        String url = object.getString("url");
                        DeviceNavigator.openCloudWebPage(activity, autoCloseCurrentWebview, url);
                    }
                });
            } else if (StringUtil.equalsIgnoreCaseNullSafe("setBackButton", funcName) || StringUtil.equalsIgnoreCaseNullSafe("setCloseButton", funcName)) {
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = JSON.parseObject(param);
                        boolean visible = object.getBoolean("visible");
                        // Both button calls share one branch, so funcName is checked again to
                        // choose the action.
                        if (StringUtil.equalsIgnoreCaseNullSafe("setBackButton", funcName)) {
                            DeviceNavigator.refreshCloudService(activity, visible);
                        } else {
                            DeviceNavigator.setAddDeviceHelperState(activity, visible);
                        }
                    }
                });
            } else if ("unregistration".equals(funcName)) {
                activity.runOnUiThread(this::unregister);
            } else if ("setTitle".equalsIgnoreCase(funcName)) {
                // setTitle needs no handling here
            } else if ("wxShare".equals(funcName)) {
                AppLogger.debug(TAG, "wxShare param = " + param);
                WeChatShare.shareImage(param, false);
            } else if ("shareText".equals(funcName)) {
                activity.runOnUiThread(()->shareText(param));
            } else if ("closeWebview".equalsIgnoreCase(funcName)) {
                AppLogger.debug(TAG, "closeWebview");
                activity.runOnUiThread(this::closeWithResult);
            }
            return null;
        }

        private void closeWithResult() {
            if (!activity.isFinishing()) {
                AppLogger.debug(TAG, "setResult");
                // The caller receives result code 1.
                activity.setResult(1);
                activity.finish();
            }
        }

        private void shareText(String param) {
            JSONObject jsonObject;
            try {
                // Malformed or empty JSON is ignored quietly. Only a non-empty text opens the
                // share chooser, and the title is optional.
                jsonObject = JSON.parseObject(param);
                if(jsonObject == null)
                    return;
            } catch (Throwable throwable) {
                return;
            }
            String title = jsonObject.containsKey("title") ? jsonObject.getString("title"): "";
            String text = jsonObject.containsKey("text") ? jsonObject.getString("text"): "";
            if(!TextUtils.isEmpty(text)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                if(!TextUtils.isEmpty(title))
                    intent.putExtra(Intent.EXTRA_TITLE, title);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.setType("text/plain");
                Intent share = Intent.createChooser(intent, null);
                activity.startActivity(share);
            }
        }


        private void unregister() {
            if (!activity.isFinishing()) {
                // Signs out: closes the page, clears the saved auto-login flags and credentials in
                // the background, then opens the device list.
                activity.finish();
                SharedPrefsUtils.putBooleanAsync(AppGlobals.getAppContext(), "pre_auto_login", false);
                SharedPrefsUtils.putBooleanAsync(AppGlobals.getAppContext(), "pre_auto_login_type", false);
                SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_user_password", "");
                SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_username", "");
                AppLogger.debug("TG#", "jsCallFuncImpl");
                DeviceNavigator.openDeviceListActivity(activity);

            }
        }

    }

}
