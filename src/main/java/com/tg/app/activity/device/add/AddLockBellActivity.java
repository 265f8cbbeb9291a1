package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;

import com.base.BaseActivity;

/**
 * A scanned lock-bell code ("add_from_device" says where the add started): lock bells join the
 * network through their own access point, so the AP guide opens in its lock-bell form.
 */
public class AddLockBellActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        Intent intent = new Intent(this, ApGuideActivity.class);
        intent.putExtra(ApGuideActivity.EXTRA_AP_GUIDE_TYPE, ApGuideActivity.TYPE_LOCK_BELL);
        intent.putExtra("add_from_device", getIntent().getStringExtra("add_from_device"));
        startActivity(intent);
        finish();
    }
}
