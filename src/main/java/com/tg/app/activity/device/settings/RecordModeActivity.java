/*
 * Shows the three recording modes for a camera (off, event, continuous) and changes the mode on
 * the device. A tap sends the chosen mode as an IO control command and calls startTimeout. The
 * checkmark moves and the mode is written into the DeviceSettingsInfo only when the camera replies
 * with type 785 and a zero fourth byte. The info is handed back through setResult when the user
 * leaves by the toolbar back button or the back key.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class RecordModeActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private static final String LOG_TAG="CloudResolutionActivity";
    private SettingAdapter adapter;
    private ArrayList<SettingData> modeItems=new ArrayList<>();
    private DeviceSettingsInfo deviceSettingsInfo;
    private Camera camera;
    /**
     * Mode of the last request sent. It is copied into recordType only when the camera
     * acknowledges it.
     */
    private int pendingRecordType=0;
    /**
     * List position of the last tap; it is checked once the acknowledgement arrives.
     */
    private int selectedIndex;

    private void selectItem(int index){
        for (int i=0;i<modeItems.size();i++){
            if (i==index){
                modeItems.get(i).setFlag(1);
            }else {
                modeItems.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }


    private void loadRecordModes(){
        // recordType doubles as the list index: 0 is off, 1 is event, 2 is continuous. Any value
        // outside 0–2 leaves every row unchecked.
        int recordMode=deviceSettingsInfo.recordType;
        SettingData mode1=new SettingData(getString(R.string.close), 0);
        SettingData mode2=new SettingData(getString(R.string.event_record),0);
        SettingData mode3=new SettingData(getString(R.string.continuous_record), 0);
        modeItems.add(mode1);
        modeItems.add(mode2);
        modeItems.add(mode3);
        if (recordMode>=0&&recordMode<modeItems.size()){
            modeItems.get(recordMode).setFlag(1);
        }
        adapter.notifyDataSetChanged();
    }


    private void returnResult(){
        // Returns the info, including any acknowledged recordType, under the extra key it arrived
        // with, using result code RESULT_CANCELED.
        Intent intent = new Intent();
        intent.putExtra("settings_ext_device_info",deviceSettingsInfo);
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    public void initView() {
        RelativeLayout toolbar= (RelativeLayout) findViewById(R.id.toolbar);
        TextView deviceNameText= (TextView) toolbar.findViewById(R.id.device_name);
        deviceNameText.setText(getString(R.string.record_mode));
        ImageButton backBtn= (ImageButton) toolbar.findViewById(R.id.back_toolbar);
        ListView listView= (ListView) findViewById(R.id.record_mode);
        // The adapter has to exist before loadRecordModes notifies it, which is why onCreate calls
        // initView first.
        this.adapter=new SettingAdapter(modeItems,this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is also the mode value sent. The checkmark does not move
                // yet.
                selectedIndex = position;
                startTimeout();
                switch (position){
                    case 0:
                        // 关闭录像
                        sendRecordMode(0);
                        break;
                    case 1:
                        // 录像
                        sendRecordMode(1);
                        break;
                    case 2:
                        // 连续录像
                        sendRecordMode(2);
                        break;
                }
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_mode);
        hideActionBar();
        deviceSettingsInfo= (DeviceSettingsInfo) getIntent().getParcelableExtra("settings_ext_device_info");
        // camera is null when no info arrived or the hub has no camera for the uuid; taps then
        // send nothing.
        camera=deviceSettingsInfo==null?null:CameraHub.getInstance().findCamera(deviceSettingsInfo.uuid);
        if(camera!=null){
            camera.registerICameraListener(this);
        }
        initView();
        modifyToolBar();
        loadRecordModes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed while paused and added again in onResume.
        if(camera!=null){
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(camera!=null){
            camera.registerICameraListener(this);
        }
    }

    @Override
    protected void onSettingsInit() {
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        switch (type) {
            case 785:
                // Only type 785 is handled. A non-zero fourth byte leaves the previous selection
                // and recordType unchanged.
                if (data[3] == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onSettingsSuccess();
                            selectItem(selectedIndex);
                            deviceSettingsInfo.recordType = pendingRecordType;
                            // Pushes the updated info with the acknowledged mode.
                            sendSettingsInfo(deviceSettingsInfo);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveUpdateConnectStates(int state) {

    }

    public void sendRecordMode(int mode) {
        // pendingRecordType is stored even when camera is null. The mode is packed with 0 as the
        // first int and a trailing 0 byte, then sent as command 784.
        pendingRecordType = mode;
        if (camera != null) {
            camera.sendIOCtrl(784, AVIOCTRLDEFs.IOCtrlPacker.packIntPairWithByte(0, mode, (byte) 0));
        }
    }

}
