/*
 * Lets the user pick a device sleep time from a list whose values are in milliseconds, so 300000
 * is five minutes. onCreate reads the settings from the intent, turns a zero sleepTime into the
 * first value, adds a tips header and marks the row whose value matches. A tap maps the row to its
 * value, marks it and sends the updated settings.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class BatterySleepActivity extends DeviceSettingsListBaseActivity {

    private DeviceSettingsInfo deviceSettings;
    private ArrayList<SettingData> sleepOptions = new ArrayList<>();
    /**
     * Indices line up with the device_sleeps string array; rows past its length have no value and
     * are never marked or sent.
     */
    private long[] sleepValues = new long[]{300000L, 600000L, 900000L};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceSettings = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceSettings.sleepTime == 0) {
            deviceSettings.sleepTime = sleepValues[0];
        }

        initView();
        initSleepOptions();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {

    }

    private void initSleepOptions() {
        String[] sleepStrings = getResources().getStringArray(R.array.device_sleeps);
        for (int i = 0; i < sleepStrings.length; i++) {
            SettingData sleepData = new SettingData(sleepStrings[i], 0);

            if (i < sleepValues.length && deviceSettings.sleepTime == sleepValues[i]) {
                sleepData.setFlag(1);
            }

            sleepOptions.add(sleepData);
        }
        setSettingList(sleepOptions);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.settings_device_sleep);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tips header shifts positions: with one header, tapping the second row gives
                // 2, becomes 1 and selects 600000.
                if (getListView().getHeaderViewsCount() > 0) {
                    position -= getListView().getHeaderViewsCount();
                }

                selectSetting(position);
                if (position < sleepValues.length) {
                    deviceSettings.sleepTime = sleepValues[position];
                    sendSettingsInfo(deviceSettings);
                }
            }
        });
        View tipsView = LayoutInflater.from(this).inflate(R.layout.layout_list_textview, null);
        TextView tipsTv = tipsView.findViewById(R.id.tv_list);
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) tipsTv.getLayoutParams();
        ll.topMargin = 0;
        tipsTv.setLayoutParams(ll);
        tipsTv.setText(R.string.settings_device_sleep_tips);
        // Passing false makes the header unselectable, so taps on it never reach the listener.
        getListView().addHeaderView(tipsView, null, false);
    }
}
