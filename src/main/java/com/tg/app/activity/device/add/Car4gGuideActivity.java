/*
 * Guide screen shown before adding a 4G device. The next step opens ApDeviceListActivity only once
 * the agreement checkbox is ticked, and the next button is drawn at 0.4 alpha until then. onCreate
 * inflates the layout, wires the views through initView, colours the status bar, reads the guide
 * type extra and uploads a bind_start report. Each onResume checks whether access-point scanning
 * is available. It then either guides the user to turn on Wi-Fi, starts a Wi-Fi scan, or guides
 * them to the location permission. It also reapplies the reset state when the guide type asks for
 * it.
 */
package com.tg.app.activity.device.add;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.VariantHelper;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.PermissionGuide;

import java.util.HashMap;

/**
 * 4g设备添加指导
 */
public class Car4gGuideActivity extends BaseActivity implements View.OnClickListener {
    private Button nextButton;
    private TextView apAddTitle;
    private TextView wifiAddTitle;
    private TextView descriptionText;
    private CheckBox agreeCheckBox;
    private TextView apAddHelpText;
    private int guideType;
    public static final String FRAGMENT_TAG = "ApGuideFragment";
    /**
     * Intent extra carrying the guide type; a value equal to GUIDE_TYPE_RESET opens the screen in
     * the reset state, and anything else, including the default 0, shows the normal guide.
     */
    public static final String EXTRA_AP_GUIDE_TYPE = "ap_guide_type";
    public static final int GUIDE_TYPE_RESET = 1;

    /**
     * 设备重置状态
     */
    private void showResetState() {
        // The reset state hides the help link and the description, so once entered it cannot be
        // left from this screen; it is reached from the help link or from the reset guide type.
        apAddHelpText.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        apAddTitle.setText(R.string.device_reset);
    }

    @Override
    protected void initView() {
        nextButton =  findViewById(R.id.btn_before_add_next);
        apAddTitle =  findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = findViewById(R.id.tv_device_wifi_add_title);
        descriptionText = findViewById(R.id.tv_preparation_before_add_description);
        apAddHelpText = findViewById(R.id.tv_device_ap_add_help);
        apAddHelpText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The button stays clickable at any alpha; the dim value only mirrors the checkbox, and
        // onClick repeats the checked test.
        nextButton.setAlpha(0.4f);
        agreeCheckBox = findViewById(R.id.cb_listener);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setAlpha(1f);
                } else {
                    nextButton.setAlpha(0.4f);
                }
            }
        });
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (VariantHelper.isCustomVariantApp()) {
            VariantHelper.setLightFlashTexts(wifiAddTitle, agreeCheckBox, apAddHelpText);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_before_add_next) {
            // Taps while the box is unchecked do nothing, and no message is shown.
            if (agreeCheckBox.isChecked()) {
                startActivity(new Intent(getBaseContext(), ApDeviceListActivity.class));
            }
        } else if (id == R.id.tv_device_ap_add_help) {
            showResetState();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_4g_car_guide);
        hideActionBar();
        initView();
        // ui color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Context.getColor needs API 23 (M); older releases use the Resources overload
            // instead.
            StatusBarUtils.setStatusBarColor(this, getColor(R.color.device_add_background));
        } else {
            int getColor = getResources().getColor(R.color.device_add_background);
            StatusBarUtils.setStatusBarColor(this, getColor);
        }
        // Read here but applied in onResume, which runs after onCreate, so the reset state is set
        // again each time the screen returns to the front.
        guideType = getIntent().getIntExtra(EXTRA_AP_GUIDE_TYPE, 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "bind_app");
        map.put("event", "bind_start");
        ReportUtil.upload(map);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 检测权限
        if (AccessPointScannerHolder.getScanner().isScanAvailable(this)) {
            // Reached only when scanning is available. A disabled radio leads to the Wi-Fi guide
            // instead of a scan, and the check repeats on every resume, so coming back to the
            // screen runs it again.
            final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                // Wi-Fi 已关闭，引导用户开启
                PermissionGuide.showWifiDisabledGuide(DeviceNavigator.resolveActivityContext(this));
            } else {
                // Wi-Fi 已开启，继续操作
                wifiManager.startScan();
            }
        } else {
            // 定位权限检查
            PermissionGuide.showLocationPermissionGuide(this);
        }
        if (guideType == GUIDE_TYPE_RESET) {
            showResetState();
        }
    }
}
