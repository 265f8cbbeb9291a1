/*
 * Lets the user pick one of two cloud recording resolutions for a camera and sends the choice to
 * the device. The list always has two rows whose indexes map inversely to the values sent: row 0
 * sends 1, and row 1 sends 0. The starting value comes from the DeviceSettingsInfo in the intent.
 * A type 32809 reply writes currentResolution back into that object and passes it to
 * sendSettingsInfo. onSettingsInit re-selects previousResolution, the value in effect before the
 * last send.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.view.ResolutionHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class CloudResolutionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private Camera camera;
    private SettingAdapter resolutionAdapter;
    private ArrayList<SettingData> resolutionList = new ArrayList<>();
    private int selectedIndex;
    /**
     * currentResolution is the value last loaded or sent; previousResolution is the one it
     * replaced.
     */
    private int currentResolution, previousResolution;
    private DeviceSettingsInfo settingsInfo;

    /**
     * Sets flag 1 on the row at index selected and 0 on every other row. An index outside the list
     * clears every row.
     */
    private void updateSelection(int selected) {
        hideLoading();
        for (int i = 0; i < resolutionList.size(); i++) {
            if (i == selected) {
                resolutionList.get(i).setFlag(1);
            } else {
                resolutionList.get(i).setFlag(0);
            }
        }
        resolutionAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a value to its row: 0 to row 1, and 1 to row 0. Any other value leaves selectedIndex
     * unchanged, so it re-highlights the last row chosen, which is row 0 at start.
     */
    private void selectResolution(int current) {
        if (current == 0) {
            selectedIndex = 1;
        } else if (current == 1) {
            selectedIndex = 0;
        }
        updateSelection(selectedIndex);
    }

    /**
     * Labels default to string resources. When the feature record lists supported resolutions,
     * ResolutionHelper supplies the labels instead.
     */
    private void loadResolutionOptions() {
        int resolution = settingsInfo.cloudResolution;
        SettingData hdOption = new SettingData(getString(R.string.high_definition), 0);
        SettingData sdOption = new SettingData(getString(R.string.normal_definition), 0);
        if (camera != null) {
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
            if (deviceFeature != null && deviceFeature.getSupportResolutions() != null) {
                hdOption = new SettingData(ResolutionHelper.getResolutionLabel(deviceFeature, 1), 0);
                sdOption = new SettingData(ResolutionHelper.getResolutionLabel(deviceFeature, 5), 0);
            }
        }

        // sdOption becomes row 0 and hdOption row 1, matching the mapping in selectResolution and
        // the click handler. Rows are appended, so this must run only once.
        resolutionList.add(sdOption);
        resolutionList.add(hdOption);
        currentResolution = resolution;
        previousResolution = currentResolution;

        selectResolution(resolution);
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.cloud_resolution);
        resolutionAdapter = new SettingAdapter(resolutionList, this);
        ListView listView = (ListView) findViewById(R.id.resolution_list);
        listView.setAdapter(resolutionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // An offline camera gets only a toast, and the selection stays unchanged.
                if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                    ToastUtil.postToastRes(R.string.txt_network_anomaly);
                } else {
                    selectedIndex = i;
                    switch (selectedIndex) {
                        case 0:
                            sendResolution(1);
                            break;
                        case 1:
                            sendResolution(0);
                            break;
                    }
                    // The highlight moves at once, before any reply from the device.
                    updateSelection(selectedIndex);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_cloud_resolution);
        initView();
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        // settingsInfo is used without a null check, so the intent must carry this extra.
        camera = CameraHub.getInstance().findCamera(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        // Runs after initView, so the adapter already exists when updateSelection is called.
        loadResolutionOptions();
        setupBackToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * Shifts the old value into previousResolution, then packs 0 with the resolution as a byte
     * into a type 32808 request. camera is not null-checked here.
     */
    public void sendResolution(int resolution) {
        previousResolution = currentResolution;
        currentResolution = resolution;
        camera.sendIOCtrl(32808,
                AVIOCTRLDEFs.IntByteParam.packIntWithByteV2(0, (byte) resolution));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void receiveIOCtrlData(int avIOCtrlMsgType, byte[] data) {
        // Any type 32809 reply counts as success, and its data is not read.
        if (avIOCtrlMsgType == 32809) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSettingsSuccess();
                    settingsInfo.cloudResolution = currentResolution;
                    sendSettingsInfo(settingsInfo);
                }
            });
        }
    }


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {
        // Restores the highlight to the value in effect before the last send.
        selectResolution(previousResolution);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.d("state = " + state);
    }
}
