/*
 * Reminder screen that prompts the user to buy a 4G SIM service for one device. start() packs the
 * device id, the type and a uuid into the intent, and onCreate reads them back before building the
 * views. The tips text is then moved down by a third of the screen height that remains above the
 * bottom container. Buy opens the car detail page for car devices; for other devices it opens
 * CloudServiceActivity with service type 3 and closes. Close and later only finish.
 */
package com.tg.app.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui2.ScreenUtil;
import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;

/**
 * Buy4g提醒
 */
public class Buy4GServiceReminderActivity extends BaseActivity {

    private static final String KEY_DEVICE_ID = "KYE_DEVICE_ID";
    private long deviceId = 0;
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which gives null when start()
     * left the extra out.
     */
    private String deviceType = "sim";
    private String deviceUuid = "";

    public static void start(Context context, long deviceId, String deviceType,String uuid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        // The type is only sent when it is non-empty, so an empty type arrives as null.
        if (!StringUtil.isEmpty(deviceType)){
            intent.putExtra("device_type", deviceType);
        }
        // The uuid is only passed when it is exactly 12 characters; any other length leaves
        // deviceUuid null on this screen.
        if (!StringUtil.isEmpty(uuid) && uuid.length() == 12){
            intent.putExtra("device_uuid", uuid);
        }
        intent.setClass(context, Buy4GServiceReminderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        TextView deviceNameTV = findViewById(R.id.device_name);
        deviceNameTV.setText("");
        modifyToolBar();
        ImageView closeBtn = findViewById(R.id.back_toolbar);
        closeBtn.setImageResource(R.drawable.ic_brirolin_global_icon_close_dark_gray);
        closeBtn.setOnClickListener(this::onCloseClick);
        findViewById(R.id.buy).setOnClickListener(this::onBuyClick);
        findViewById(R.id.later).setOnClickListener(this::onLaterClick);

        TextView tips = findViewById(R.id.tips_1);
        View bottomContainer = findViewById(R.id.bottom_container);
        // Posted so bottomContainer has been measured before its height is read; before layout,
        // getMeasuredHeight returns 0.
        tips.post(() -> {
            adjustTopMargin(bottomContainer, tips);
        });
    }

    private void adjustTopMargin(View bottomContainer, TextView tips) {
        // Uses the full screen height, not the window height. For example, a 1920px screen and a
        // 600px container leave 1320, giving a top margin of 440.
        int remainScreenHeight = ScreenUtil.getScreenHeightPx(this) - bottomContainer.getMeasuredHeight();
        int topMargin = (int) (remainScreenHeight * 1.0 / 3);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tips.getLayoutParams();
        lp.topMargin = topMargin;
        tips.setLayoutParams(lp);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView. initView is called by hand after the layout is set
        // because it looks up views in that layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_buy_reminder);
        deviceId = getIntent().getLongExtra(KEY_DEVICE_ID, 0);
        deviceType = getIntent().getStringExtra("device_type");
        deviceUuid = getIntent().getStringExtra("device_uuid");
        initView();
        hideActionBar();
    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onCloseClick(View clickedView) {
        finish();
    }

    private void onBuyClick(View clickedView) {
        // Car devices go to the detail page and this reminder stays open; every other type
        // finishes after launching the purchase screen.
        if (DeviceTypeHelper.isCar(deviceType)){
            DeviceNavigator.openCarDetailById(this,deviceId,deviceUuid);
        }else {
            Intent intent = new Intent();
            DeviceSettingsInfo info = new DeviceSettingsInfo();
            info.deviceID = deviceId;
            intent.putExtra("settings_ext_device_info", info);
            intent.putExtra("ext_cloud_service_type", 3); //3标识4g sim 服务商品
            intent.setClass(this, CloudServiceActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void onLaterClick(View clickedView) {
        finish();
    }
}
