/*
 * A bottom-sheet dialog over the live view for managing preset points, with a PTZ control, a
 * three-column grid of points and a multi-select delete mode. setCamera registers it as the
 * camera's listener. A list reply then replaces the grid and the stored points, a PTZ position
 * reply is kept in pos for new points, and a set-preset reply refreshes lens capture and resets
 * the delete-mode buttons. Adding a point goes from a grid tap, to a naming dialog filled with a
 * snapshot, to addPresetPoint, which sends and persists it. initView must run before setCamera or
 * setPtzTouchListener, since it creates the adapter and picks ptzControl.
 */
package com.tg.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldefen.view.BaseBottomSheetDialog;
import com.zaldefen.view.PtzView;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.media.OnICameraListener;
import com.tg.lamp.view.PtzDirectionView;

import java.util.List;
import java.util.Objects;

public class PrePositionDialog extends BaseBottomSheetDialog implements OnICameraListener, PrePositionAdapter.PositionListener {
    /**
     * Preset type from the last list reply, echoed back when points are added or deleted.
     */
    private short pspType;
    private PrePositionAdapter adapter;
    private ImageView delButton;
    private PtzView ptzControl;
    private TextView cancelButton;
    private TextView submitButton;
    private Camera camera;
    /**
     * Last PTZ position reported by the device. It stays null until one arrives, and new points
     * copy their coordinates from it.
     */
    private AVIOCTRLDEFs.Vector3f pos;
    /**
     * Frame captured when the naming dialog opens, then reused as the saved point image when the
     * name is confirmed.
     */
    private Bitmap snapshotBitmap;

    /**
     * The feature goes to the base class as its data, which initView checks when it picks the PTZ
     * control.
     */
    public PrePositionDialog(@NonNull Context context, DeviceFeature deviceFeature, @NonNull DialogInterface.OnDismissListener onDismissListener) {
        super(context, null, deviceFeature);
        dialog.setOnDismissListener(onDismissListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pre_position;
    }

    @Override
    protected void initView(@NonNull View view) {
        delButton = view.findViewById(R.id.bottom_sheet_pre_position_del_btn);
        cancelButton = view.findViewById(R.id.bottom_sheet_pre_position_del_cancel);
        submitButton = view.findViewById(R.id.bottom_sheet_pre_position_del_submit);
        final PtzControlView ptzControlView = view.findViewById(R.id.pre_position_control);
        final PtzDirectionView ptzDirectionViewHorizontal = view.findViewById(R.id.ptz_horizontal_control);
        final PtzDirectionView ptzDirectionViewVertical = view.findViewById(R.id.ptz_vertical_control);
        if (data instanceof DeviceFeature feature) {
            if (DeviceFeatureHelper.isVerticalOnly(feature)) {
                ptzControl = ptzDirectionViewVertical;
            } else if (DeviceFeatureHelper.isHorizontalOnly(feature)) {
                ptzControl = ptzDirectionViewHorizontal;
            } else {
                ptzControl = ptzControlView;
            }
            ptzControl.setClickable(true);
        } else {
            ptzControl = ptzControlView;
            ptzControl.setClickable(true);
            ptzControl.setImageView(R.mipmap.ptz_control_bg_new);
        }
        ptzControl.setVisibility(View.VISIBLE);
        dialog.setContentView(view);
        RecyclerViewGridLayoutManager layoutManager = new RecyclerViewGridLayoutManager(context, 3);
        RecyclerView recyclerView = view.findViewById(R.id.pre_position_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DensityUtils.dpToPx(context, 10)));
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(0, DensityUtils.dpToPx(context, 10)));
        ((DefaultItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        // A dim amount of 0 leaves the live video behind the sheet at full brightness.
        window.setDimAmount(0f);
        adapter = new PrePositionDialogAdapter(context, this);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.bottom_sheet_pre_position_back).setOnClickListener(this::onBackClick);
        setListeners();
    }

    private void onBackClick(View v) {
        dialog.dismiss();
    }

    private void setListeners() {
        delButton.setOnClickListener(this::onDeleteModeClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        submitButton.setOnClickListener(this::onSendClick);
    }

    @Override
    public void receiveIOCtrlData(int sType, @NonNull byte[] data) {
        // A list reply stores its preset type straight away, but the grid is rebuilt on the main
        // thread.
        if (sType == 1107) {
            pspType = CameraHelper.getPosType(data);
            ThreadPool.runOnMainThread(() -> this.onPresetListData(data));
        } else if (sType == 1035) {
            // The position is stored on the calling thread, with no UI update; it is read only
            // when a point is added.
            pos = CameraHelper.parsePtzPosition(data);
        } else if (sType == 1) {
            int command = CameraHelper.parseCommandCode(data);
            int result = CameraHelper.parseCommandResult(data);
            // Only replies to command 1108 are handled. They toast the result, ask again for lens
            // and zoom capture, and update the buttons on the main thread.
            if (command == 1108) {
                ToastUtil.postToastRes(result == 0 ? R.string.camera_send_completed : R.string.camera_send_failed);
                AppLogger.d("PrePositionAdapter", "command == AVIOCTRLDEFs.TCI_CMD_SET_PSP");
                CameraHelper.requestLensZoomCapture(camera);
                ThreadPool.runOnMainThread(() -> this.onSetPresetDone(result));
            }
        }
    }

    private void onSetPresetDone(int result) {
        updateButtons(result);
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {
        if (context instanceof CameraViewActivity) {
            ((CameraViewActivity) context).receiveUpdateConnectStates(connectState);
        }
    }

    @Override
    public void onPositionClick(int num) {
        if (camera.isConnected()) {
            showAddPresetDialog();
        } else {
            ToastUtil.postToastRes(R.string.camera_send_failed);
        }
    }

    @Override
    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void show() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
        ConstraintLayout layout = dialog.findViewById(R.id.pre_position_layout);
        if (layout != null) {
            BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from((View) layout.getParent());
            Resources resources = dialog.getContext().getResources();
            int playerHeight = (int) resources.getDimension(R.dimen.player_height);
            int screenHeight = resources.getDisplayMetrics().heightPixels;
            Math.ceil(dialog.getContext().getResources().getDisplayMetrics().density * 25f);
            int height = screenHeight - playerHeight;
            bottomSheetBehavior.setHideable(false);
            bottomSheetBehavior.setPeekHeight(height);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                layout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * ptzControl must already be set by initView, whereas setPtzCommandEnabled below allows it to
     * be null.
     */
    public void setPtzTouchListener(@NonNull PtzView.OnPtzTouchListener ptzTouchListener) {
        ptzControl.setOnPtzControlTouchListener(ptzTouchListener);
    }

    public void setPtzCommandEnabled(boolean enabled) {
        if (ptzControl != null) {
            // LOGIC: 设置指令发送状态。
            ptzControl.setSendPTZCmd(enabled);
        }
    }

    /**
     * Registering this dialog routes the camera's replies to receiveIOCtrlData. Cached points for
     * the uid are loaded from JSON, so the grid is filled before the device list arrives.
     */
    public void setCamera(@NonNull Camera camera) {
        this.camera = camera;
        camera.registerICameraListener(this);
        adapter.loadPointsFromJson(camera.uid);
        adapter.setCamera(camera);
        if (camera.isConnected()) {
            CameraHelper.requestLensZoomCapture(camera);
        }
    }

    private void onPresetListData(@NonNull byte[] data) {
        loadPresetList(data);
    }

    /**
     * Every point takes camera.uid, then replaces both the adapter list and the stored list, and
     * edit mode is left. An empty list also ends delete mode and hides the delete button;
     * otherwise the button and the PTZ control are shown.
     */
    private void loadPresetList(@NonNull byte[] data) {
        List<DevicePresetPoints> devicePresetPoints = CameraHelper.parsePresetPoints(data, false);
        for (DevicePresetPoints p : devicePresetPoints) {
            p.uuid = camera.uid;
        }
        adapter.setPoints(devicePresetPoints);
        ObjectBoxUtil.replacePresetPoints(devicePresetPoints, camera.uid);
        adapter.setEditMode(false);
        if (adapter.getPoints().size() == 0) {
            exitDeleteMode();
            delButton.setVisibility(View.GONE);
        } else {
            delButton.setVisibility(View.VISIBLE);
            ptzControl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionChanged() {
        if (adapter.isEditMode()) {
            if (adapter.getSelectedPoints().size() > 0) {
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onDeleteModeClick(View v) {
        // Entering delete mode does nothing when there are no points. Otherwise it swaps the
        // delete button for cancel and starts with an empty selection.
        if (adapter.getPoints().size() == 0) {
            return;
        }
        cancelButton.setVisibility(View.VISIBLE);
        delButton.setVisibility(View.GONE);
        adapter.setEditMode(true);
        adapter.clearSelectedPoints();
    }

    private void onSendClick(View v) {
        // Only sends the selected points with pspType. The buttons change later, when the
        // set-preset reply reaches updateButtons.
        if (!camera.isConnected()) {
            ToastUtil.postToastRes(R.string.camera_send_failed);
            return;
        }
        List<DevicePresetPoints> selectedPoints = adapter.getSelectedPoints();
        CameraHelper.setPresetPoints(camera, pspType, selectedPoints);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showAddPresetDialog() {
        CameraHelper.requestZoomOrLenses(camera);
        PrePositionCreateDialog presetDialog = new PrePositionCreateDialog(context).create(adapter.getModeKey());
        String language = LanguageUtils.getLanguage(context);
        int index = adapter.getPoints().size() + 1;
        if (StringUtil.equalsIgnoreCaseNullSafe(adapter.getModeKey(), "mode_switch")) {
            index = adapter.getNewPointNum();
        }
        String openMessagePlayAddress = context.getResources().getString(R.string.message_play_address);
        String title = openMessagePlayAddress + index;
        if (!StringUtil.isEmpty(language) && language.equals("zh-cn")) {
            title = String.valueOf(index);
        }
        presetDialog.setNameText(title);
        // The snapshot comes from the player texture only when the host is a CameraViewActivity.
        // Otherwise snapshotBitmap keeps its earlier value.
        if (context instanceof CameraViewActivity) {
            snapshotBitmap = ((CameraViewActivity) context).getPlayerView().getTextureViewBmp();
            if (snapshotBitmap != null) {
                presetDialog.setImage(snapshotBitmap);
            }
        }
        presetDialog.setListener(this::addPresetPoint);
        presetDialog.show();
    }

    private void addPresetPoint(String name) {
        // The point number always comes from getNewPointNum, whatever number the suggested title
        // showed. The point is added, its rounded snapshot is saved, and the grid is redrawn
        // before it is sent with the mode. The whole list is then persisted.
        if (camera.isConnected()) {
            DevicePresetPoints prePosition = new DevicePresetPoints();
            prePosition.name = name;
            prePosition.pos = pos;
            prePosition.num = adapter.getNewPointNum();
            AppLogger.d("PrePositionAdapter", "add  prePosition.num ==== " + prePosition.num);
            if (pos != null) {
                prePosition.x = pos.x;
                prePosition.y = pos.y;
                prePosition.z = pos.z;
            }
            prePosition.uuid = camera.uid;
            adapter.addPoint(prePosition);
            adapter.savePointImage(ImageLoader.roundBitmap(snapshotBitmap, false), prePosition);
            adapter.notifyDataSetChanged();
            AppLogger.d("PrePositionAdapter", "pspType ==== " + pspType);
            CameraHelper.setPresetPointWithMode(camera, pspType, prePosition);
            ObjectBoxUtil.replacePresetPoints(adapter.getPoints(), camera.uid);
        } else {
            ToastUtil.postToastRes(R.string.camera_send_failed);
        }
    }

    private void onCancelClick(View v) {
        // Cancelling brings back the delete button and leaves edit mode, with the PTZ control
        // visible.
        delButton.setVisibility(View.VISIBLE);
        exitDeleteMode();
    }

    private void exitDeleteMode() {
        cancelButton.setVisibility(View.GONE);
        adapter.setEditMode(false);
        ptzControl.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only on success while in edit mode. If every point was selected, none remain, so the
     * delete button stays hidden; for example, 3 points with 3 selected hides it, while 2 of 3
     * shows it. Edit mode itself is not switched off here; loadPresetList does that when a list
     * arrives.
     */
    private void updateButtons(int result) {
        if (result == 0) {
            if (adapter.isEditMode()) {
                cancelButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                ptzControl.setVisibility(View.VISIBLE);
                if (adapter.getPoints().size() == adapter.getSelectedPoints().size()) {
                    delButton.setVisibility(View.GONE);
                } else {
                    delButton.setVisibility(View.VISIBLE);
                }
                adapter.clearSelectedPoints();
            }
        }
    }

    /**
     * A grid layout manager that catches an IndexOutOfBoundsException during layout and prints it,
     * rather than letting the layout pass fail.
     */
    public static class RecyclerViewGridLayoutManager extends GridLayoutManager {
        public RecyclerViewGridLayoutManager(@NonNull Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
