/*
 * Shows a camera's preset points in a list, moves the camera to a point when its row is tapped,
 * and opens a per-row menu to add, delete or mark a point for tracking. Device replies come in
 * through receiveIOCtrlData. List replies and preset-set results are posted to the main thread
 * before they reach the adapter. A preset list is stamped with the camera uid, handed to the
 * adapter with the stored maximum preset count, and written to local ObjectBox storage. Each
 * constructor runs initView, which creates the adapter. setCamera must then run before replies or
 * menu actions, because several paths read camera without a null check.
 */
package com.tg.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.ThreadPool;
import com.tg.app.R;
import com.tg.app.adapter.PrePositionCruiseAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrePositionCruiseControlView extends PrePositionControlView {
    private static final String TAG = PrePositionCruiseControlView.class.getSimpleName();

    private PrePositionCruiseAdapter adapter;
    /**
     * Built once from a method reference, so every popup menu sends its button clicks to
     * onPresetButtonClick.
     */
    private final PresetMenuPopup.ItemActionListener actionListener = this::onPresetButtonClick;

    public PrePositionCruiseControlView(Context context) {
        super(context);
        initView(context);
    }

    public PrePositionCruiseControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrePositionCruiseControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Hands the uid and the camera to the adapter. When the link is already up, it also asks the
     * device for its lens and zoom capture.
     */
    @Override
    public void setCamera(@NonNull Camera camera) {
        this.camera = camera;
        adapter.setUid(camera.uid);
        adapter.setCamera(camera);
        if (camera.isConnected()) {
            CameraHelper.requestLensZoomCapture(camera);
        }
    }

    /**
     * The layout is inflated without a parent and then added, so the root gets this view's default
     * layout params. The rl_bkg background is hidden in this list form.
     */
    @Override
    public void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.layout_pre_position_curise_ctl, null);
        this.addView(root);
        ListView listView = root.findViewById(R.id.pre_position_recyclerview);
        adapter = new PrePositionCruiseAdapter(context, this);
        View bkg = root.findViewById(R.id.rl_bkg);
        bkg.setVisibility(GONE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Only resume refreshes the adapter; pause has nothing to stop.
     */
    @Override
    public void onResume() {
        adapter.refresh();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void receiveIOCtrlData(int sType, @NonNull byte[] data) {
        AppLogger.d(TAG, "type = " + sType);
        // The list reply also carries the preset type. pspType keeps it and echoes it back when
        // points are sent or deleted. When watch positions are enabled, the current watch position
        // is requested too, so the list and the marked row stay in step.
        if (sType == 1107) {
            pspType = CameraHelper.getPosType(data);
            AppLogger.d(TAG, "pspType1 = " + pspType);
            if (watchPosEnabled) {
                CameraHelper.requestWatchPos(camera);
            }
            // Parsing and the adapter update run on the main thread, because the adapter drives
            // the ListView.
            ThreadPool.runOnMainThread(() -> this.onPresetListData(data));
        } else if (sType == 1113) {
            // Both ints are little-endian. The one at byte offset 4 is the watched point number,
            // and the one at offset 8 is kept in watchPosNum. A number of -1, or one not in the
            // list, leaves the adapter unchanged.
            int num = ByteConverter.readIntLE(data, 4);
            this.watchPosNum = ByteConverter.readIntLE(data, 8);
            AppLogger.d(TAG, "num = " + num + ", times = , adapter.isExistDevicePresetPoints(num) = " + adapter.hasPoint(num));
            if (num != -1) {
                if (adapter.hasPoint(num)) {
                    adapter.setWatchPosition(num, watchPosNum);
                }
            }
        } else if (sType == 1) {
            // A generic command reply. Only codes 1108 and 1110 are handled here, and both show a
            // sent or failed toast based on result 0.
            int command = CameraHelper.parseCommandCode(data);
            int result = CameraHelper.parseCommandResult(data);
            if (command == 1108 || command == 1110) {
                ToastUtil.postToastRes(result == 0 ? R.string.camera_send_completed : R.string.camera_send_failed);
                if (command == 1108) {
                    // A 1108 result is finished on the main thread by onPresetSetResult.
                    ThreadPool.runOnMainThread(() -> this.onPresetSetResult(result));
                } else {
                    // NOTE: request latest watch position infos
                    AppLogger.d(TAG, "adapter.getWatchPosNumber() = " + adapter.getWatchPosNum());
                    // After 1110, the adapter's own watch number and times are applied again. The
                    // watch position is then requested from the device to confirm them.
                    if (watchPosEnabled) {
                        int num = adapter.getWatchPosNum();
                        watchPosNum = adapter.getWatchTimes();
                        adapter.setWatchPosition(num, watchPosNum);
                        CameraHelper.requestWatchPos(camera);
                    }
                }
            }
        }
    }

    private void onPresetListData(byte[] data) {
        loadPresetList(data);
    }

    /**
     * When camera is null the parsed uuid is kept; otherwise every point takes camera.uid.
     */
    private void loadPresetList(byte[] data) {
        List<DevicePresetPoints> devicePresetPoints = CameraHelper.parsePresetPoints(data, false);
        AppLogger.d(TAG, "size =" + devicePresetPoints.size());
        if (devicePresetPoints.size() > 0) {
            for (DevicePresetPoints p : devicePresetPoints) {
                p.uuid = camera != null ? camera.uid : p.uuid;
                AppLogger.d(TAG, "num =" + p.num);
            }
        }
        // The maximum preset count comes from the first DeviceSettingsInfo whose uuid matches
        // case-sensitively. It falls back to 0 when the box is missing or no row matches, and it
        // is set before the points.
        Box<DeviceSettingsInfo> box = ObjectBoxUtil.getDeviceSettingsInfoBox();
        if (box != null) {
            QueryBuilder<DeviceSettingsInfo> builder = box.query().equal(DeviceSettingsInfo_.uuid, camera.uid, QueryBuilder.StringOrder.CASE_SENSITIVE);
            DeviceSettingsInfo info = builder.build().findFirst();
            adapter.setMaxPresetPoint(info != null ? info.maxPresetPoint : 0);
        } else {
            adapter.setMaxPresetPoint(0);
        }
        adapter.setPoints(devicePresetPoints);
        if (camera != null) {
            ObjectBoxUtil.replacePresetPoints(devicePresetPoints, camera.uid);
        }
    }

    /**
     * index is the zero-based row, and device point numbers start at 1, so row 0 becomes point 1.
     * The point gets an empty name and the inherited position's coordinates, which stay at their
     * defaults when position is null. It is added locally, sent, and then the whole adapter list
     * is persisted.
     */
    private void setPrePosition(final int index) {
        if (camera != null && camera.isConnected()) {
            DevicePresetPoints prePosition = new DevicePresetPoints();
            prePosition.name = "";
            prePosition.pos = position;
            prePosition.num = index + 1;
            if (position != null) {
                prePosition.x = position.x;
                prePosition.y = position.y;
                prePosition.z = position.z;
            }
            prePosition.uuid = camera.uid;
            adapter.addPoint(prePosition);
            AppLogger.d(TAG, "pspType = " + pspType);
            CameraHelper.sendPresetPoint(camera, pspType, prePosition);
            ObjectBoxUtil.replacePresetPoints(adapter.getPoints(), camera.uid);
        } else {
            ToastUtil.postToastRes(R.string.camera_send_failed);
        }
    }

    /**
     * The camera moves only when the row's adapter state is non-zero, using PTZ command 12 with
     * point number index + 1. The success toast follows after 100 ms, whatever the device answers.
     */
    private void setPrePositionFromClickItem(final int index) {
        int presetState = getPresetState(index);
        if (presetState != 0) {
            Camera camera = this.camera;
            if (camera == null || !camera.isConnected()) {
                return;
            }
            camera.sendPTZCMD(12, 0, (byte) (index + 1));
            ThreadPool.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.postToastRes(R.string.operation_successful);
                }
            }, 100L);
        }
    }

    /**
     * Reads the global "device_track_no" as an int. When it is -1 or positive, deletion is refused
     * while two or fewer points remain; for example, with 2 points the tip toast shows and nothing
     * is sent. Otherwise the point is removed from the adapter, and a one-element list is sent
     * through setPresetPoints with pspType.
     */
    protected void deletePresetPoint(int num) {
        if (camera.isConnected()) {
            int channelNo = (int) AppGlobals.getInstance().getGlobalObject("device_track_no");
            if (channelNo == -1 || channelNo > 0) {
                if (adapter.getPoints().size() <= 2) {
                    ToastUtil.postToastRes(R.string.delete_preposition_tip);
                    return;
                }
            }
            adapter.removePoint(num);
            List<DevicePresetPoints> deleteList = new ArrayList<>();
            deleteList.add(adapter.getPoint(num));
            CameraHelper.setPresetPoints(camera, pspType, deleteList);
        } else {
            ToastUtil.postToastRes(R.string.camera_send_failed);
        }
    }

    /**
     * The watched number is read before the reload, because the reload can drop that point. On
     * success the adapter reloads and the list is persisted. If a watched point is set (not -1)
     * but no longer in the list, tracking is reset with -1 and times 0.
     */
    private void onPresetSetResult(int result) {
        int num = adapter.getWatchPosNum();
        int times = 0;

        refreshAdapter(result);
        if (result == 0) {
            ObjectBoxUtil.replacePresetPoints(adapter.getPoints(), camera.uid);
        }

        if (num != -1) {
            if (!adapter.hasPoint(num)) {
                CameraHelper.setPtzTrack(camera, 0, -1, times);
            }
        }

        AppLogger.d(TAG, "num = " + num + ", times = , isExistDevicePresetPoints(num) = " + adapter.hasPoint(num));
    }

    private void refreshAdapter(int result) {
        if (result == 0) {
            adapter.reloadPoints();
        }
    }

    /**
     * num is zero-based and is sent as num + 1. Menu action 2 passes -2, so both the adapter and
     * setPtzTrack get -1, the same value onPresetSetResult uses to reset tracking.
     */
    private void updatePresetPoint(int num, int times) {
        if (camera != null && camera.isConnected()) {
            adapter.setWatchPosition(num + 1, times);
            CameraHelper.setPtzTrack(camera, 0, num + 1, times);
        }
    }

    @Override
    public void onItemMenuRequest(int position) {
        showPresetMenu(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showPresetMenu(int position) {
        // The popup is given the row and its adapter state, so it can choose which actions to
        // offer.
        PresetMenuPopup menu = new PresetMenuPopup(context).init(position, getPresetState(position));
        menu.setListener(actionListener);
        menu.show();
    }

    /**
     * Button tv2 deletes the row. For tv3, action 0 adds a point at this row, action 1 makes this
     * row the tracked point with the current watchPosNum, and action 2 resets tracking.
     */
    private void onPresetButtonClick(View v, int position, int action) {
        int viewId = v.getId();
        if (viewId == R.id.tv2) {
            deletePresetPoint(position);
        } else if (viewId == R.id.tv3) {
            if (action == 0) {
                setPrePosition(position);
            } else if (action == 1) {
                updatePresetPoint(position, watchPosNum);
            } else if (action == 2) {
                updatePresetPoint(-2, watchPosNum);
            }
        }
    }

    private int getPresetState(int position) {
        return adapter.getState(position);
    }

    private void onItemClick(AdapterView adapterView, View view, int position, long id) {
        setPrePositionFromClickItem(position);
    }
}
