/*
 * Lets the user toggle days of the week for an area alarm plan and returns the edited flags. The
 * caller passes a char array of '0'/'1' flags, and list row i maps to flag index 6 - i, so the
 * rows run in the reverse order of the array. Tapping a row flips both its check mark and its
 * flag, and the footer submit button returns the array with RESULT_OK.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;

import java.util.ArrayList;

/**
 * 区域侦测计划，周
 */

public class AreaAlarmPlanWeekActivity extends DeviceSettingsListBaseActivity {

    //region public fields

    public static final String EXTRA_WEEK_FLAGS = "";

    //region  private fields

    private ArrayList<SettingData> settingItems;

    /**
     * Day flags, '1' for on and '0' for off; row i reads and writes index 6 - i, so the indexing
     * needs at least seven entries.
     */
    private char[] weekFlags;

    //region  lifecycle

    public AreaAlarmPlanWeekActivity() {
        settingItems = new ArrayList<>();
        weekFlags = new char[]{};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra keeps the empty default array.
        char[] flags = intent.getCharArrayExtra(EXTRA_WEEK_FLAGS);
        if (null != flags) {
            weekFlags = flags;
        }
        initView();
        loadWeekSettings();
    }

    @Override
    protected void onSettingsInit() {
    }

    //endregion

    //region  override methods

    @Override
    protected void initView() {
        setTitle(R.string.area_alarm_mode_plan_settings);

        getAdapter().setCheckIcon(R.mipmap.week_day_check);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingData data = settingItems.get(position);
                // Example: tapping row 0 changes weekFlags[6], and tapping row 6 changes
                // weekFlags[0].
                if (data.getFlag() == 0) {
                    data.setFlag(1);
                    weekFlags[6 - position] = '1';
                } else {
                    data.setFlag(0);
                    weekFlags[6 - position] = '0';
                }
                getAdapter().notifyDataSetChanged();
            }
        });


        View view = LayoutInflater.from(this).inflate(R.layout.layout_list_btn, null);
        // Added as non-selectable, so taps on the footer do not reach the row click handler and
        // its index arithmetic.
        getListView().addFooterView(view, null, false);
        view.findViewById(R.id.btn_list_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns the array that was edited in place, so days that were not toggled keep
                // their incoming values.
                data.putExtra(EXTRA_WEEK_FLAGS, weekFlags);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    //endregion

    //region  private methods

    private void loadWeekSettings() {
        // Builds one row per entry of R.array.weeks, each taking its initial check from the
        // mirrored flag index.
        String[] weeks = getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < weeks.length; i++) {
            SettingData data = new SettingData(weeks[i], 0);
            if (weekFlags[6 - i] == '1') {
                data.setFlag(1);
            } else {
                data.setFlag(0);
            }
            settingItems.add(data);
        }
        setSettingList(settingItems);
        getAdapter().notifyDataSetChanged();
    }

    //endregion
}
