/*
 * Shows the device sleep-time choices as a single-choice list and applies a tapped choice to the
 * device. The DeviceSettingsInfo arrives in the intent; a missing sleep time is defaulted before
 * the rows are built so one row starts checked. Each row index matches the same index in
 * sleepValues.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class PlaySleep4GActivity extends DeviceSettingsListBaseActivity {
    private DeviceSettingsInfo deviceSettingsInfo;
    private ArrayList<SettingData> sleepItems = new ArrayList<>();
    /**
     * Sleep times in milliseconds: 300000, 600000 and 900000 (5, 10 and 15 minutes). Index i pairs
     * with the i-th string of R.array.device_sleeps.
     */
    private long[] sleepValues = new long[]{
            60000L * 5L,
            60000L * 10L,
            60000L * 15L
    };
    @Override
    protected void initView() {
        super.initView();
        setTitle(R.string.settings_device_sleep);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include any header views, so the header count is subtracted to
                // get the option index. For example, one header and a tap at position 2 gives
                // index 1, which is 10 minutes.
                int pos = position;
                if (getListView().getHeaderViewsCount() > 0) {
                    pos -= getListView().getHeaderViewsCount();
                }
                selectSetting(pos);
                // Rows beyond the sleepValues entries are still selected in the list but send
                // nothing to the device.
                if (pos < sleepValues.length) {
                    deviceSettingsInfo.sleepTime = sleepValues[pos];
                    sendSettingsInfo(deviceSettingsInfo);
                }
            }
        });
        TextView tipsText = (TextView) findViewById(R.id.setting_base_list_title);
        tipsText.setText(R.string.settings_device_sleep_tips);
        tipsText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {
    }

    /**
     * 初始化休眠选项
     */
    private void populateSleepOptions() {
        String[] options = getResources().getStringArray(R.array.device_sleeps);

        for (int i = 0; i < options.length; i++) {
            SettingData sleepItem = new SettingData(options[i], 0);
            // Only a row whose value equals the stored sleepTime is flagged. If the stored time
            // matches none of the values, every row stays unchecked.
            if (i < sleepValues.length) {
                if (deviceSettingsInfo.sleepTime == sleepValues[i])
                    sleepItem.setFlag(1);
            }
            sleepItems.add(sleepItem);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // A stored sleepTime of 0 is treated as the first option, 5 minutes.
        if(deviceSettingsInfo.sleepTime == 0) {
            deviceSettingsInfo.sleepTime = sleepValues[0];
        }
        // initView must run first, because it installs the click handler and tips text before the
        // rows are built and handed to the adapter.
        initView();
        populateSleepOptions();
        setSettingList(sleepItems);
        getAdapter().notifyDataSetChanged();
    }

}
