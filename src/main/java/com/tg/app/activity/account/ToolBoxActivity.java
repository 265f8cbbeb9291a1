/*
 * A tool box screen of shortcuts: local direct connection, device log reporting, a SIM check page
 * and a price list page, plus a button that uploads the app's own log. initView wires the buttons
 * to onClick, which switches on the view id. The SIM entry is hidden outside zh-CN, and the price
 * entry is made visible only for country "th". While the screen is resumed, CameraHub's LAN search
 * is turned off, and destroying the screen asks WifiUtil to reconnect the current Wi-Fi.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.core.wifi.scan.WifiUtil;
import com.brirolin.module.log.collection.AppLogManager;
import com.tg.app.R;
import com.tg.app.activity.WebActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.data.bean.DeviceItem;

import app.api.ApiUrls;
import io.objectbox.Box;

/**
 * 工具箱页面
 */
public class ToolBoxActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ToolBoxActivity.class.getSimpleName();

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.device_name)).setText(R.string.account_toolbox);
        findViewById(R.id.back_toolbar).setOnClickListener(this);

        findViewById(R.id.btn_toolbox_local).setOnClickListener(this);

        findViewById(R.id.btn_toolbox_device_logs).setOnClickListener(this);

        View view = findViewById(R.id.btn_toolbox_sim);
        view.setOnClickListener(this);

        if (!LanguageUtils.isZhCn(this)) {
            view.setVisibility(View.GONE);
        }

        updatePriceVisibility();

        findViewById(R.id.btn_toolbox_price).setOnClickListener(this);

        findViewById(R.id.btn_app_log).setVisibility(View.VISIBLE);
        // The button is forced visible whatever the layout sets, and a tap uploads through
        // AppLogManager with this activity as context.
        findViewById(R.id.btn_app_log).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLogManager.getInstance().upload(ToolBoxActivity.this);
            }
        });
    }

    /**
     * The country code is compared case-insensitively and null-safely, so "TH" or "th" shows the
     * price button. This method never hides the button, so other countries keep the visibility the
     * layout gives it.
     */
    private void updatePriceVisibility() {
        String language = LanguageUtils.getCountry(this);

        AppLogger.logInfo(TAG, "getCentigrade language = country = " + language);
        if (StringUtil.equalsIgnoreCaseNullSafe(language, "th")) {
            findViewById(R.id.btn_toolbox_price).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back_toolbar) {
            finish();
            // 本地搜索
        } else if (vid == R.id.btn_toolbox_local) {
            ReportUtil.setDeviceName(this, "event_click", "本地直连");
            Box<DeviceItem> box = ObjectBoxUtil.getDeviceItemBox();
            // Counts the stored DeviceItem rows, or gives 0 when the ObjectBox box is unavailable.
            // The count is saved under pre_device_local_num and also passed as device_num.
            int size = box == null ? 0 : (int) box.query().build().count();
            SharedPrefsUtils.putIntAsync(getBaseContext(), "pre_device_local_num", size);
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), LocalDeviceListActivtiy.class);
            intent.putExtra("device_num", size);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // 设备日志
        } else if (vid == R.id.btn_toolbox_device_logs) {
            startActivity(new Intent(getBaseContext(), ReportDeviceLogsActivity.class));
        } else if (vid == R.id.btn_toolbox_sim) {
            // Opens the web page whose address comes from the SIM check setting in the global
            // config.
            CloudServiceNavigator.launchWeb(this, new Intent(), GlobalConfigHelper.getInstance().getSimCheck(), "", 0);
        } else if (vid == R.id.btn_toolbox_price) {
            Intent intent = new Intent(getBaseContext(), WebActivity.class);
            // getIntOrZero gives 0 when no user id is stored, and that 0 is then sent as user_id.
            int userId = SharedPrefsUtils.getIntOrZero(this, "pre_user_id");
            String servicePrice = GlobalConfigHelper.getInstance().getThaiLandServicePriceList();

            // An empty config value falls back to a relative path, which is appended to
            // ApiUrls.secondaryUrlThree.
            if (StringUtil.isEmpty(servicePrice)) {
                servicePrice = "/webview/docs/thailand-service-price-list";
            }

            // With the fallback path, version 1.2.0 and user 0, this yields secondaryUrlThree
            // followed by
            // /webview/docs/thailand-service-price-list?platform=android&version=1.2.0&user_id=0.
            intent.putExtra("key_weburl", String.format("%s%s?platform=android&version=%s&user_id=%d", ApiUrls.secondaryUrlThree, servicePrice, AppInstallUtil.getVersionName(this), userId));
            intent.putExtra("key_title", getResources().getString(R.string.txt_price));
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, and initView then binds
        // the views of that layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tool_box);
        hideActionBar();
        initView();
        modifyToolBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reconnects the current Wi-Fi when the screen goes away, after the base class's teardown.
        WifiUtil.reconnectCurrentWifi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from another screen turns LAN search off again.
        CameraHub.getInstance().setLanSearchEnabled(false);
    }
}
