/*
 * Keeps a screen swap flag, per device and per user, behind one switch. The flag is read and
 * written through DeviceNavigator, keyed by the device uuid from the intent and the user id from
 * shared preferences. Both the checked-change listener and the click handler save the switch's
 * current state.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.data.bean.DeviceSettingsInfo;

public class ScreenSwapActivity extends DeviceSettingsBaseActivity {

    public static final String KEY_PREFIX = "ScreenSwapActivity_";

    private SettingItemSwitchView swapSwitch;
    private DeviceSettingsInfo deviceInfo;
    private int userID = 0;

    private void getIntentData() {
        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // Gives 0 when no user id is stored, and that 0 is then used as the key's user part.
        userID = SharedPrefsUtils.getIntOrZero(this, "pre_user_id");
    }

    @SuppressLint("SetTextI18n")
    private void refreshSwitchState() {
        if (deviceInfo != null) {
            boolean swapState = DeviceNavigator.getScreenSwapState(this, deviceInfo.uuid, userID);
            // The listener is detached while the stored state is applied, so loading it does not
            // write the same value straight back.
            swapSwitch.setOnCheckedChangeListener(null);
            swapSwitch.setChecked(swapState);
            swapSwitch.setOnCheckedChangeListener(checkedListener);
        }
    }

    @Override
    public void initView() {
        swapSwitch = findViewById(R.id.rl_screen_swap);
        swapSwitch.setOnClickListener(this::onSwapClicked);
        swapSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_screen_swap);
        hideActionBar();
        getIntentData();
        initView();
        // Needs both deviceInfo and swapSwitch, so it must run after getIntentData and initView.
        refreshSwitchState();
        setupBackToolbar();
    }

    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DeviceNavigator.saveScreenSwapState(ScreenSwapActivity.this, deviceInfo.uuid, userID, isChecked);
        }
    };

    private void onSwapClicked(View view) {
        boolean swapState = swapSwitch.isChecked();
        // Saves again on click; the value matches what the checked-change listener has already
        // written.
        DeviceNavigator.saveScreenSwapState(this, deviceInfo.uuid, userID, swapState);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
