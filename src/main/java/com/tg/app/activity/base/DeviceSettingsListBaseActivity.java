/*
 * Abstract settings screen that shows a list of SettingData rows through a SettingAdapter, under a
 * device name header with a back button. onCreate inflates the layout and binds the adapter to
 * settingList once. Subclasses then refill that list with setSettingList and mark one row with
 * selectSetting. Both exits, the back key and the toolbar back button, remove timeoutRunnable from
 * handler before finishing, so the timeout cannot run after the screen closes.
 */
package com.tg.app.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceSettingsListBaseActivity extends DeviceSettingsBaseActivity {

    private ListView listView;
    private SettingAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private ArrayList<SettingData> settingList = new ArrayList<>();
    private TextView deviceNameText;
    private RelativeLayout listLayout;

    @Override
    protected void initView() {

    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(timeoutRunnable);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.device_settings_list_base);
        listLayout = findViewById(R.id.list_layout);
        listView = findViewById(R.id.settings_list);
        deviceNameText = findViewById(R.id.device_name);
        adapter = new SettingAdapter(settingList, this);
        listView.setAdapter(adapter);
        modifyToolBar();
        setupBackToolbar();
    }

    @Override
    public void sendSettingsInfo(DeviceSettingsInfo deviceInfo) {
        Intent intent = new Intent();
        intent.setAction("Intent_action_device_settings");
        intent.putExtra("settings_ext_device_info", deviceInfo);
        sendBroadcast(intent);
    }

    /**
     * Replaces the rows in place and refreshes the adapter; a null list makes addAll throw.
     */
    public void setSettingList(ArrayList<SettingData> list){
        settingList.clear();
        settingList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets flag 1 on the row at index and 0 on every other row, e.g. index 2 of four rows gives
     * 0,0,1,0; an index outside the list clears every row. The adapter refresh is posted through
     * handler rather than run inline.
     */
    public void selectSetting(int index) {

        hideLoading();

        for (int i = 0; i < settingList.size(); i++) {
            if (i==index) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Writes the title into the device name header instead of the window title.
     */
    @Override
    public void setTitle(int resid) {
        deviceNameText.setText(resid);
    }

    @Override
    public void setupBackToolbar() {
        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(timeoutRunnable);
                finish();
            }
        });
    }

    public List<SettingData> getSettingList() {
        return settingList;
    }

    public void setDeviceName(String name){
        deviceNameText.setText(name);
    }

    /**
     * Uses listLayout and listView, so it only works after onCreate has bound them; the top margin
     * of -1 pulls the list up by one pixel.
     */
    protected void applyListStyle() {
        listLayout.setBackgroundColor(getResources().getColor(R.color.settings_bg_color));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)listView.getLayoutParams();
        params.topMargin = -1;
        listView.setLayoutParams(params);
    }

    public SettingAdapter getAdapter(){
        return adapter;
    }

    public ListView getListView() {
        return listView;
    }
}
