/*
 * Edits one cruise track of a camera: an ordered list of preset points, a dwell time and a preset
 * type, all given through intent extras. onCreate loads the extras and the stored settings,
 * connects the camera and builds the list. The add button offers unused presets in a wheel picker,
 * and a row click asks to delete that point. Saving packs the track into a byte payload sent as IO
 * control command 1140, and only a device reply to 1140 with result 0 closes the screen with
 * result code 999 and the updated TrackBean.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.CruisePositionAdapter;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.ActionSheetDialog;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;
import com.tg.data.bean.TrackBean;
import com.tg.data.media.OnICameraListener;
import com.tg.login.view.TGEditText;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;
import io.objectbox.query.Query;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AddCruiseActivity extends DeviceSettingsBaseActivity implements OnICameraListener, PrePositionAdapter.PositionListener {

    public static final String EXTRA_TRACK_BEAN_LIST = "device_track_bean_list";
    public static final String EXTRA_TRACK_BEAN = "add_track_bean";


    private ListView listView;
    private CruisePositionAdapter positionAdapter;
    private TextView emptyView;
    private ImageButton saveButton;
    private Camera camera;
    private String deviceUuid;
    private DeviceSettingsInfo settingsInfo;
    private ActionSheetDialog pickerDialog;
    private TGEditText nameEdit;

    /**
     * Dwell time per point, read from the intent and written into bytes 8 and 9 of the payload.
     */
    protected short cruiseTime = 0;
    private List<DevicePresetPoints> presetPoints = new ArrayList<>();
    /**
     * Index into presetPoints of the current picker item; reset to the middle item each time the
     * picker opens.
     */
    private int selectedIndex = 0;
    private TrackBean trackBean = new TrackBean();
    /**
     * Chooses the payload layout in sendCruiseData: 1 adds a 32-byte name field, and 2 drops 32
     * bytes from the array length.
     */
    protected short presetType;

    private void loadArguments() {
        Intent intent = getIntent();
        deviceUuid = getIntent().getStringExtra("device_uuid");
        TrackBean it = intent.getParcelableExtra(EXTRA_TRACK_BEAN);
        presetType = getIntent().getShortExtra("device_criuse_psptype", (short) 0);
        cruiseTime = getIntent().getShortExtra("device_criuse_time", (short) 0);
        // Set before the replacement below, so only a new bean keeps this uuid; a passed bean
        // keeps its own.
        trackBean.uuid = deviceUuid;

        if (it == null) {
            int trackNo = getIntent().getIntExtra("device_track_no", 0);
            // A new track takes the next number, e.g. device_track_no 2 gives track_no 3.
            trackBean.track_no = (trackNo + 1);
        } else {
            trackBean = it;
        }
        Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfoBox();
        if (box != null) {
            Query<DeviceSettingsInfo> query = box.query().equal(DeviceSettingsInfo_.uuid, deviceUuid, QueryBuilder.StringOrder.CASE_SENSITIVE).build();
            // Closing in finally releases the query even if findFirst throws; settingsInfo stays
            // null when the box is missing or no row matches the uuid.
            try {
                settingsInfo = query.findFirst();
            } finally {
                query.close();
            }
        }
    }

    private void showDeleteDialog(final int position) {
        new CommonDialogBuilder(this)
                .setLayout(R.layout.dialog_custom_style3)
                .setTitle(getString(R.string.txt_delete_criuse))
                .setMessageAction(R.string.message_delete_selected, v -> onDeleteConfirm(position, v))
                .setNegativeButton(R.string.cancel, AddCruiseActivity::onDeleteCancel)
                .showWithBlackTitle();
    }

    /**
     * Runs only after the device confirmed command 1140, and returns the edited bean under
     * EXTRA_TRACK_BEAN with result code 999.
     */
    private void finishWithResult() {
        onSettingsSuccess();
        sendSettingsInfo(settingsInfo);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TRACK_BEAN, trackBean);
        setResult(999, intent);
        finish();
    }

    private void onSaveClick(View view) {
        // Saving needs at least two points; with zero or one the click does nothing, matching the
        // unselected save icon from updateStatusViews.
        if (positionAdapter.getCount() > 1) {
            sendCruiseData(nameEdit.getText());
        }
    }

    /**
     * Reloads presets from storage on every open, so earlier removals don't carry over. At least
     * two stored presets are required; those already in the track are then dropped, and if none
     * remain a toast shows and no picker opens.
     */
    private void showPresetPicker() {
        presetPoints = ObjectBoxUtil.findPresetPoints(deviceUuid);
        if (presetPoints == null || presetPoints.size() < 2) {
            ToastUtil.postToastRes(R.string.please_create_preposition);
            return;
        }
        for (Integer pos : trackBean.getPrePosition()) {
            removeUsedPreset(pos);
        }
        if (presetPoints == null || presetPoints.size() == 0) {
            ToastUtil.postToastRes(R.string.please_create_preposition);
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_whee_time, null);
        TextView titleView = view.findViewById(R.id.tv_temperaturehumidity_title);
        titleView.setText(R.string.select_cruise_position);

        WheelView hour = (WheelView) view.findViewById(R.id.dialog_week_time_hour);

        List<String> localList = new ArrayList<>();
        for (DevicePresetPoints point : presetPoints) {
            localList.add(ResourceUtils.getString(R.string.pre_position) + point.num);
        }
        // Picker and selectedIndex both start at the middle, e.g. 5 remaining presets give index
        // 2, so submitting without scrolling adds the item shown.
        selectedIndex = presetPoints.size() / 2;

        hour.setItems(localList, presetPoints.size() / 2);

        hour.setOnItemSelectedListener(this::onPickerItemSelected);

        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onPickerCancel);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(this::onPresetSubmit);

        if (pickerDialog == null || !pickerDialog.isShowing()) {
            pickerDialog = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle);
            pickerDialog.setContentView(view);
            pickerDialog.show();
        }
    }

    /**
     * Only when addPosition accepts the picked preset is it appended to prePosition with a comma
     * separator and counted in n_psp, e.g. "1,4" plus 7 becomes "1,4,7".
     */
    private void onPresetSubmit(View v) {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
        DevicePresetPoints presetPoints = this.presetPoints.get(selectedIndex);
        if (presetPoints != null && positionAdapter.addPosition(presetPoints.num)) {
            if (!StringUtil.isEmpty(trackBean.prePosition)) {
                trackBean.prePosition += ",";
            }
            trackBean.prePosition += presetPoints.num;
            trackBean.n_psp++;
        }
        updateStatusViews();
    }

    /**
     * Removes the first preset with this number. The break ends the loop right after the removal,
     * because continuing a for-each over the changed list would throw
     * ConcurrentModificationException.
     */
    private void removeUsedPreset(int i) {
        for (DevicePresetPoints point : presetPoints) {
            if (point != null && point.num == i) {
                presetPoints.remove(point);
                break;
            }
        }
    }

    /**
     * All three views follow the adapter count: the save icon is selected at two or more points,
     * the list shows at one or more, and the empty text shows at zero.
     */
    private void updateStatusViews() {
        saveButton.setImageResource(positionAdapter.getCount() > 1 ? R.drawable.ic_brirolin_selected : R.drawable.ic_brirolin_no_selected);
        listView.setVisibility(positionAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(positionAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    private void onPickerCancel(View v) {
        if (pickerDialog != null) {
            pickerDialog.dismiss();
        }
    }

    /**
     * An index past the end is ignored; otherwise prePosition is rebuilt from the adapter's
     * remaining points rather than edited in place.
     */
    private void onDeleteConfirm(int i, View v) {
        if (i < positionAdapter.getCount()) {
            positionAdapter.removePosition(i);
            trackBean.prePosition = positionAdapter.getPositionString();
            trackBean.n_psp--;
        }
        updateStatusViews();
    }

    /**
     * The hub may have no camera for this uuid, leaving camera null, and sendCruiseData then shows
     * a network toast. The listener is registered before connect so state changes reach
     * receiveUpdateConnectStates.
     */
    private void connectCamera() {
        camera = CameraHub.getInstance().findCamera(deviceUuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            if (camera.isNotConnected()) {
                camera.connect();
            }
        }
    }

    @Override
    protected void onSettingsInit() {

    }

    @Override
    public void onSelectionChanged() {

    }

    /**
     * 组装巡航设置数据并发送给设备
     *
     * @param name 巡航名称
     */
    private void sendCruiseData(String name) {
        if (camera != null && camera.isConnected()) {
            byte[] nIdx = ByteConverter.intToBytesLE(0);
            byte[] presetType = ByteConverter.shortToBytesLE(this.presetType);
            byte[] nPreset = ByteConverter.shortToBytesLE((short) 1);
            byte[] cruiseTime = ByteConverter.shortToBytesLE(this.cruiseTime);// 巡航停留时间

            // Little-endian layout: bytes 0-3 hold index 0, 4-5 the preset type, 6-7 the value 1,
            // 8-9 the dwell time and 10-11 stay zero. For type 1 only, a UTF-8 name fills 12-43.
            // After that come the track number, two zero bytes, the point count and two bytes per
            // point. Type 1 with 3 points gives 56 bytes: track number at 44, count at 48, points
            // at 50, 52 and 54. Type 2 has no name field, so the length is 18 plus 2 per point.
            int bytelength = 50 + positionAdapter.getCount() * 2;
            if (this.presetType == 2) {
                bytelength -= 32;
            }
            byte[] data = new byte[bytelength];
            System.arraycopy(nIdx, 0, data, 0, 4);
            System.arraycopy(presetType, 0, data, 4, 2);
            System.arraycopy(nPreset, 0, data, 6, 2);
            //当前预置点停留时间
            System.arraycopy(cruiseTime, 0, data, 8, 2);

            // For types other than 1 and 2, the fields start at 12 as for type 2, while the array
            // keeps the 50-plus length, so its last 32 bytes stay zero.
            int offset = 12;
            if (this.presetType == 1) {
                byte szName[] = null;
                offset = 44;
                if (!StringUtil.isEmpty(name)) {
                    //巡航名字
                    try {
                        szName = name.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Names longer than 32 UTF-8 bytes are cut at 32 bytes.
                    System.arraycopy(szName, 0, data, 12, Math.min(szName.length, offset - 12));
                }
                trackBean.name = name;
            }

            //nTrackNo
            System.arraycopy(ByteConverter.shortToBytesLE((short) trackBean.track_no), 0, data, offset, 2);
            int selectCount = positionAdapter.getCount();//巡航点数量;选择的点的数量
            //nIndex
            System.arraycopy(ByteConverter.shortToBytesLE((short) selectCount), 0, data, offset + 4, 2);
            for (int i = 0; i < selectCount; i++) {
                System.arraycopy(ByteConverter.shortToBytesLE((short) ((Integer) positionAdapter.getItem(i)).intValue()), 0, data, offset + 6 + i * 2, 2);
            }
            trackBean.name = name;
            // This only sends the command; success is handled when the device's 1140 reply reaches
            // receiveIOCtrlData.
            camera.sendIOCtrl(1140, data);
        } else {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        }
    }

    @Override
    protected void initView() {
        findViewById(R.id.ib_settings_back_toolbar).setOnClickListener(this::onBackClick);

        saveButton = (ImageButton) findViewById(R.id.ib_settings_right_toolbar);

        nameEdit = (TGEditText) findViewById(R.id.editText);

        // An unnamed track gets the cruise label plus the next list position, e.g.
        // device_list_count 2 gives the label followed by 3.
        String name = trackBean.name;
        if (StringUtil.isEmpty(name)) {
            int count = getIntent().getIntExtra("device_list_count", 0);
            name = getString(R.string.cruise) + (count + 1);
        }
        nameEdit.setText(name);

        emptyView = (TextView) findViewById(R.id.tv_empty);

        positionAdapter = new CruisePositionAdapter(this, this);
        // Seeded from the track's saved point string, so an edited track opens with its existing
        // points.
        positionAdapter.setPositions(trackBean.prePosition, deviceUuid);

        listView = (ListView) findViewById(R.id.settings_list);
        listView.setAdapter(positionAdapter);

        findViewById(R.id.button_add).setOnClickListener(this::onAddClick);
        saveButton.setOnClickListener(this::onSaveClick);

        updateStatusViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_cruise);

        hideActionBar();
        // initView reads trackBean, which loadArguments fills in, so this order must be kept.
        loadArguments();
        connectCamera();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        // Only session 1 is read: the first little-endian int is the command id and the next is
        // the result. A toast shows for either result, and only result 0 on command 1140 closes
        // the screen, through runOnUiThread so finishing happens on the UI thread.
        if (sessionId == 1) {
            int avid = ByteConverter.readIntLE(data, 0);
            int result = ByteConverter.readIntLE(data, 4);

            if (avid == 1140) {
                AppLogger.d("TG#", "mDeviceSettingsInfo.deviceStatus=========result =" + result);
                ToastUtil.postToastRes(result == 0 ? R.string.setting_success : R.string.setting_fail);
                if (result == 0) {
                    runOnUiThread(this::finishWithResult);
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.d("TG#", "===mDeviceSettingsInfo.deviceStatus = " + state);
        // On connect state 2, requestCruiseInfo runs on the main thread.
        if (state == 2) {
            ThreadPool.runOnMainThread(this::stopCameraConnection);
        }
    }

    /**
     * Only asks CameraHelper for the camera's cruise info; the connection is left open.
     */
    private void stopCameraConnection(){
        CameraHelper.requestCruiseInfo(camera);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onAddClick(View v) {
        showPresetPicker();
    }

    private static void onDeleteCancel(View v) {

    }

    @Override
    public void onPositionClick(int position) {
        onDeleteRequested(position);
    }

    /**
     * The delete dialog is reached through two ThreadPool.runOnMainThread posts, this one and the
     * one in postDeleteDialog.
     */
    private void onDeleteRequested(int position) {
        ThreadPool.runOnMainThread(() -> postDeleteDialog(position));
    }

    private void postDeleteDialog(int i) {
        ThreadPool.runOnMainThread(() -> showDeleteDialog(i));
    }

    private void onPickerItemSelected(int i, String s) {
        selectedIndex = i;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

}
