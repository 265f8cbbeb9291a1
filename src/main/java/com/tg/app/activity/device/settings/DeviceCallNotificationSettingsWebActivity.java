/*
 * Shows a web page for one notification type, passed in the intent, beneath a transparent status
 * bar, with a checkbox and a button. The checkbox state is stored in shared preferences using the
 * notification type string as the key. The button opens the system settings page that matches that
 * type. Without a URL, the screen keeps only its title and back button.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirolin.base.toolkit.DeviceUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.R;
import com.tg.app.activity.base.WebBaseActivity;
import com.tg.app.view.ToastUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ServiceLauncher;
import com.tg.push.PushManager;

/**
 * 专用H5界面内嵌activity
 */
public class DeviceCallNotificationSettingsWebActivity extends WebBaseActivity {
    /**
     * Used both as the shared-preferences key and to choose the settings page; when null or empty,
     * both do nothing.
     */
    private String notificationType;//不同权限会传入不同的

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initWeb() {
        // Called from onCreate only after mWebUrl is known to be non-empty.
        WebSettings webSetting = mWebview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        // 设置允许缩放
        webSetting.setBuiltInZoomControls(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // This is a static switch, so it applies to every WebView in the process, not just this
        // one.
        WebView.setWebContentsDebuggingEnabled(false);

        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // An HTTPS page may load HTTP subresources, and cookies from other sites are accepted for
        // this view.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWebview, true);

        mWebview.setWebChromeClient(new WebChromeClient() {
        });

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                AppLogger.logFormat("WebView", "url  :%s", url);
            }

        });

        mWebview.loadUrl(mWebUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_call_notification_settings_web);

        Window window = getWindow();
        // The status bar becomes transparent with dark icons and content drawn beneath it;
        // adjustToolbarMargin then moves the toolbar down by the status bar height.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        hideActionBar();
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        tvTitle = (TextView) findViewById(R.id.device_name);
        mWebview = (WebView) findViewById(R.id.cloud_service_webview);

        Intent intent = getIntent();

        String title = intent.getStringExtra("key_title");
        tvTitle.setText(title);
        mWebUrl = intent.getStringExtra("key_weburl");
        notificationType = intent.getStringExtra("notificaion_type");

        // Without a URL, the page, toolbar margin and listeners are never set up; the title and
        // back button still work.
        if (TextUtils.isEmpty(mWebUrl)) {
            return;
        }
        initWeb();
        modifyToolBar();
        adjustToolbarMargin();
        setupListeners();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 刘海适配处理
     */
    private void adjustToolbarMargin() {
        int statusBarHeight = ServiceLauncher.getStatusBarHeight(this);
        View toolbar = findViewById(R.id.toolbar);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        params.topMargin = statusBarHeight;
        toolbar.setLayoutParams(params);
    }

    private void setupListeners() {
        CheckBox cbListener = findViewById(R.id.cb_listener);
        cbListener.setOnCheckedChangeListener(this::onListenerCheckedChanged);
        // The listener is attached first, so restoring a stored true value fires it and writes the
        // same value back.
        if (!TextUtils.isEmpty(notificationType)) {
            cbListener.setChecked(SharedPrefsUtils.getBooleanOrFalse(this, notificationType));
        }
        findViewById(R.id.btn_go_to_setting).setOnClickListener(this::onGoToSettingClick);
    }

    private void onListenerCheckedChanged(CompoundButton v, boolean checked) {
        if (TextUtils.isEmpty(notificationType)) {
            return;
        }
        // Saved in the background under the notification type key, so setupListeners can restore
        // it next time.
        SharedPrefsUtils.putBooleanAsync(getBaseContext(), notificationType, checked);
    }

    private void onGoToSettingClick(View v) {
        if (TextUtils.equals(notificationType, "SETTINGS_notification_banner")) {
            // Android 8.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS;
                    String channelId = PushManager.getChannelIdCall(getBaseContext());
                    if (TextUtils.isEmpty(channelId)) {
                        ToastUtils.showToastById(this, R.string.door_lock_permission_request_setting_banner_notification_tips);
                        return;
                    }
                    if (DeviceUtils.isOppoDevice()) { // OPPO 手机的 Intent 不一样
                        // On that brand the app-level notification page is opened, and the app uid
                        // is passed in the channel extra.
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
                        channelId = String.valueOf(getApplicationInfo().uid);
                    }
                    Intent settings = new Intent(action);
                    settings.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
                    settings.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    startActivity(settings);
                    return;
                } catch (Exception ignored) {
                    // Any failure to start the settings page shows the same hint as a missing
                    // channel.
                    ToastUtils.showToastById(this, R.string.door_lock_permission_request_setting_banner_notification_tips);
                    return;
                }
            }
        } else if (TextUtils.equals(notificationType, "SETTINGS_notification_lock_screen")) {
            openSystemNotificationSettings();
        }
    }

    /**
     * 按手机品牌跳转系统的通知或锁屏设置页面，其余跳转系统设置
     */
    private void openSystemNotificationSettings() {
        // The first two branches target device-specific components that may not exist. The
        // exception is swallowed, so in that case nothing opens.
        Intent intent;
        try {
            if (DeviceUtils.isHuaweiDevice()) {
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                startActivity(intent);
            } else if (DeviceUtils.isXiaomiDevice()) {
                intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String str = "com.android.settings.SubSettings";
                intent.setClassName("com.android.settings", str);
                intent.putExtra(":settings:show_fragment", "com.android.settings.AodAndLockScreenSettings");
                startActivity(intent);
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        } catch (Exception ignore) {

        }
    }
}
