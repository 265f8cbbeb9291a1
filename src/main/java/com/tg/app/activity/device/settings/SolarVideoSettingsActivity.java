/*
 * Shows a camera's recording mode, maximum wake time (20, 40 or 60) and record stream, and sends
 * each change the user picks to the camera as an IO control command. Each new selection is shown
 * at once, while the previous confirmed value is kept in a matching mLast* field.
 * receiveIOCtrlData then either copies the new values into the DeviceSettingsInfo and passes it to
 * sendSettingsInfo, or restores the old ones. Record type and stream travel together in command
 * 784 and are answered by reply 785, while wake time uses command 1066 and a type 1 reply.
 * onCreate must set the device info and camera before initView, and initView must build the
 * adapters before refreshSettingsUi fills them.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.BottomSheetHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.DeviceManager;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class SolarVideoSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Looked up by the device info's uuid; null when no info was passed or no camera matches, in
     * which case no listener is registered.
     */
    private Camera mCamera;
    /**
     * Feature record for the same uuid; loadRecordStreams builds the quality rows from it.
     */
    private DeviceFeature mDeviceFeature;

    /**
     * Settings parcel passed in the intent; when it is null, hasDevice is false, the view with id
     * nosdcardlayout is shown and neither list is filled.
     */
    private DeviceSettingsInfo mDeviceSettingsInfo;

    /**
     * 视频时长
     */
    private final ArrayList<SettingData> mTimesList = new ArrayList<SettingData>();
    private SettingAdapter mAdapterTimes;
    /**
     * 清晰度
     */
    private final ArrayList<SettingData> mLimpidList = new ArrayList<>();
    private SettingAdapter mAdapterLimpid;
    /**
     * Pending values shown in the UI. Each mLast* field keeps the last value the camera confirmed,
     * so a failed reply can roll the selection back.
     */
    private int mRecordType = 3;
    private int mLastRecordType = 0;
    /**
     * Index into mLimpidList, kept as a byte because it is packed as one into command 784.
     */
    private byte mSelectRecordStream = 0;
    private byte mLastSelectRecordStream = 0;
    /**
     * 最大唤醒时间: 20, 40, 60
     */
    private int mSelectWakeMaxTime = 20;
    private int mLastSelectWakeMaxTime = 20;

    /**
     * Created lazily by getBottomSheetDialog and reused for every mode sheet.
     */
    protected BottomSheetListDialog bottomSheetDialog;

    private BottomSheetListDialog getBottomSheetDialog() {
        if (null == bottomSheetDialog) {
            bottomSheetDialog = new BottomSheetListDialog(this, "from_solar_video_mode");
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            bottomSheetDialog.setCancelable(true);
        }
        return bottomSheetDialog;
    }

    @Override
    protected void initView() {
        setupBackToolbar();

        // Must be set before refreshSettingsUi runs, because updateVideoModeView writes into this
        // view.
        mSettingsVideoModeView = (SettingItemTextView) findViewById(R.id.settings_video_mode);

        findViewById(R.id.rl_settings_video_mode).setOnClickListener(this::onVideoModeClick);
        findViewById(R.id.tv_video_times).setOnClickListener(this::onTimesTipClick);
        findViewById(R.id.tv_video_limpid).setOnClickListener(this::onLimpidTipClick);

        initTimesList();
        initLimpidList();

        //如果是车机,隐藏视频质量
        if(hasDevice() && mDeviceSettingsInfo.isCar) {
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        }else {
            if (mCamera != null) {
                DeviceFeature tmp = DeviceFeatureObjectBox.queryDeviceFeature(mCamera.uid);
                if (tmp != null) {
                    //不支持录像配置时,隐藏视频质量
                    if (!tmp.recordConf) {
                        findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
                    }
                }
            }
        }
        // Without device info the quality row is hidden and nosdcardlayout is shown, whatever the
        // checks above decided.
        if (!hasDevice()){
            findViewById(R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_solar_video_settings);

        //隐藏ACTION_BAR
        hideActionBar();

        // A missing extra yields null here, which turns off every device-dependent step below.
        mDeviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        mCamera = (mDeviceSettingsInfo == null) ? null : CameraHub.getInstance().findCamera(mDeviceSettingsInfo.uuid);

        mDeviceFeature = (mDeviceSettingsInfo == null) ? null : DeviceFeatureObjectBox.queryDeviceFeature(mDeviceSettingsInfo.uuid);
        // Connects only when device info exists; the listener is registered here so that replies
        // to early commands are received.
        if (mCamera != null) {
            mCamera.registerICameraListener(this);
            if (mCamera.isNotConnected() && hasDevice()) {
                mCamera.connect();
            }
        }

        // initView reads mDeviceSettingsInfo and mCamera, so it must follow the lookups above;
        // refreshSettingsUi needs the adapters that initView creates.
        initView();

        refreshSettingsUi();
    }

    private boolean hasDevice() {
        return null != mDeviceSettingsInfo;
    }

    private void initTimesList() {
        mAdapterTimes = new SettingAdapter(mTimesList, this);
        mAdapterTimes.setCheckable(true);
        mAdapterTimes.setTextSize(14);
        mAdapterTimes.setItemPadding(10);
        ListView mListView = (ListView) findViewById(R.id.settings_list_times);
        mListView.setAdapter(mAdapterTimes);
        mListView.setOnItemClickListener((parent, view, position, id) -> onTimesItemClick(parent, view, position, id));
    }

    private void initLimpidList() {
        mAdapterLimpid = new SettingAdapter(mLimpidList, this);
        mAdapterLimpid.setCheckable(true);
        mAdapterLimpid.setTextSize(14);
        mAdapterLimpid.setItemPadding(10);
        ListView mListView = (ListView) findViewById(R.id.settings_list_limpid);
        mListView.setAdapter(mAdapterLimpid);
        mListView.setOnItemClickListener((parent, view, position, id) -> onLimpidItemClick(parent, view, position, id));
    }

    private SettingItemTextView mSettingsVideoModeView;

    /**
     * Maps record type to the mode label: 3 is auto, 1 is text_mode_2 and 2 is text_mode_1; any
     * other value leaves the label unchanged. The wake time row is hidden only for type 2.
     */
    private void updateVideoModeView(int videoRecordType) {
        if (videoRecordType == 3) {
            mSettingsVideoModeView.setContent(R.string.settings_night_vision_auto);
        } else if (videoRecordType == 1) {
            mSettingsVideoModeView.setContent(R.string.text_mode_2);
        } else if (videoRecordType == 2) {
            mSettingsVideoModeView.setContent(R.string.text_mode_1);
        }

        findViewById(R.id.rl_video_times).setVisibility((videoRecordType == 2) ? View.GONE : View.VISIBLE);
    }

    /**
     * Appends the three time rows, using flag 1 for checked and 0 for unchecked; it runs once from
     * refreshSettingsUi, and a second call would add the rows again.
     */
    private void initTimesData() {
        SettingData data20 = new SettingData(getString(R.string.text_times_1), null, 0);
        SettingData data40 = new SettingData(getString(R.string.text_times_2), null, 0);
        SettingData data60 = new SettingData(getString(R.string.text_times_3), null, 0);

        mTimesList.add(data20);
        mTimesList.add(data40);
        mTimesList.add(data60);

        // Seeds both the pending and the confirmed wake time from the device, so a later failure
        // rolls back to it.
        mLastSelectWakeMaxTime = mSelectWakeMaxTime = mDeviceSettingsInfo.max_awake_time;
        if (mSelectWakeMaxTime == 20) {
            data20.setFlag(1);
        } else if (mSelectWakeMaxTime == 40) {
            data40.setFlag(1);
        } else if (mSelectWakeMaxTime == 60) {
            data60.setFlag(1);
        }
        mAdapterTimes.notifyDataSetChanged();
    }

    /**
     * Checks only the row at position and clears the rest; a position outside the list, such as 3
     * for the three time rows, clears every row.
     */
    private void updateSingleSelection(ArrayList<SettingData> list, int position) {
        for (int idx = 0; idx < list.size(); ++idx) {
            if (idx == position) {
                list.get(idx).setFlag(1);
            } else {
                list.get(idx).setFlag(0);
            }
        }
    }

    /**
     * Builds one row per resolution from the feature helper and checks the row whose index equals
     * recordStream; for example, recordStream 1 with three resolutions checks the second row.
     */
    private void loadRecordStreams() {
        List<String> resolutionList = DeviceFeatureHelper.getResolutionList(mDeviceFeature);
        mLastSelectRecordStream = mSelectRecordStream = mDeviceSettingsInfo.recordStream;
        for (int idx = 0; idx < resolutionList.size(); ++idx) {
            String resolution = resolutionList.get(idx);
            SettingData data = new SettingData(resolution, (idx == mDeviceSettingsInfo.recordStream) ? 1 : 0);
            mLimpidList.add(data);
        }
        mAdapterLimpid.notifyDataSetChanged();
    }

    /**
     * Does nothing without device info, leaving both lists empty and the mode label unset.
     */
    private void refreshSettingsUi() {
        if (hasDevice()) {
            mLastRecordType = mRecordType = mDeviceSettingsInfo.recordType;
            updateVideoModeView(mDeviceSettingsInfo.recordType);
            initTimesData();
            loadRecordStreams();
        }
    }

    /**
     * Row positions 0, 1 and 2 map to wake times of 20, 40 and 60.
     */
    private void onTimesItemClick(AdapterView<?> parent, View view, int position, long id) {
        startTimeout();

        switch (position) {
            case 0:
                setWakeMaxTime(20);
                break;
            case 1:
                setWakeMaxTime(40);
                break;
            case 2:
                setWakeMaxTime(60);
                break;
        }
    }

    private void onLimpidItemClick(AdapterView<?> parent, View view, int position, long id) {
        startTimeout();

        // The row position is used directly as the stream index, matching the order in which
        // loadRecordStreams built the rows.
        setRecordStream((byte) position);
    }

    /**
     * Returns with a toast when the camera is offline, leaving the UI untouched. Otherwise the
     * current pending value becomes the rollback value, the new one is shown at once, and command
     * 1066 carries it; the type 1 reply handled in receiveIOCtrlData commits or reverts it.
     */
    public void setWakeMaxTime(int wakeMaxTime) {
        if (!DeviceManager.getInstance().isCameraOnline(mCamera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        mLastSelectWakeMaxTime = mSelectWakeMaxTime;
        selectWakeMaxTime(wakeMaxTime);
        mCamera.sendIOCtrl(1066,
                AVIOCTRLDEFs.IntOneV2Packer.packIntWithOneV2(mSelectWakeMaxTime));
    }

    /**
     * Sends the new type together with the current stream, since command 784 carries both; for
     * example, choosing mode 1 with stream 2 packs (0, 1, 2).
     */
    public void sendRecordType(int recordType) {
        if (!DeviceManager.getInstance().isCameraOnline(mCamera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        findViewById(R.id.rl_video_times).setVisibility((2 == recordType) ? View.GONE : View.VISIBLE);
        mLastRecordType = mRecordType;
        setRecordType(recordType);
        mCamera.sendIOCtrl(784,
                AVIOCTRLDEFs.IntPairPacker.packIntPairWithByte(0, mRecordType, mSelectRecordStream));
    }

    private void setRecordType(int recordType) {
        mRecordType = recordType;
        updateVideoModeView(recordType);
        AppLogger.log("TG#", "lastSelectRecordType" + recordType + ", mSelectRecordType = " + mRecordType);
    }

    /**
     * Works like sendRecordType: the stream changes, but the current record type is resent with
     * it, so reply 785 confirms or reverts both at once.
     */
    public void setRecordStream(byte recordStream) {
        if (!DeviceManager.getInstance().isCameraOnline(mCamera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        mLastSelectRecordStream = mSelectRecordStream;
        selectRecordStream(recordStream);
        mCamera.sendIOCtrl(784,
                AVIOCTRLDEFs.IntPairPacker.packIntPairWithByte(0, mRecordType, mSelectRecordStream));
    }

    private void onTimesTipClick(View view) {
        new CommonDialogBuilder(this).withCustomLayout().setTitle(getString(R.string.event_record_time))
                .setMessage(getString(R.string.text_dlaglog_content2)).setPositiveButton(R.string.sure, null).showWithBlackTitle();
    }

    private void onLimpidTipClick(View view) {
        new CommonDialogBuilder(this).withCustomLayout().setTitle(getString(R.string.text_video_limpid))
                .setMessage(getString(R.string.text_dlaglog_content1)).setPositiveButton(R.string.sure, null).showWithBlackTitle();
    }

    private void onVideoModeClick(View view) {
        showVideoModeDialog();
    }

    /**
     * Offers only types 3 (tag 10) and 1 (tag 12); the check mark follows the confirmed recordType
     * in the device info, not the pending one.
     */
    protected void showVideoModeDialog() {
        final List<BottomSheetListDialog.BottomSheetItem> items = new ArrayList<>();

        items.add(new BottomSheetListDialog.BottomSheetItem(10, 0, getResources().getString(R.string.settings_night_vision_auto), getResources().getString(R.string.txt_video_mode_auto_tip), mDeviceSettingsInfo.recordType == 3));

        items.add(new BottomSheetListDialog.BottomSheetItem(12, 0, getResources().getString(R.string.text_mode_2), getResources().getString(R.string.event_record_tip), mDeviceSettingsInfo.recordType == 1));

        BottomSheetHelper.showItemSheet(getBottomSheetDialog(), items, (tag, text, type) -> onVideoModeSelected(tag, text, type));
    }

    /**
     * Tags other than 10 and 12 are ignored.
     */
    private void onVideoModeSelected(int tag, String text, int type) {
        switch (tag) {
            case 12:
                sendRecordType(1);
                break;
            case 10:
                sendRecordType(3);
                break;
        }
    }

    /**
     * While paused the listener is removed, so replies arriving then are not handled; onResume
     * registers it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取摄像机指令
        if (mCamera != null) {
            mCamera.registerICameraListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reply 785 holds its result byte at index 3, and a type 1 reply holds the command id and
     * result as little-endian ints at offsets 0 and 4. A result of 0 means success in both, and
     * the UI work is posted to the main thread.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 785) //录像模式
        {
            byte result = data[3];
            AppLogger.log("TG#", "type" + type + ", result = " + result);
            // Called before the result is checked, so it runs on both success and failure.
            onSettingsSuccess();
            if (result == 0) //返回成功
            {
                runOnUiThread(() -> applyRecordSettings());
            } else {
                ThreadPool.runOnMainThread(() -> restoreSelectionsOnFail());
            }
        }
        if (type == 1) {

            int cmd = ByteConverter.readIntLE(data, 0);
            int cmdResult = ByteConverter.readIntLE(data, 4);


            if (cmd == 1066)
            {
                AppLogger.log("TG#", "mDeviceSettingsInfo.deviceStatus=========result =" + cmdResult);
                if (cmdResult == 0) //返回成功
                {
                    runOnUiThread(() -> saveWakeMaxTime());
                } else {
                    ThreadPool.runOnMainThread(() -> onWakeMaxTimeFail());
                }
            }
        }
    }

    /**
     * Commits both pending values to the device info and to the mLast* fields, then passes the
     * info to sendSettingsInfo.
     */
    private void applyRecordSettings() {
        mDeviceSettingsInfo.recordType = mRecordType;
        mDeviceSettingsInfo.recordStream = mSelectRecordStream;
        mLastRecordType = mRecordType;
        mLastSelectRecordStream = mSelectRecordStream;
        sendSettingsInfo(mDeviceSettingsInfo);
    }

    /**
     * Rolls back type and stream but not wake time, which has its own reply.
     */
    private void restoreSelectionsOnFail() {
        ToastUtil.postToastRes(R.string.setting_fail);
        setRecordType(mLastRecordType);
        selectRecordStream(mLastSelectRecordStream);
    }

    /**
     * Runs when the connection state reaches 3 and reverts all three selections, including any
     * still waiting for a reply.
     */
    private void restoreSelections() {
        setRecordType(mLastRecordType);
        selectRecordStream(mLastSelectRecordStream);
        selectWakeMaxTime(mLastSelectWakeMaxTime);
    }

    /**
     * A value of 0 selects index 3, which is past the three rows, so every time row ends up
     * unchecked.
     */
    private void selectWakeMaxTime(int wakeMaxTime) {
        mSelectWakeMaxTime = wakeMaxTime;
        AppLogger.log("TG#", "lastSelectWakeMaxTime" + wakeMaxTime + ", mSelectWakeMaxTime = " + mSelectWakeMaxTime);
        if (mSelectWakeMaxTime == 20) {
            updateSingleSelection(mTimesList, 0);
        } else if (mSelectWakeMaxTime == 40) {
            updateSingleSelection(mTimesList, 1);
        } else if (mSelectWakeMaxTime == 60) {
            updateSingleSelection(mTimesList, 2);
        } else if (mSelectWakeMaxTime == 0) {
            updateSingleSelection(mTimesList, 3);
        }
        mAdapterTimes.notifyDataSetChanged();
    }

    private void selectRecordStream(byte recordStream) {
        mSelectRecordStream = recordStream;

        AppLogger.log("TG#", "lastSelectRecordStream" + recordStream + ", mSelectRecordStream = " + mSelectRecordStream);
        updateSingleSelection(mLimpidList, mSelectRecordStream);
        mAdapterLimpid.notifyDataSetChanged();
    }

    /**
     * Unlike reply 785, here onSettingsSuccess is called only on success and on the main thread.
     */
    private void saveWakeMaxTime() {
        onSettingsSuccess();
        mDeviceSettingsInfo.max_awake_time = mSelectWakeMaxTime;
        mLastSelectWakeMaxTime = mSelectWakeMaxTime;
        sendSettingsInfo(mDeviceSettingsInfo);
    }

    private void onWakeMaxTimeFail() {
        ToastUtil.postToastRes(R.string.setting_fail);
        selectWakeMaxTime(mLastSelectWakeMaxTime);
    }

    @Override
    public void receiveUpdateConnectStates(int ConnectState) {
        AppLogger.log("TG#", "===mDeviceSettingsInfo.deviceStatus = " + ConnectState);
        if (ConnectState == 3) {
            ThreadPool.runOnMainThread(() -> restoreSelections());
        }
    }

    @Override
    protected void onSettingsInit() {

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
