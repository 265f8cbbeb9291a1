/*
 * Lets the user view, add, switch on or off and delete a camera's timed actions, each a from/to
 * time with a state, a repeat value and an action code. On resume, or when the connection state
 * reaches 2, it sends a capability query. A 0x48b reply is parsed into TimeActionBean records and
 * swapped into the timeActions list on the main thread. That one list backs the adapter, is handed
 * to AddTimeActionActivity, and is sent whole through CameraHelper.setTimeActions on every toggle
 * or delete. In the adapter's edit mode, each bean's oldState works as a selection flag, where 1
 * means selected.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.TimeActionAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.Iterator;

public class LightTimesActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    public static final String TAG = "LightTimesActivity";
    public static final String EXTRA_POSITION = "add_time_action_bean_position";
    public static final String EXTRA_LIST = "add_time_action_bean_list";

    /**
     * Final because the adapter holds this same instance; it is only ever refilled in place with
     * clear and addAll, so the adapter always sees current contents.
     */
    private final ArrayList<TimeActionBean> timeActions = new ArrayList<>();
    private TimeActionAdapter adapter;
    private Camera camera;
    private DeviceItem deviceItem;
    private Button submitButton;
    private ImageButton selectButton;
    private ImageButton backButton;
    private ListView timeListView;
    private LinearLayout emptyLayout;
    private DeviceSettingsInfo deviceSettingsInfo;

    /**
     * Runs after initView in onCreate. Registering the listener routes camera replies to
     * receiveIOCtrlData and receiveUpdateConnectStates. If the settings extra is missing, camera
     * stays null.
     */
    private void getIntentData() {
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().findCamera(deviceSettingsInfo.uuid);
        if (camera != null)
            camera.registerICameraListenerAndConnect(this);
    }

    private void requestTimeData() {
        AppLogger.d(TAG, "LightTimeActivity.getTimeData ... ");
        CameraHelper.sendCapabilityQuery(camera);
    }

    /**
     * In edit mode the button is the delete button: it sends the list, and local removal waits for
     * the 0x488 reply in receiveIOCtrlData. Otherwise it opens the add screen with position -1,
     * capped at 10 entries; at 10 a toast shows and nothing opens.
     */
    private void onSubmitClick(View v) {
        if (adapter.isEditMode()) {
            CameraHelper.setTimeActions(camera, timeActions);
        } else {
            if (timeActions.size() >= 10) {
                ToastUtil.postToastRes(R.string.max_time_action_over);
                return;
            }
            openAddTimeAction(-1);
        }
    }

    /**
     * A size of 0 shows the empty layout and hides the list and the select button; any positive
     * size does the reverse.
     */
    private void updateViewVisibility(int size) {
        emptyLayout.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        timeListView.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        selectButton.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true for an empty list, because the loop body never runs.
     */
    private boolean isAllSelected() {
        for (TimeActionBean bean : timeActions) {
            if (bean.oldState != 1) return false;
        }
        return true;
    }

    /**
     * Reply layout: an 8-byte header with the entry count as a little-endian int at offset 4, then
     * entries of at least 20 bytes. Each entry holds an int size at 0, from
     * hour/minute/second/reserved at 4–7, the same for to at 8–11, a short state at 12, a short
     * repeat at 14 and an int action at 16. Null or short data still posts an empty list, which
     * clears the screen.
     */
    private void handlePresetPointsResp(byte[] data) {
        final ArrayList<TimeActionBean> parsed = new ArrayList<>();
        if (data == null || data.length < 8) {
            ThreadPool.runOnMainThread(() -> applyTimeActions(parsed));
            return;
        }
        int size = ByteConverter.readIntLE(data, 4);
        AppLogger.d(TAG, "LightTimeActivity.getPresetPointsResp.size = " + size);
        int offset = 8;
        for (int i = 0; i < size; i++) {
            // Stops when fewer than 20 bytes remain. Example: with 48 bytes and entries of size
            // 20, offsets 8 and 28 are read (28 is not above 28), then offset 48 breaks the loop.
            if (offset < 0 || offset > data.length - 20) {
                break;
            }
            TimeActionBean action = new TimeActionBean();
            action.size = ByteConverter.readIntLE(data, offset);
            action.from.hour = ByteConverter.readByte(data, offset + 4);
            action.from.minute = ByteConverter.readByte(data, offset + 5);
            action.from.second = ByteConverter.readByte(data, offset + 6);
            action.from.reserved = ByteConverter.readByte(data, offset + 7);
            action.to.hour = ByteConverter.readByte(data, offset + 8);
            action.to.minute = ByteConverter.readByte(data, offset + 9);
            action.to.second = ByteConverter.readByte(data, offset + 10);
            action.to.reserved = ByteConverter.readByte(data, offset + 11);
            action.state = ByteConverter.readShortLE(data, offset + 12);
            // Freshly loaded entries start unselected.
            action.oldState = 0;
            action.repeat = ByteConverter.readShortLE(data, offset + 14);
            action.action = ByteConverter.readIntLE(data, offset + 16);
            parsed.add(action);
            // Each entry's own size field sets the stride. A non-positive size, or one running
            // past the end, keeps this entry but ends the loop, so a size of 0 cannot repeat the
            // same offset forever.
            if (action.size <= 0 || action.size > data.length - offset) {
                break;
            }
            offset += action.size;
        }
        // The list swap and view updates are posted so they run on the main thread, whatever
        // thread delivers the reply.
        ThreadPool.runOnMainThread(() -> applyTimeActions(parsed));
    }

    /**
     * Position -1 means a new entry; any other value is the index of the entry to edit. The whole
     * list goes along as an extra.
     */
    private void openAddTimeAction(int position) {
        Intent intent = new Intent(this, AddTimeActionActivity.class);
        intent.putExtra(EXTRA_LIST, timeActions);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        startActivity(intent);
    }

    /**
     * Leaves edit mode and clears every selection flag; canFinish uses this so that back first
     * exits edit mode.
     */
    private void cancelSelection() {
        adapter.setEditMode(false);
        resetToolbar();
        for (TimeActionBean b : timeActions) b.oldState = 0;
        adapter.notifyDataSetChanged();
    }

    private void resetToolbar() {
        backButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_back_btn));
        selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_time_delete));
        submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.global_rounded_btn_background));
        submitButton.setText(R.string.add);
        submitButton.setEnabled(true);
        submitButton.setAlpha(1.0f);
        // Same visibility rule as updateViewVisibility: there is nothing to select when the list
        // is empty.
        selectButton.setVisibility(timeActions.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The delete button is enabled only while at least one entry has oldState 1; otherwise it is
     * disabled and dimmed to 0.4 alpha.
     */
    private void updateSubmitButton() {
        boolean hasSelected = false;
        for (TimeActionBean action : timeActions) {
            if (action.oldState == 1) {
                hasSelected = true;
                break;
            }
        }
        submitButton.setEnabled(hasSelected);
        submitButton.setAlpha(hasSelected ? 1.0f : 0.4f);
    }

    /**
     * Posted to the main thread because it is reached from receiveIOCtrlData. Unselected entries
     * are collected first, then timeActions is refilled in place so the adapter keeps its
     * reference.
     */
    private void deleteSelected() {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TimeActionBean> remaining = new ArrayList<>();
                for (TimeActionBean b : timeActions) {
                    if (b.oldState != 1) remaining.add(b);
                }
                timeActions.clear();
                timeActions.addAll(remaining);
                adapter.setEditMode(false);
                resetToolbar();
                updateViewVisibility(timeActions.size());
                refreshList();
            }
        });
    }

    private void initSelectButton() {
        selectButton = findViewById(R.id.toolbar_select);
        backButton = findViewById(R.id.back_toolbar);
        selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_time_delete));
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once in edit mode, this button toggles select-all: if every entry is selected it
                // clears all, otherwise it selects all. The first tap only enters edit mode and
                // restyles the submit button as red delete.
                if (adapter.isEditMode()) {
                    backButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_close_lockbell));
                    if (isAllSelected()) {
                        selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                        for (TimeActionBean b : timeActions) b.oldState = 0;
                    } else {
                        selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
                        for (TimeActionBean b : timeActions) b.oldState = 1;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setEditMode(true);
                    backButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_close_lockbell));
                    selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                    submitButton.setBackground(ResourceUtils.getDrawable(R.drawable.global_rounded_btn_red_background));
                    submitButton.setText(R.string.message_delete_selected);
                }
                // Recomputes whether delete is enabled from the selection just changed.
                if (adapter.isEditMode()) {
                    updateSubmitButton();
                }
            }
        });
    }

    @Override
    protected void initView() {
        emptyLayout = findViewById(R.id.ll_data_empty);
        initSelectButton();

        // The adapter is built on the same list instance this activity mutates.
        adapter = new TimeActionAdapter(timeActions, this);
        adapter.setOnItemActionListener(new TimeActionAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                AppLogger.d(TAG, "position = " + position);
                // Taps are ignored in edit mode; the bounds check drops positions outside the
                // current list.
                if (!adapter.isEditMode()) {
                    if (position > -1 && position < timeActions.size()) {
                        openAddTimeAction(position);
                    }
                }
            }

            @Override
            public void onStateChanged(int position, boolean isChecked) {
                if (position > -1 && position < timeActions.size()) {
                    // Flipping a switch sets state to 1 or 0, clears the selection flag and at
                    // once sends the full list to the camera.
                    timeActions.get(position).state = (short) (isChecked ? 1 : 0);
                    timeActions.get(position).oldState = 0;
                    CameraHelper.setTimeActions(camera, timeActions);
                }
            }

            @Override
            public void onSelectChanged(int position, boolean isChecked) {
                if (position > -1 && position < timeActions.size()) {
                    if (isChecked) {
                        timeActions.get(position).oldState = 1;
                        // The header icon shows "all selected" only when this check completed the
                        // set.
                        if (isAllSelected()) {
                            selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
                        } else {
                            selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                        }
                    } else {
                        timeActions.get(position).oldState = 0;
                        selectButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_common_unselected));
                    }
                    updateSubmitButton();
                }
            }
        });
        timeListView = findViewById(R.id.time_list);
        timeListView.setAdapter(adapter);

        submitButton = findViewById(R.id.detection_area_submit);
        submitButton.setOnClickListener(this::onSubmitClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_times);
        initView();
        // Comes after initView so the adapter and views exist before the listener can deliver
        // replies that use them.
        getIntentData();
        setupBackToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null)
            camera.unregisterICameraListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.d(TAG, "CameraHelper.onResume camera = " + camera);
        if (camera != null) {
            AppLogger.d(TAG, "CameraHelper.onResume camera.isConnected() = " + camera.isConnected());
            // When already connected, query now. Otherwise connect, and receiveUpdateConnectStates
            // starts the query at state 2.
            if (camera.isConnected()) {
                requestTimeData();
            } else {
                camera.connect();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int command, byte[] data) {
        // 0x48b carries the action list. Command 1 is a result reply with a type int at 0 and a
        // result int at 4; only type 0x488 is handled.
        if (command == 0x48b) {
            handlePresetPointsResp(data);
        } else if (command == 1) {
            int type = ByteConverter.readIntLE(data, 0);
            int result = ByteConverter.readIntLE(data, 4);
            if (type == 0x488) {
                AppLogger.d(TAG, "CameraHelper.TCI_CMD_SET_TIMER_TASK result = " + result);
                // Outside edit mode, for example after a switch toggle, the result is only logged.
                // In edit mode, result 0 removes the selected entries locally; any other value
                // toasts and keeps them.
                if (adapter.isEditMode()) {
                    if (result != 0) {
                        ToastUtil.postToastRes(R.string.camera_send_failed);
                    } else {
                        deleteSelected();
                    }
                }
                AppLogger.d(TAG,
                        ResourceUtils.getString(result == 0 ? R.string.add_success : R.string.ap_add_deivce_error));
            }
        }
    }

    @Override
    protected void onSettingsInit() {
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.d(TAG, "LightTimeActivity.receiveUpdateConnectStates ... state = " + state);
        if (state == 2) {
            requestTimeData();
        }
    }

    @Override
    protected boolean canFinish() {
        // Back in edit mode only cancels the selection and stays on the screen; otherwise the
        // listener is unregistered before finishing.
        if (adapter.isEditMode()) {
            cancelSelection();
            return false;
        } else {
            if (camera != null)
                camera.unregisterICameraListener(this);
            return true;
        }
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Always reached through a main-thread post from handlePresetPointsResp; replaces the contents
     * in place and refreshes visibility.
     */
    private void applyTimeActions(ArrayList<TimeActionBean> list) {
        timeActions.clear();
        timeActions.addAll(list);
        updateViewVisibility(timeActions.size());
        refreshList();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
