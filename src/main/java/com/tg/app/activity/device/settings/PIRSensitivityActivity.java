/*
 * Shows and changes a camera's PIR sensitivity (four levels) and an AI filter on/off, changing a
 * row's check only after the camera confirms. The DeviceSettingsInfo comes from an intent extra,
 * and the camera is looked up by its uuid through CameraHub. A tap stores the requested value in
 * pirValue or aiOnValue, calls startTimeout and sends IO control command 1094 or 812.
 * receiveIOCtrlData reads the reply's type and result. When the result is 0 it copies the pending
 * value into deviceInfo, moves the check mark, and passes deviceInfo to sendSettingsInfo. The
 * listener is registered in onCreate and onResume and removed in onPause.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

public class PIRSensitivityActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Stays null when the extra is missing, its uuid is empty or the hub has no such camera; both
     * setters then do nothing.
     */
    private Camera camera;
    /**
     * The rows are high, medium, low and off; a flag of 1 marks the checked row. Each list backs
     * an adapter, so changes need notifyDataSetChanged.
     */
    private ArrayList<SettingData> modeList = new ArrayList<>();
    private ArrayList<SettingData> filterList = new ArrayList<>();
    private SettingAdapter modeAdapter;
    private SettingAdapter filterAdapter;
    private ListView modeListView;
    private ListView filterListView;
    private DeviceSettingsInfo deviceInfo;
    /**
     * Pending values. Only the last request is remembered, so a reply always applies the value
     * requested most recently.
     */
    private int pirValue;
    private int aiOnValue;

    /**
     * The value is packed after a leading 1 and sent as command 812. A confirming reply of type
     * 812 then applies aiOnValue.
     */
    private void setAiOn(int value) {
        if (camera != null) {
            aiOnValue = value;
            startTimeout();
            camera.sendIOCtrl(812,
                    AVIOCTRLDEFs.AiSettingRequest.packIntPairV4(1, value));
        }
    }

    /**
     * Flags exactly the row at index and clears the rest; an index outside the list clears them
     * all.
     */
    private void setSingleSelected(ArrayList<SettingData> list, int index) {
        for (int i = 0; i < list.size(); i++) {
            if (i == index) {
                list.get(i).setFlag(1);
            } else {
                list.get(i).setFlag(0);
            }
        }
    }

    /**
     * Must run after initView, which creates the adapters. A pir of 0 to 3 checks off, low, medium
     * or high. Any other pir checks no mode row but is still stored in pirValue. aiOn 0 checks
     * filter off and any other value checks filter on. With no deviceInfo, no row is checked.
     */
    private void initSettingItems() {
        SettingData high = new SettingData(getString(R.string.settings_pir_sensitivity_high), 0);
        SettingData medium = new SettingData(getString(R.string.settings_pir_sensitivity_medium), 0);
        SettingData low = new SettingData(getString(R.string.settings_pir_sensitivity_low), 0);
        SettingData off = new SettingData(getString(R.string.settings_pir_sensitivity_off), 0);


        SettingData filterOn = new SettingData(getString(R.string.settings_pir_sensitivity_filter_on), 0);
        SettingData filterOff = new SettingData(getString(R.string.settings_pir_sensitivity_filter_off), 0);

        if (deviceInfo != null) {
            if (deviceInfo.pir == 0) {
                off.setFlag(1);
            } else if (deviceInfo.pir == 1) {
                low.setFlag(1);
            } else if (deviceInfo.pir == 2) {
                medium.setFlag(1);
            } else if (deviceInfo.pir == 3) {
                high.setFlag(1);
            }

            pirValue = deviceInfo.pir;

            aiOnValue = deviceInfo.aiOn;
            if (deviceInfo.aiOn == 0) {
                filterOff.setFlag(1);
            } else {
                filterOn.setFlag(1);
            }
        }

        modeList.add(high);
        modeList.add(medium);
        modeList.add(low);
        modeList.add(off);
        modeAdapter.notifyDataSetChanged();

        filterList.add(filterOn);
        filterList.add(filterOff);
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the value as command 1094; the check mark moves only when a reply of that type reports
     * result 0.
     */
    private void setPirSensitivity(int value) {
        if (camera != null) {
            pirValue = value;
            startTimeout();
            camera.sendIOCtrl(1094, AVIOCTRLDEFs.PirSettingRequest.packIntAt4(value));
        }
    }

    @Override
    protected void initView() {
        setupBackToolbar();
        modeAdapter = new SettingAdapter(modeList, this);
        filterAdapter = new SettingAdapter(filterList, this);
        modeListView = findViewById(R.id.settings_list_mode);
        filterListView = findViewById(R.id.settings_list_filter);
        modeListView.setAdapter(modeAdapter);
        filterListView.setAdapter(filterAdapter);

        modeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {    //高
                    setPirSensitivity(3);
                } else if (i == 1) {      //中
                    setPirSensitivity(2);
                } else if (i == 2) {      //低
                    setPirSensitivity(1);
                } else if (i == 3) {      //关
                    setPirSensitivity(0);
                }
            }
        });

        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first row turns the filter on with 1; the other row sends 0.
                if (i == 0) {
                    setAiOn(1);
                } else {
                    setAiOn(0);
                }
            }
        });

        findViewById(R.id.tv_pir_sensitivity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getString(R.string.detection_sensitivity), getString(R.string.text_dlaglog_pir_sensitivity));
            }
        });

        findViewById(R.id.tv_pir_sensitivity_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog(getString(R.string.text_pir_sensitivity_filter), getString(R.string.text_dlaglog_pir_sensitivity_filter));
            }
        });

        // Hides the AI filter section or the PIR section when the stored feature record for this
        // uuid lacks support for it.
        if (deviceInfo != null) {
            DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(deviceInfo.uuid);
            boolean isSupportAiSwitch = DeviceFeatureHelper.isAiSwitchSupported(deviceFeature);
            if (!isSupportAiSwitch) {
                findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
            }

            if (!DeviceFeatureHelper.isPirSupported(deviceFeature)) {
                findViewById(R.id.rl_video_times).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Android requires requestWindowFeature before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pir_sensitivity);

        this.deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.uuid)) {
            camera = CameraHub.getInstance().findCamera(deviceInfo.uuid);
            if (camera != null) {
                camera.registerICameraListener(this);
            }
        }
        // initView must precede initSettingItems, which notifies the adapters created there.
        initView();
        modifyToolBar();

        initSettingItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    private void showInfoDialog(String title, String message) {
        new CommonDialogBuilder(this).withCustomLayout().setTitle(title).setMessage(message).setPositiveButton(R.string.sure, null).showWithBlackTitle();
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        // The reply is handled on the UI thread because it updates list views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only replies on session 1 are handled. The reply type is the little-endian int
                // at byte 0 and the result is the int at byte 4.
                if (sessionId == 1) {
                    int type = ByteConverter.readIntLE(data, 0);
                    int result = ByteConverter.readIntLE(data, 4);
                    // Called for every such reply, whatever its type or result.
                    onSettingsSuccess();
                    switch (type) {
                        case 1094:
                            // A non-zero result leaves deviceInfo and the check marks unchanged.
                            if (result == 0) {
                                deviceInfo.pir = pirValue;
                                // Maps the pending value back to its row: 3 to row 0, 2 to row 1,
                                // 1 to row 2, 0 to row 3.
                                if (pirValue == 3) {
                                    setSingleSelected(modeList, 0);
                                } else if (pirValue == 2) {
                                    setSingleSelected(modeList, 1);
                                } else if (pirValue == 1) {
                                    setSingleSelected(modeList, 2);
                                } else if (pirValue == 0) {
                                    setSingleSelected(modeList, 3);
                                }
                                modeAdapter.notifyDataSetChanged();
                                sendSettingsInfo(deviceInfo);
                            }
                            break;
                        case 812:
                            if (result == 0) {
                                deviceInfo.aiOn = aiOnValue;
                                // A pending 1 checks filter on (row 0); any other value checks
                                // filter off.
                                if (aiOnValue == 1) {
                                    setSingleSelected(filterList, 0);
                                } else {
                                    setSingleSelected(filterList, 1);
                                }
                                filterAdapter.notifyDataSetChanged();
                                sendSettingsInfo(deviceInfo);
                            }
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void receiveUpdateConnectStates(int status) {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {

    }
}
