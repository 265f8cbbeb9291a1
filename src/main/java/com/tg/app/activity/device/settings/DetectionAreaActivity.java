/*
 * Lets the user edit a camera's motion-detection area and sensitivity over the camera's IO-control
 * channel while a live preview plays underneath. On create, the screen either requests the current
 * config (806, answered by 807) or parses the cached settingsInfo.motionDetect bytes.
 * parseMotionConfig decodes the 14-byte header into flags, mode, sensitivity, hasZone and
 * excludeZone. loadZonesFromData then fills either a 5x5 cell grid (mode 0) or polygon points for
 * DetectionAreaView (mode 1). On save, sendMotionSettings rebuilds a payload from those same
 * fields with buildCommand or buildFullCommand and sends it as type 804; an 805 reply with result
 * 0 stores it back into settingsInfo and closes the screen, while the changed flag set by area
 * edits makes canFinish ask before leaving.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemView;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.DetectionAreaAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraControlSender;
import com.tg.app.camera.CameraHelper;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.app.view.DetectionAreaView;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DetectionPoint;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives IO-control replies through OnICameraListener; the listener is registered in onCreate
 * when connected and again in onResume, and removed in onPause.
 */
public class DetectionAreaActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "DetectionAreaView";
    private SettingItemView highItem, middleItem, lowItem;
    private Button clearButton, addButton;
    private RecyclerView recyclerView;
    private DetectionAreaAdapter adapter;
    DetectionAreaView areaView;
    CameraPlayerSingleView playerView;
    private final int maxAreaCount = 5; // 最多分五个区域
    /**
     * Each entry is a 16-byte rectangle packed by ZoneRect.packRect4, rebuilt from the grid by
     * collectAreas before each grid save.
     */
    private List<byte[]> zoneBytes = new ArrayList<>();
    /**
     * Maps a grid cell index (0 to 24, row*5+column) to selected; it is handed to the adapter and
     * filled from device data in loadZonesFromData.
     */
    private final HashMap<Integer, Boolean> selectedMap = new HashMap<>();
    private final int cellSize = 20 * 100;
    private int mode; // 0:全画面、1:指定区域
    /**
     * Mirrors header byte 12; it gates whether the zone or polygon count is read when parsing, and
     * it is rewritten on each save.
     */
    byte hasZone = 0x00;
    /**
     * Mirrors header byte 13; sendMotionSettings sets it to 1 only when selectedIndex is 2 and the
     * polygon mode is active.
     */
    byte excludeZone = 0x00;
    int sensitivity;
    /**
     * Raw header field from bytes 6..7: bits 0..1 give mode and bit 0x8000 shows the low row.
     * buildCommand writes it back unchanged at the same position.
     */
    private short flags = 0;
    private TextView markText;

    List<DetectionPoint> points = new ArrayList<>();
    private SettingItemSwitchViewEx displayAreaSwitch;
    public final static int MODE_HIGH = 0;
    public final static int MODE_MIDDLE = 1;
    /**
     * True while there are unsaved edits; it is cleared when sendMotionSettings starts and checked
     * by canFinish.
     */
    private boolean changed = false;
    private Camera camera;
    private DeviceFeature deviceFeature;
    /**
     * Sensitivity row picked: 0 high, 1 middle, 2 low. On save it also decides hasZone and
     * excludeZone.
     */
    private int selectedIndex = 0;
    private DeviceSettingsInfo settingsInfo;
    /**
     * Payload of the last save; it is copied into settingsInfo.motionDetect only after the device
     * reports success.
     */
    private byte[] commandData;
    short configReceived;
    private CommonDialogBuilder quitDialog;

    /**
     * Mode 1 is the free polygon mode; it compares against MODE_MIDDLE, whose value is 1.
     */
    private boolean isAreaMode() {
        return mode == DetectionAreaActivity.MODE_MIDDLE;
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Must run after camera and deviceFeature are set in onCreate, because the display-area switch
     * is shown and queried only when deviceFeature is present and supports it.
     */
    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    protected void initView() {
        highItem = findViewById(R.id.motion_detection_high);
        middleItem = findViewById(R.id.motion_detection_middle);
        lowItem = findViewById(R.id.motion_detection_low);

        bindClickListeners();
        playerView = findViewById(R.id.detection_area_player_view);
        int line = Color.parseColor("#3675DB");
        areaView = findViewById(R.id.detection_area_view);
        recyclerView = findViewById(R.id.recycleview_detection_area);
        // Five columns holding 25 cells give the 5x5 grid used in full-frame mode.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(line, 1));
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(line, 1));
        adapter = new DetectionAreaAdapter(selectedMap);
        recyclerView.setAdapter(adapter);
        // Grid taps only mark the screen dirty; the selection itself lives in the adapter's map.
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changed = true;
            }
        });
        TextView dname = findViewById(R.id.device_name);
        dname.setText(R.string.detection_area_header);

        findViewById(R.id.detection_area_submit).setOnClickListener(this::onSubmitClicked);
        displayAreaSwitch = findViewById(R.id.rl_settings_display_area);
        // 是否支持显示检测区域
        if(null != deviceFeature && deviceFeature.supportDetectZoneVisible){
            requestDisplayAreaState();
            displayAreaSwitch.setVisibility(View.VISIBLE);
            displayAreaSwitch.setOnCheckedChangeListener(this::onDisplayAreaToggled);
        } else {
            displayAreaSwitch.setVisibility(View.GONE);
        }

        clearButton = findViewById(R.id.btn_detection_area_clear);
        clearButton.setOnClickListener(this::onClearClicked);
        addButton = findViewById(R.id.btn_detection_area_add);
        addButton.setOnClickListener(this::onAddClicked);

        DeviceItem device = getIntent().getParcelableExtra("ext_device_info");
        if(null != device){
            playerView.setDevice(device);
        }

        // 编辑区域监听
        areaView.setDetectionAreaChangeListener(new DetectionAreaView.OnDetectionAreaChangeListener() {
            @Override
            public void onAreaChanged() {
                // Each polygon edit marks unsaved changes and re-greys or re-enables the add
                // button against the five-area limit.
                changed = true;
                updateAddButton(areaView.getAreaCount());
            }

            @Override
            public void onAreaOver() {
                ToastUtil.postToastRes(R.string.detection_area_over);
            }
        });

        // Asks the parent not to intercept touches, so a drag inside the area view is not taken as
        // a scroll; returning false still lets areaView handle the event itself.
        areaView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final android.view.View
                                           view, MotionEvent motionEvent) {
                areaView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        markText = findViewById(R.id.detection_area_mark);

    }

    private void onSubmitClicked(View view) {
        validateAndSave();
    }

    private void onDisplayAreaToggled(CompoundButton button, boolean isChecked) {
        switchDisplayArea(isChecked);
    }

    private void onClearClicked(View view) {
        clear();
    }

    private void onAddClicked(View view) {
        addArea();
    }
    /**
     * 获取检测区域显示状态
     */
    private void requestDisplayAreaState(){
        // Sends a one-byte request as type 828; the state comes back as 829 and is applied by
        // onReceiveDisplayAreaSwitchStatus. Nothing is sent when camera is null.
        if (camera != null) {
            byte[] data = new byte[1];
            // TCI_CMD_GET_MDAREA_STATE
            camera.sendIOCtrl(828, data);
            AppLogger.i(TAG,"[getDisplayAreaSwitchStatus] send TCI_CMD_GET_MDAREA_STATE");
        }
    }

    /**
     * 隐藏与显示
     * @param bState  1显示 0隐藏
     */
    private void switchDisplayArea(boolean bState){
        // The change goes out as type 826; a failure reply under type 1 for command 826 flips the
        // switch back in receiveIOCtrlData.
        if (camera != null) {
            byte[] data = AVIOCTRLDEFs.MdAreaStateParam.packBoolParam(bState);
            // TCI_CMD_SET_MDAREA_STATE
            camera.sendIOCtrl(826, data);
            AppLogger.i(TAG,"[switchDisplayArea] send TCI_CMD_SET_MDAREA_STATE");
        }
    }

    @Override
    public void receiveUpdateConnectStates(int i) {

    }

    @Override
    public void receiveIOCtrlData(int ioType, @NonNull byte[] data) {
        AppLogger.i(TAG,"[receiveIOCtrlData] type =  " +  Integer.toHexString(ioType));
        // All handling is posted to the UI thread because it touches views and settingsInfo.
        runOnUiThread(() -> {
            // 807 响应 806
            if (ioType == 807) {
                // Parsing first sets the fields and views; caching the raw reply afterwards lets
                // an offline session parse it in onCreate.
                parseMotionConfig(data);

                // 保存设备配置
                settingsInfo.motionDetect = data;
                sendSettingsInfo(settingsInfo);

            } else if (ioType == 805) { // 协议操作是否成功
                // The result is a little-endian int at offset 0; 0 means the 804 payload was
                // applied.
                int result = ByteConverter.readIntLE(data, 0);

                if(result == 0){ // 成功
                    // Only at this point is the sent payload treated as the device's config;
                    // finish closes the screen and the toast follows.
                    DetectionAreaActivity.this.settingsInfo.motionDetect = commandData;
                    sendSettingsInfo(DetectionAreaActivity.this.settingsInfo);
                    onSettingsSuccess();
                    finish();
                    showToast(R.string.setting_success);
                } else {
                    // Removing before posting keeps a single pending copy, and posting runs the
                    // timeout handling right away instead of after the delay.
                    handler.removeCallbacks(timeoutRunnable);
                    handler.post(timeoutRunnable);
                }

            } else if (ioType == 829) { // 获取检测区域显示状态
                AppLogger.i(TAG,"[receiveIOCtrlData] TCI_CMD_GET_MDAREA_STATE_RESP");
                onReceiveDisplayAreaSwitchStatus(data);

            } else if (ioType == 827) { // 设置检测区域显示状态
                AppLogger.i(TAG,"[receiveIOCtrlData] TCI_CMD_SET_MDAREA_STATE_RESP");
            } else if(ioType == 1){
                // Type 1 carries a generic result together with the code of the command it
                // answers.
                int result = CameraHelper.parseCommandResult(data);
                int command = CameraHelper.parseCommandCode(data);
                if(result == 0){
                    DetectionAreaActivity.this.sendSettingsInfo(DetectionAreaActivity.this.settingsInfo);
                } else {
                    showToast(R.string.setting_fail);
                    // Only the display-area toggle (826) is rolled back on failure, restoring the
                    // switch to its previous state.
                    if(command == 826){
                        displayAreaSwitch.setChecked(!displayAreaSwitch.isChecked());
                    }
                }
            }
        });
    }

    private void onQuitClicked(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * In polygon mode this removes every area. In grid mode it resets to all 25 cells selected,
     * the same as addArea. Either way it marks the screen changed and re-enables the add button
     * with a count of 1.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clear() {
        changed = true;
        if (isCustomMode()) {
            areaView.clearAreas();
        } else {
            for (int i = 0; i < 25; i++) {
                selectedMap.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
        updateAddButton(1);
    }

    /**
     * Rebuilds the editor from a config payload, with the mode taken from the low two bits of
     * flags. Mode 0 fills the grid from 16-byte rectangles after the 14-byte header, and the
     * polygon mode hands the same offset to parsePoints. Modes 2 and 3 only empty the selection
     * and show the clear button.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadZonesFromData(byte[] data, short flags) {
        // 清空已选
        selectedMap.clear();
        clearButton.setVisibility(View.VISIBLE);

        mode = flags & 0x03;
        // 全画面
        if (mode == 0) {
            recyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.label_select_area).setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            markText.setText(R.string.detection_area_mark_defalut);

            findViewById(R.id.label_select_player).setVisibility(View.VISIBLE);
            findViewById(R.id.label_area).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_base).setVisibility(View.VISIBLE);

            short zoneCount = 0;
            // The zone count sits right after the header at offset 14. It is read only when
            // hasZone is 1 and those two bytes exist; otherwise no cells get selected.
            if (hasZone == 0x01 && data.length >= 14 + 2) {
                zoneCount = ByteConverter.readShortLE(data, 14);
            }
            for (short i = 0; i < zoneCount; i++) {
                // Zones follow the count at 16 bytes each: left, top, width and height as
                // little-endian ints. A truncated record stops the loop.
                int offset = 14 + 2 + 16 * i;
                if (data.length < offset + 16) {
                    break;
                }
                // Only left and top pick the cell, at 2000 units per cell: left 4000 and top 2000
                // give 4000/2000 + 2000/2000*5 = 7, which is row 1, column 2. Width and height are
                // only logged.
                int mLeft = (int)ByteConverter.readIntLE(data, offset);
                int mTop = (int)ByteConverter.readIntLE(data, offset + 4);
                int mWidth = (int)ByteConverter.readIntLE(data, offset + 8);
                int mHeight = (int)ByteConverter.readIntLE(data, offset + 12);
                // 计算编号
                int number = mLeft / 2000 + mTop / 2000 * 5;
                // 标记选中
                selectedMap.put(number, true);
                adapter.notifyDataSetChanged();
                AppLogger.dFormat(TAG, "getZones left :%d top :%d , width:%d height:%d  number:%d", mLeft, mTop, mWidth, mHeight, number);
            }


        } else if(isCustomMode()){ //指定区域
            markText.setText(R.string.detection_area_mark);
            areaView.setVisibility(View.VISIBLE);
            parsePoints(data, 14);
        }
    }

    /**
     * Reads a short polygon count at offset, then for each polygon an int point count and that
     * many 8-byte x,y pairs. These are flattened into points with a (-1,-1) separator between
     * polygons, so two polygons of 3 and 4 points yield 3 + 1 + 4 = 8 entries. When hasZone is not
     * 1 the count stays 0 and no points are read.
     */
    private void parsePoints(byte[] data, int offset) {
        // points
        points.clear();
        // Nothing after the header means there is no polygon section; points stays cleared and no
        // refresh is scheduled.
        if (data.length <= offset) {
            return;
        }
        int polygons = 0;
        if (hasZone == 0x01) {
            polygons = ByteConverter.readShortLE(data, offset);
        }
        offset = offset + 2;
        // A coarse check that the buffer holds the first point count plus polygons*8 bytes; each
        // polygon is checked exactly below.
        if (data.length - offset - 4 < polygons * 8) {
            return;
        }
        for (int i = 0; i < polygons; i++) {
            if (i != 0) {
                DetectionPoint dummy = new DetectionPoint();
                dummy.x = -1;
                dummy.y = -1;
                points.add(dummy);
            }

            int pointCount = 0;
            // If the count field is missing, pointCount stays 0. A polygon whose points would run
            // past the end stops parsing, and the points read so far are kept.
            if (data.length >= offset + 4) {
                pointCount = ByteConverter.readIntLE(data, offset);
            }
            if (data.length < offset + 4 + pointCount * 8) {
                break;
            }
            offset += 4;
            for (int j = 0; j < pointCount; j++) {
                int position = offset + j * 8;
                int x = ByteConverter.readIntLE(data,position);
                int y = ByteConverter.readIntLE(data,position + 4);
                DetectionPoint point = new DetectionPoint();
                point.x = x;
                point.y = y;
                point.dx = x;
                point.dy = y;
                points.add(point);
                AppLogger.d(TAG, "j = " + j + ", x = " + x + ", y = " + y);
            }
            offset = offset + pointCount * 8;
        }
        // The area count is sampled before the new points are applied, so true here means the view
        // was empty before this load.
        refreshPointsAfterLayout(areaView.getAreaCount() == 0);
    }

    /**
     * Defers applying points to the next global layout so the view has its size; the listener
     * removes itself, so it runs once per call. If the view was empty before and still has no area
     * afterwards, clear() is posted, which also sets changed.
     */
    private void refreshPointsAfterLayout(boolean noArea) {
        areaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                areaView.setPoints(points);
                areaView.refreshAreas();
                final int areaCount = areaView.getAreaCount();
                updateAddButton(areaCount);
                DetectionAreaActivity.this.areaView.getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this);
                if (noArea && areaCount == 0) {
                    DetectionAreaActivity.this.areaView.post(new Runnable() {
                        @Override
                        public void run() {
                            clear();
                        }
                    });
                }
            }
        });
    }

    /**
     * Unchecks all three rows, then checks the chosen one. Index 0 hides the area labels and base
     * settings, and other indices show them; values outside 0..2 leave every row unchecked.
     */
    private void selectSensitivity(int index) {
        selectedIndex = index;
        highItem.setCheck(false);
        middleItem.setCheck(false);
        lowItem.setCheck(false);

        if (index == MODE_HIGH) {
            highItem.setCheck(true);
        } else if (index == MODE_MIDDLE) {
            middleItem.setCheck(true);
        } else if (index == 2) {
            lowItem.setCheck(true);
        }

        findViewById(R.id.label_select_player).setVisibility(index == MODE_HIGH ? View.GONE : View.VISIBLE);
        findViewById(R.id.label_area).setVisibility(index == MODE_HIGH ? View.GONE : View.VISIBLE);
        findViewById(R.id.settings_base).setVisibility(index == MODE_HIGH ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners() {
        // Maps the tapped row to index 0, 1 or 2. When the editor has no area yet, it schedules a
        // points refresh, which can end in clear().
        View.OnClickListener onClick = v -> {
            int sel = MODE_HIGH;
            if (v == middleItem) {
                sel = MODE_MIDDLE;
            } else if (v == lowItem) {
                sel = 2;
            }
            selectSensitivity(sel);
            boolean noArea = (areaView.getAreaCount() == 0) ;
            if(noArea){
                refreshPointsAfterLayout(true);

            }
        };
        highItem.setOnClickListener(onClick);
        middleItem.setOnClickListener(onClick);
        lowItem.setOnClickListener(onClick);
    }

    /**
     * Type 806 with a one-byte body; the answer comes back as 807.
     */
    private void requestMotionConfig() {
        if (camera != null) {
            byte[] data = new byte[1];
            camera.sendIOCtrl(806, data);
        }
    }

    /**
     * The header holds flags at bytes 6..7, sensitivity at 8..11, hasZone at 12 and excludeZone at
     * 13, all little-endian. Payloads of 12 bytes or fewer are ignored and leave every field
     * unchanged.
     */
    private void parseMotionConfig(byte[] data) {
        if (data.length <= 12) return;
        configReceived = 1;
        short mFlags = ByteConverter.readShortLE(data, 6);
        int mSensitivity = ByteConverter.readIntLE(data, 8);
        byte mHasZone = ByteConverter.readByte(data, 12);
        byte mExcludeZone = ByteConverter.readByte(data, 13);
        AppLogger.d(TAG, "flags = " + mFlags + ", sensitivity = " + mSensitivity + ", hasZone = " + mHasZone + ", excludeZone = " + mExcludeZone);
        flags = mFlags;
        mode = flags & 0x03;

        hasZone = mHasZone;
        excludeZone = mExcludeZone;
        sensitivity = mSensitivity;

        if(configReceived == 1){
            if(mode == 0){
                findViewById(R.id.label_select_area).setVisibility(View.GONE);
            } else {
                // Bit 0x8000 of flags decides whether the low row exists; without it, only high
                // and middle can be chosen.
                int lowBit = flags & 0x8000;
                lowItem.setVisibility(lowBit == 0x8000 ? View.VISIBLE : View.GONE);

                // Row choice: hasZone 0 gives row 0, and hasZone set without bit 0x8000 gives row
                // 1. With the bit set, excludeZone 0 gives row 1 and 1 gives row 2; other
                // excludeZone values keep the previous row.
                if (hasZone == 0) {
                    selectSensitivity(0);
                } else if(lowBit != 0x8000){
                    selectSensitivity(MODE_MIDDLE);
                } else {
                    if (excludeZone == 0) {
                        selectSensitivity(MODE_MIDDLE);
                    } else if (excludeZone == 1) {
                        selectSensitivity(2);
                    }
                }

            }

            // Passes the flags just read, so mode and the zone section match this payload.
            loadZonesFromData(data, mFlags);
        }
    }

    /**
     * Refuses to save while the camera is offline. In polygon mode with row 1 or 2, the area
     * checks run in order and stop at the first failure with its toast; grid mode and row 0 skip
     * them.
     */
    private void validateAndSave() {
        if (camera == null || !camera.isConnected()) {
            ToastUtil.postToastRes(R.string.tips_device_offline);
            return;
        }

        if(isCustomMode()){
            if (selectedIndex > 0) {
                if (areaView.isAreaOver()) {
                    ToastUtil.postToastRes(R.string.detection_area_over);
                    return;
                }
                if (areaView.isAreaLess()) {
                    ToastUtil.postToastRes(R.string.detection_area_less);
                    return;
                }
                if (areaView.isMaxAreaOver()) {
                    ToastUtil.postToastRes(R.string.max_area_over);
                    return;
                }
                if (areaView.isAreaIntersect()) {
                    ToastUtil.postToastRes(R.string.detection_area_intersect);
                    return;
                }
            }
        }
        sendMotionSettings();
    }

    /**
     * Turns each selected cell into a 2000x2000 rectangle. Key 7 gives row 7/5 = 1 and column 7%5
     * = 2, so left 4000 and top 2000, the inverse of the numbering in loadZonesFromData.
     * Unselected entries are skipped, and the order follows the map's iteration.
     */
    private void collectAreas() {
        zoneBytes = new ArrayList<>();
        Map<Integer, Boolean> map = adapter.getSelectedMap();
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            Integer key = entry.getKey();
            Boolean value = entry.getValue();
            int x = key / 5;
            int y = key % 5;

            if (value) {
                int startX = y * 2000;
                int startY = x * 2000;
                int width = 2000;
                int height = 2000;
                AppLogger.dFormat(TAG, "setDetectAreas number:%d  left :%d top :%d , width:%d height:%d ", key, startX, startY, width, height);
                byte[] item = AVIOCTRLDEFs.ZoneRect.packRect4(startX, startY, width, height);
                zoneBytes.add(item);
            }
        }
    }

    /**
     * Builds commandData from mode and row, then sends it as type 804. The timeout starts and
     * changed is cleared before any branch, including the early return for an empty grid.
     */
    private void sendMotionSettings() {
        if (camera == null) return;
        startTimeout();
        changed = false;

        if (mode == 0) {
            collectAreas();
            // An empty grid is not sent; the method reports success, shows the empty-area toast
            // and returns.
            if(zoneBytes.size() > 0){
                hasZone = 0x01;
            } else {
                hasZone = 0x00;
                onSettingsSuccess();
                showToast(R.string.detection_area_empty);
                return;
            }
            excludeZone = 0x00;
            commandData = buildCommand(sensitivity, (byte)1, (byte)0, zoneBytes);
        } else {
            // Row 0 sends hasZone 0 along with whatever grid cells are selected.
            if(selectedIndex == 0){
                collectAreas();
                hasZone = 0x00;
                excludeZone = 0x00;
                commandData = buildCommand(sensitivity, (byte)0, (byte)0, zoneBytes);
            } else {
                hasZone = 0x01;
                if(selectedIndex == 1){
                    excludeZone = 0x00;
                } else {
                    excludeZone = 0x01;
                }

                // Polygon mode sends no rectangle list; the view's polygon bytes go through
                // buildFullCommand instead.
                if(isCustomMode()){
                    zoneBytes = null;
                    byte[] pointData = areaView.getPolygonsData();
                    commandData = buildFullCommand(sensitivity, hasZone, excludeZone, zoneBytes, pointData);
                } else {
                    collectAreas();
                    if(zoneBytes.size() > 0){
                        hasZone = 0x01;
                    } else {
                        hasZone = 0x00;
                    }
                    excludeZone = 0x00;
                    commandData = buildCommand(sensitivity, hasZone, (byte)0, zoneBytes);
                }

            }

        }
        camera.sendIOCtrl(804, commandData);
    }

    /**
     * Lays out a 14-byte header: resolution int 0, a constant short 1, the stored flags,
     * sensitivity, hasZone and excludeZone. A non-null list adds a short count plus 16 bytes per
     * zone, so three zones give 14 + 2 + 48 = 64 bytes; a null list gives 14 and an empty one 16.
     */
    public byte[] buildCommand(int mSensitivity, byte mHasZone, byte mExcludeZone, List<byte[]> mZones) {
        int pointsAndZonesLength = 0;
        int zoneCount = 0;
        if (mZones != null) {
            zoneCount = mZones.size();
            pointsAndZonesLength += 2 + 16 * zoneCount;
        }

        int resultLength = 4 + 2 + 2 + 4 + 1 + 1 + pointsAndZonesLength;
        byte[] result = new byte[resultLength];

        // header
        byte[] resolution = ByteConverter.intToBytesLE(0);
        byte[] flagsBytes = ByteConverter.shortToBytesLE((short)1);
        byte[] flags = ByteConverter.shortToBytesLE(this.flags);
        // sensitivity (4 bytes)
        byte[] sensitivityBytes = ByteConverter.intToBytesLE(mSensitivity);
        int offset = 0;
        System.arraycopy(resolution, 0, result, offset, 4);
        offset += 4;
        System.arraycopy(flagsBytes, 0, result, offset, 2);
        offset += 2;
        System.arraycopy(flags, 0, result, offset, 2);
        offset += 2;
        System.arraycopy(sensitivityBytes, 0, result, offset, 4);
        offset += 4;

        result[offset] = mHasZone;
        offset += 1;
        result[offset] = mExcludeZone;
        offset += 1;

        // zones
        if (pointsAndZonesLength > 0) {
            byte[] zoneCountBytes = ByteConverter.shortToBytesLE((short)zoneCount);
            System.arraycopy(zoneCountBytes, 0, result, offset, 2);
            offset += 2;
            short index = 0;
            for (byte[] zone: mZones){
                // Each zone is taken as exactly 16 bytes, as packRect4 produces, and written back
                // to back after the count.
                System.arraycopy((byte[])zone, 0, result, offset + index * 16, 16);
                index += 1;
            }
        }

        return result;
    }

    /**
     * Copies the buildCommand header and appends the polygon bytes right after it. With mZones
     * null, as sendMotionSettings passes, the base is 14 bytes and zoneCount is 1, so a 40-byte
     * polygon block gives a 56-byte buffer with the points at offset 14.
     */
    public byte[] buildFullCommand(int mSensitivity, byte mHasZone, byte mExcludeZone, List<byte[]> mZones, byte[] mPoints) {
        int pointsAndZonesLength = 0;
        int zoneCount = 1;
        if (mZones != null) {
            zoneCount = 2;
            pointsAndZonesLength += 16 * mZones.size();
        }

        if (mPoints != null) {
            pointsAndZonesLength += mPoints.length;
        }
        byte[] result = new byte[16 + pointsAndZonesLength];
        byte[] baseInfo = buildCommand(mSensitivity, mHasZone, mExcludeZone, mZones);
        if (baseInfo == null || baseInfo.length <= 0) {
            return result;
        }
        int offset = 0;
        System.arraycopy((byte[])baseInfo, 0, result, offset, baseInfo.length);
        offset += baseInfo.length;
        // the zone count overwrites bytes 6..7 of the header
        byte[] BytesIpAddr4 = ByteConverter.shortToBytesLE((short)zoneCount);
        System.arraycopy(BytesIpAddr4, 0, result, 6, 2);
        System.arraycopy(mPoints, 0, result, offset, mPoints.length);

        return result;
    }

    /**
     * Only the background changes here; addArea itself enforces the limit of five.
     */
    private void updateAddButton(int count) {
        if (count >= maxAreaCount) {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background_gray);
        } else {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void addArea() {
        // The limit is checked against the polygon view even in grid mode.
        if (areaView.getAreaCount() >= maxAreaCount) {
            return;
        }
        changed = true;
        if (isCustomMode()) {
            areaView.addArea();
        } else {
            // In grid mode, adding selects every cell.
            for (int i = 0; i < 25; i++) {
                selectedMap.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
        updateAddButton(areaView.getAreaCount());
    }

    private boolean isCustomMode() {
        return isAreaMode();
    }

    /**
     * Only an 8-byte reply is accepted; the state is the byte at index 4, and 1 means shown.
     */
    private void onReceiveDisplayAreaSwitchStatus(byte[] data){
        if(data == null || data.length != 8) return;

        int status = ByteConverter.bytesToInt(new byte[]{data[4]});
        AppLogger.i(TAG,"[onReceiveDisplayAreaSwitchStatus] state " + status);

        displayAreaSwitch.setChecked(status == 1);

    }

    /**
     * Order matters here. The layout is set first so initView finds its views, and camera plus
     * deviceFeature are set before initView because it reads both. A connected camera gets a live
     * config request; otherwise the cached motionDetect bytes are parsed.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();

        setContentView(R.layout.activity_detection_area);

        // The camera is looked up by the uuid extra and is null when not found; the camera calls
        // below check for that.
        camera = CameraHub.getInstance().findCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera != null) {
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
        }
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        initView();
        setupBackToolbar();
        if(null != camera && camera.isConnected()){
            camera.registerICameraListener(this);
            requestMotionConfig();
        } else {
            if(null != settingsInfo && null != settingsInfo.motionDetect){
                parseMotionConfig(settingsInfo.motionDetect);
            }
        }
    }

    @Override
    protected void onSettingsInit() {

    }

    /**
     * Stops the preview and detaches both listeners, so replies that arrive while paused are not
     * handled. The quit dialog is dismissed so it does not outlive the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        if (camera != null) {
            camera.unregisterCameraAVListener(null);
            camera.stopShow();
        }
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
    }

    /**
     * Returning false keeps the screen open and shows the save-or-quit dialog whenever edits are
     * unsaved.
     */
    @Override
    protected boolean canFinish() {
        if (changed) {
            showQuitDialog();
            return false;
        }
        return true;
    }

    /**
     * Re-registers the listener and restarts the stream, sending sendControl(0, 5) on every
     * resume. Video frames are forwarded to playerView.onAudioFrame, while sub-video and audio are
     * dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        if (camera != null) {
            camera.startShow();
            CameraControlSender sender = new CameraControlSender(camera);
            sender.sendControl(0, 5);
            camera.registerCameraAVListener(new OnICameraAVListener() {
                @Override
                public void receiveVideoData(AVFrames avFrames) {
                    playerView.onAudioFrame(avFrames);
                }

                @Override
                public void receiveSubVideoData(AVFrames avFrames) {

                }

                @Override
                public void receiveAudioData(AVFrames avFrames) {

                }
            });
        }
    }

    /**
     * Quit finishes without saving; save runs the same validation as the submit button.
     */
    private void showQuitDialog() {
        quitDialog = new CommonDialogBuilder(this)
                .withCustomLayout()
                .setTitle(R.string.detection_area_dialog)
                .setNegativeButton(R.string.detection_area_quit, this::onQuitClicked)
                .setPositiveButton(R.string.saved, this::onSaveClicked);
        quitDialog.showWithBlackTitle();
    }

    private void onSaveClicked(View view) {
        validateAndSave();
    }

}
