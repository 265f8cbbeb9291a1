/*
 * Shows the last screen of a share. The toolbar gets no title, next opens the device list, and
 * toolbar back only finishes this screen.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

public class ShareFinishActivity extends BaseActivity {

    @Override
    protected void initView() {
        findViewById(R.id.next).setOnClickListener(this::onNextClicked);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClicked);
        modifyToolBar(null, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initView looks up next and back_toolbar; hideActionBar
        // runs only after the views are bound.
        setContentView(R.layout.activity_finish_device);
        initView();
        hideActionBar();
    }

    private void onNextClicked(View view) {
        DeviceNavigator.openDeviceListActivity(this);
    }

    private void onBackClicked(View view) {
        finish();
    }

}
