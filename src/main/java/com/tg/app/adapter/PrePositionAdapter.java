/*
 * Drives a RecyclerView grid of up to six camera preset positions, where each preset row shows a
 * saved thumbnail, a 1-based slot number, an optional name and a checkbox, and spare slots show an
 * add tile. In preview mode a tap sends the camera to that preset through CameraHelper and
 * highlights it. In edit mode taps toggle membership in selectedPoints, which removeSelectedPoints
 * later drops from points. The constructor sizes items and publishes an arrival callback through
 * AppGlobals; when it fires, the current video frame is saved as that preset's thumbnail and the
 * list redraws. setCamera has to be called before any preview-mode tap, because the click handler
 * dereferences camera.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.DensityUtils;
import com.tg.app.R;
import com.tg.app.activity.base.CameraBaseActivity;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.PrePositionCallbacks;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 预设位的列表适配器
 */

public class PrePositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Both keys are compared case-insensitively with getModeKey(), which decides callback
     * registration, toast wording, name visibility and the tracking badge.
     */
    public static final String MODE_DIALOG_KEY = "mode_dialog"; // 相机浮层的弹窗
    public static final String MODE_SWITCH_KEY = "mode_switch"; // 多预设位的切换展示
    public static final String TAG = "PrePositionAdapter";
    public static final float BORDER_WIDTH_DP = 2f;
    /**
     * Static so the static view holders can read them; every adapter constructor overwrites both
     * in dp, so the most recently built adapter sizes all holders created afterwards.
     */
    public static int itemWidth = 110;
    public static int itemHeight = 67;

    protected final Context context; // 上下文
    protected final List<DevicePresetPoints> points = new ArrayList<>(); // 预设位列表
    /**
     * Membership is checked with contains and remove, so the equality of DevicePresetPoints
     * decides whether a point counts as selected.
     */
    protected final List<DevicePresetPoints> selectedPoints = new ArrayList<>(); // 已选择的预设位列表
    protected final PositionListener listener; // 预设位的监听器
    protected boolean editMode = false; // 编辑模式，默认普通模式
    /**
     * Only stored and returned through getWatchTimeout; it goes back to 30 whenever tracking is
     * cleared.
     */
    protected int watchTimeout = 30; // 跟踪超时时间
    protected int watchPosNum = -1; // 跟踪的预设位编号，-1 表示没有跟踪
    protected Camera camera; // 关联的相机
    /**
     * Adapter position of the preset last tapped in preview mode; entering edit mode resets it to
     * -1.
     */
    protected int selectedPosition = -1; // 已选择的预设位索引

    public static final int VIEW_TYPE_ADD = 0; // 添加按钮的类型
    public static final int VIEW_TYPE_ITEM = 1; // 预设位的类型

    /**
     * getModeKey() is virtual, so a subclass override already runs during this constructor; it
     * returns a constant, so no subclass field is needed yet.
     */
    public PrePositionAdapter(Context context, PositionListener listener) {
        this.context = context;
        this.listener = listener;
        // 计算 Item 尺寸
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Screen width in px minus 44dp of margins, converted back to dp and split into three
        // columns; e.g. a 360dp screen gives (360 - 44) / 3 = 105dp wide and 105 * 67 / 110 = 63dp
        // high after integer truncation.
        width = (int) DensityUtils.pxToDp(context, width - DensityUtils.dpToPx(context, 32 + 12));
        itemWidth = width / 3;
        itemHeight = itemWidth * 67 / 110;
        AppLogger.d(TAG, "Width = " + itemWidth + ", height = " + itemHeight);

        // 到达预设位之后的回调
        PositionCallback callback = num -> dispatchPositionSelected(context, num);
        // 注册多预设位的回调，根据使用场景不同，注册不同的回调
        if (StringUtil.equalsIgnoreCaseNullSafe(getModeKey(), PrePositionAdapter.MODE_SWITCH_KEY)) { // 多预设位的切换展示
            // The callback is published under a tag rather than handed to the camera, so whatever
            // fetches it by that tag reaches dispatchPositionSelected.
            AppGlobals.getInstance().putGlobalObject(PrePositionFragmentAdapter.FRAGMENT_TAG, callback);
        } else { // 相机浮层的弹窗
            AppGlobals.getInstance().putGlobalObject(PrePositionDialogAdapter.DIALOG_TAG, callback);
        }

        // CS2 注册预设位回调
        if (context instanceof CameraViewActivity) {
            // Only a CameraViewActivity context gets CS2 callbacks registered; this local camera
            // is separate from the field set by setCamera.
            Camera camera = ((CameraBaseActivity)context).getCamera();
            if (camera instanceof Cs2Camera) {
                PrePositionCallbacks.registerCallback((Cs2Camera) camera);
            }
        }
    }

    /**
     * 加载预设位图片
     *
     * @param point 预设位
     * @return 图片
     */
    private Bitmap loadBitmap(DevicePresetPoints point) {
        // A null result, from an empty file name or from the thumbnail cache, makes
        // bindPositionItem fall back to the default background.
        String fileName = point.getFileName(camera);
        if (!StringUtil.isEmpty(fileName)) {
            // 获取图片
            return LocalThumbnailUtils.getInstance().getBitmap(fileName);
        }
        return null;
    }

    /**
     * 绑定预设位
     */
    private void bindPositionItem(@NonNull PrePositionViewHolder holder, int positionIndex) {
        // This is only reached for item-type holders, so even the fragment subclass, which looks
        // points up by number, finds a point here.
        final DevicePresetPoints point = (getPoint(positionIndex));
        // 获取图片
        final Bitmap b = loadBitmap(point);
        AppLogger.d(TAG, "position = " + point.num);
        AppLogger.d(TAG, "position = " + positionIndex);
        AppLogger.d(TAG, "position.name = " + point.name);
        AppLogger.d(TAG, "b = " + b);
        String modeKey = getModeKey();
        if (b != null) {
            holder.imageView.setImageBitmap(b);
        } else {
            holder.imageView.setImageResource(R.mipmap.fragment_pre_position_item_bg);
        }

        // 加载名称
        if (!StringUtil.isEmpty(point.name)) {
            holder.nameText.setText(point.name);
        } else {
            holder.nameText.setText("");
        }

        // 设置编号
        holder.numberText.setText(String.valueOf(positionIndex + 1));
        // 设置复选框（是否选择）
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedPoints.contains(point));
        // Holders are recycled, so every other binding clears the selected flag explicitly; the
        // highlight border is only applied to the preview-mode selection.
        if (!editMode && selectedPosition == positionIndex) {
            if (holder.imageView instanceof SelectableRoundedImageView) {
                holder.imageView.setSelected(true);
                setBorderWidth( (SelectableRoundedImageView)holder.imageView, BORDER_WIDTH_DP);
            }
        } else {
            holder.imageView.setSelected(false);
        }

        // 当前预设点是否跟踪
        boolean selected = StringUtil.equalsIgnoreCaseNullSafe(modeKey, MODE_SWITCH_KEY) && watchPosNum == point.num;

        // 跟踪提示显示
        if(holder.guardLayout != null){
            holder.guardLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        // 设置预设位的点击事件
        View.OnClickListener itemClickListener = v -> onPositionItemClick(holder, point, positionIndex, modeKey, v);
        holder.imageView.setOnClickListener(itemClickListener);
        holder.checkBox.setOnClickListener(itemClickListener);
    }


    /**
     * 预设位点击的问题
     *
     * @param holder        ViewHolder
     * @param point         预设位
     * @param positionIndex 索引
     * @param modeKey       模式
     * @param v             预览按钮
     */
    private void onPositionItemClick(PrePositionViewHolder holder, DevicePresetPoints point, int positionIndex, String modeKey, View v) {
        boolean usePreviewButton = false;
        // 编辑模式
        if (editMode) {
            // A CheckBox toggles its own state before its click listener runs, so isChecked
            // already holds the new value; the thumbnail toggles nothing, so its tap inverts the
            // current state instead.
            boolean selected = holder.checkBox.isChecked();
            // 如果用预览按钮点击，就取反
            if (v instanceof ImageView) {
                selected = !selected;
            }
            // 更新 check
            if (selected) {
                // Guards against adding the same point twice when the state is set to checked
                // again.
                if (!selectedPoints.contains(point)) {
                    selectedPoints.add(point);
                }
            } else {
                selectedPoints.remove(point);
            }
            // Rebinding this row makes the checkbox reflect selectedPoints.
            notifyItemChanged(positionIndex);
            // 回调
            if (listener != null) {
                listener.onSelectionChanged();
            }
        } else { // 预览模式
            // 更新选中
            if (v instanceof ImageView) {
                // The checkbox is GONE outside edit mode, so here the click came from the
                // thumbnail.
                v.setSelected(true);
                selectedPosition = positionIndex;
                if(v instanceof SelectableRoundedImageView){
                    setBorderWidth((SelectableRoundedImageView)v, BORDER_WIDTH_DP);
                    usePreviewButton = true;
                }
            }

            // 前往预设位
            if (camera.isConnected()) {
                // The point's stored position and number are sent, with 0 as the third argument.
                CameraHelper.gotoPreset(camera, point.pos, 0, point.num);
                // Dialog mode names the preset in the toast; other modes use its 1-based slot.
                ToastUtil.postToastText(StringUtil.equalsIgnoreCaseNullSafe(modeKey, PrePositionAdapter.MODE_DIALOG_KEY) ?
                    String.format(ResourceUtils.getString(R.string.txt_turning_position), point.name) :
                    String.format(ResourceUtils.getString(R.string.txt_turning_position), positionIndex + 1));
            } else {
                ToastUtil.postToastRes(R.string.camera_send_failed);
            }
            // A full refresh rebinds the previously selected slot with setSelected(false); it runs
            // only when the highlight border was applied.
            if(usePreviewButton){
                notifyDataSetChanged();
            }
        }
    }

    private void onPositionArrived(int num, Context context) {
        AppLogger.d("num = " + num);
        // Runs on the main thread via dispatchPositionSelected and casts context to
        // CameraViewActivity, so arrivals are handled only when the adapter was built with that
        // activity.
        Bitmap b = ((CameraViewActivity) context).getPlayerView().getTextureViewBmp();
        // 保存图片
        DevicePresetPoints point = null;
        // Linear search by preset number; the first match wins, and an unknown number changes
        // nothing.
        for (int i=0; i<points.size(); i++) {
            if (points.get(i).num == num) {
                point = points.get(i);
                break;
            }
        }
        if (point != null) {
            // The frame captured on arrival becomes the preset's thumbnail, which the refresh
            // below loads through loadBitmap; savePointImage skips a null frame.
            savePointImage(b, point);
            // The toast is shown only while the camera screen is the current activity.
            if (AppGlobals.getActivityStack().getCurrentActivity() instanceof CameraViewActivity) {
                ToastUtil.postToastRes(R.string.txt_arrived_position);
            }
            notifyDataSetChanged();
        }

        AppLogger.d("mSelectPosition = " + selectedPosition);
    }

    private void onAddItemClick(int position, View view) {
        if (listener != null) {
            // Passes the adapter position of the add tile to the listener.
            listener.onPositionClick(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // In edit mode getItemCount never exceeds points.size(), so every row is an existing
        // point; otherwise rows past the last point are add tiles.
        if (editMode) {
            return VIEW_TYPE_ITEM;
        } else {
            return position < points.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_ADD;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppLogger.d(TAG, "position = " + position + ", holder = " + holder);
        if (holder instanceof PrePositionAddViewHolder) {
            final PrePositionAddViewHolder addViewHolder = (PrePositionAddViewHolder) holder;
            // The add tile shows the slot number it would fill.
            addViewHolder.numberText.setText(String.valueOf(position + 1));
            addViewHolder.itemView.setOnClickListener(v -> onAddItemClick(position, v));
        } else if (holder instanceof PrePositionViewHolder){
            PrePositionViewHolder positionItemHolder = (PrePositionViewHolder) holder;
            bindPositionItem(positionItemHolder, position);
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLogger.d("viewType = " + viewType);
        // 1 is VIEW_TYPE_ITEM; any other type builds an add tile.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(getItemLayoutRes(), parent, false);
            return new PrePositionViewHolder(itemView, getModeKey());
        } else {
            View itemView = LayoutInflater.from(context).inflate(getAddLayoutRes(), parent, false);
            return new PrePositionAddViewHolder(itemView, getModeKey());
        }
    }

    @LayoutRes
    protected int getItemLayoutRes() {
        return R.layout.layout_fragment_pre_position_item;
    }

    @LayoutRes
    protected int getAddLayoutRes() {
        return R.layout.layout_fragment_pre_position_add;
    }

    /**
     * Replaces the list without notifying, so the caller has to refresh the view.
     */
    public void setPoints(List<DevicePresetPoints> param) {
        points.clear();
        points.addAll(param);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeSelectedPoints() {
        // selectedPoints is left as it is, and clearSelectedPoints empties it. Removing the
        // tracked point resets tracking to none with the default timeout.
        for (DevicePresetPoints point : selectedPoints) {
            AppLogger.d(TAG, "number  = " + point.num + "mWatchPosNumber = " + watchPosNum);
            if (watchPosNum == point.num) {
                watchPosNum = -1;
                watchTimeout = 30;
            }
            points.remove(point);
        }
        notifyDataSetChanged();
    }

    public boolean hasPoint(int num) {
        for (DevicePresetPoints point : points) {
            if (point.num == num) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void loadPointsFromJson(String uid) {
        // Appends to the current points rather than replacing them as setPoints does; a null
        // result leaves the list and view untouched.
        final List<DevicePresetPoints> presetPoints = ObjectBoxUtil.findPresetPoints(uid);
        if (presetPoints != null) {
            points.addAll(presetPoints);
            notifyDataSetChanged();
        }
    }

    public void setWatchPosition(int pos, int timeout) {
        this.watchPosNum = pos;
        // -1 clears tracking and restores the default timeout; any other number keeps the given
        // timeout.
        if (pos == -1) {
            watchTimeout = 30;
        } else {
            this.watchTimeout = timeout;
        }

    }

    public void addPoint(DevicePresetPoints point) {
        points.add(point);

        if (point != null ) {
            // In switch mode slot i holds number i + 1, so the new point's slot is num - 1;
            // otherwise it is the last list index.
            if (StringUtil.equalsIgnoreCaseNullSafe(getModeKey(), MODE_SWITCH_KEY)) {
                selectedPosition = point.num - 1;
            } else {
                selectedPosition = points.size() - 1;
            }
        }
    }

    public void savePointImage(Bitmap b, DevicePresetPoints point) {
        // A null frame saves nothing, and no file is written without a file name for this camera.
        if(b == null){
            return;
        }
        String fileName = point.getFileName(camera);
        if (!StringUtil.isEmpty(fileName)) {
            LocalThumbnailUtils.getInstance().saveThumbnail(b, fileName);
        }
    }

    public String getModeKey(){
        // The base adapter behaves as the dialog variant unless a subclass overrides this.
        return MODE_DIALOG_KEY;
    }

    public int getNewPointNum() {
        // Returns the lowest number from 1 to 6 that no point uses. num is boxed to Integer, so
        // list.remove removes that value rather than an index; e.g. numbers 1, 2 and 4 leave [3,
        // 5, 6] and 3 is returned. With all six used the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        List<Integer> list = new ArrayList<>(Arrays.asList(new Integer[]{1, 2, 3, 4, 5, 6}));
        for (DevicePresetPoints point : points) {
            Integer num = point.num;
            AppLogger.d(TAG, "getNewNum " + num);
            list.remove(num);
        }
        return list.get(0);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode drops the preview highlight; leaving it keeps selectedPoints as they
        // are.
        if (editMode) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<DevicePresetPoints> getSelectedPoints() {
        // Returns the adapter's own list, so callers can read and change the selection directly.
        return selectedPoints;
    }

    public void clearSelectedPoints() {
        this.selectedPoints.clear();
    }

    @Override
    public int getItemCount() {
        // The base adapter lays out six slots, or only the existing points in edit mode.
        return editMode ? Math.min(points.size(), 6) : 6;
    }

    public int getWatchTimeout() {
        return watchTimeout;
    }

    public List<DevicePresetPoints> getPoints(){
        return points;
    }

    public int getWatchPosNum() {
        return watchPosNum;
    }

    public DevicePresetPoints getPoint(int positionIndex) {
        // Index-based in this class; the fragment subclass overrides it to search by number.
        return points.get(positionIndex);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // 在主线程处理到达预设位的事件
    private void dispatchPositionSelected(final Context context, int num) {
        // Arrival may be signalled from any thread, so thumbnail saving and the adapter refresh
        // are posted to the main thread.
        ThreadPool.runOnMainThread(() -> {
            onPositionArrived( num, context);
        });
    }

    /**
     * 预设位 item 布局
     */
    public static class PrePositionViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView nameText;
        final CheckBox checkBox;
        final TextView numberText;
        final RelativeLayout guardLayout;
        public PrePositionViewHolder(@NonNull View itemView, @NonNull String modeKey) {
            super(itemView);
            // Sizes each item from the static dp dimensions computed in the adapter constructor.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(AppGlobals.getAppContext(), PrePositionAdapter.itemWidth);
            layoutParams.height = DensityUtils.dpToPx(AppGlobals.getAppContext(), PrePositionAdapter.itemHeight);

            this.imageView = itemView.findViewById(R.id.pre_position_item_img);
            this.nameText = itemView.findViewById(R.id.pre_position_item_text);
            this.checkBox = itemView.findViewById(R.id.pre_position_item_checkbox);
            this.numberText = itemView.findViewById(R.id.text);
            this.guardLayout = itemView.findViewById(R.id.rl_guard);

            // The mode check below then sets the final visibility of this same background view.
            if(this.guardLayout != null){
                itemView.findViewById(R.id.rl_bkg).setVisibility(View.VISIBLE);
            }

            // 名称只在对话框弹窗的时候显示
            this.nameText.setVisibility(StringUtil.equalsIgnoreCaseNullSafe(modeKey, MODE_DIALOG_KEY) ? View.VISIBLE : View.GONE);

            itemView.findViewById(R.id.rl_bkg).setVisibility(StringUtil.equalsIgnoreCaseNullSafe(modeKey, MODE_SWITCH_KEY) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 预设位添加 item 布局
     */
    public static class PrePositionAddViewHolder extends RecyclerView.ViewHolder {
        final TextView numberText;
        /**
         * Mirrors the item holder's sizing so add tiles and preset tiles line up in the grid.
         */
        public PrePositionAddViewHolder(@NonNull View itemView, @NonNull String modeKey) {
            super(itemView);
            this.numberText = itemView.findViewById(R.id.text);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(AppGlobals.getAppContext(), PrePositionAdapter.itemWidth);
            layoutParams.height = DensityUtils.dpToPx(AppGlobals.getAppContext(), PrePositionAdapter.itemHeight);
            itemView.setLayoutParams(layoutParams);

            // 背景只在多预设位切换模式时显示
            itemView.findViewById(R.id.rl_bkg).setVisibility(StringUtil.equalsIgnoreCaseNullSafe(modeKey, MODE_SWITCH_KEY) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 预设位的回调
     */
    public interface PositionCallback {
        /**
         * 预设位到达事件
         *
         * @param num 预设位序号
         */
        void onPositionSelected(int num);
    }

    /**
     * 预设位的回调
     */
    public interface PositionListener {
        /**
         * 预设位点击事件
         *
         * @param position 预设位
         */
        void onPositionClick(int position);

        /**
         * 预设位选中事件回调
         */
        void onSelectionChanged();
    }

    /**
     * The width is given in dp and applied by the image view itself.
     */
    private void setBorderWidth(SelectableRoundedImageView imageView, float dp){
        imageView.setBorderWidthDP(dp);
    }
}
