/*
 * Lets the user pick cloud or SD-card recordings as the playback source for one device, and
 * remembers the choice per device. The current value is read from shared preferences under a key
 * built from the device id and shown as a two-row checked list. Each tap writes the value back
 * asynchronously and also stores it in the public static playbackType field.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class RecordCheckActivity extends DeviceSettingsBaseActivity {
    /**
     * Value 1 means cloud and 0 means SD card. Only taps on this screen set it; opening the screen
     * does not load it from preferences.
     */
    public static int playbackType=0;
    private static final String LOG_TAG="RecordCheckActivity";


    private ArrayList<SettingData> settingItems=new ArrayList<>();
    private DeviceSettingsInfo deviceSettingsInfo;
    private SettingAdapter adapter;

    private void selectItem(int index){
        // Keeps a single selection: the row at index gets flag 1, every other row gets 0, then the
        // adapter is refreshed.
        for (int i=0;i<settingItems.size();i++){
            if (i==index){
                settingItems.get(i).setFlag(1);
            }else {
                settingItems.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onSettingsInit() {

    }

    @Override
    public void initView() {
        RelativeLayout toolbar= (RelativeLayout) findViewById(R.id.toolbar);
        TextView deviceNameText= (TextView) toolbar.findViewById(R.id.device_name);
        deviceNameText.setText(getString(R.string.record_check_style));
        ListView lv_check= (ListView)findViewById(R.id.record_check_list);
        // A missing preference reads as 0, so the SD-card row starts checked; a stored 1 checks
        // the cloud row instead.
        int checkType=SharedPrefsUtils.getIntOrZero(getBaseContext(),"pre_playback_type_"+deviceSettingsInfo.deviceID);
        SettingData item2=null,item1=null;
        if (checkType==0){
            item1 = new SettingData(getString(R.string.cloud_record), 0);
            item2 = new SettingData(getString(R.string.sdcard_record), 1);
        }else  if (checkType==1){
            item1 = new SettingData(getString(R.string.cloud_record), 1);
            item2 = new SettingData(getString(R.string.sdcard_record), 0);
        }
        settingItems.add(item1);
        settingItems.add(item2);
        adapter=new SettingAdapter(settingItems,this);
        lv_check.setAdapter(adapter);
        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
                // Row positions map inversely to stored values. A tap on row 0 (cloud) stores 1
                // and a tap on row 1 (SD card) stores 0, matching how checkType is read above.
                if (position==1){
                    playbackType=0;
                }else if (position==0){
                    playbackType=1;
                }
                SharedPrefsUtils.putIntAsync(getBaseContext(),"pre_playback_type_"+deviceSettingsInfo.deviceID,playbackType);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_check);
        hideActionBar();
        Intent intent = getIntent();
        // deviceSettingsInfo must be set before initView, which builds the preference key from its
        // deviceID.
        deviceSettingsInfo= intent.getParcelableExtra("settings_ext_device_info");
        initView();
        setupBackToolbar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
