/*
 * A LinearLayout that inflates a zoom layout holding a vertical seek bar and in/out buttons, and
 * reports zoom actions to a CameraZoomListener together with the channel held by ZoomModel.
 * applyZoomFeature picks the mode: when the feature's maxFactor is above 1, a stepped bar spanning
 * 1 to maxFactor is shown and the zoomControls container is hidden; otherwise the container is
 * shown. In bar mode, button presses and drag ends move the progress, and updateZoom sends a
 * normalized factor. In the other mode, a press sends a step command, and a long press sends a
 * continuous command followed by a stop when the finger lifts. setZoomFactor goes the other way,
 * and zoomToProgress snaps values to steps.
 */
package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.appcommon.android.AppLogger;
import com.widget.OnRangeChangedListener;
import com.widget.RangeSeekBar;
import com.widget.VerticalRangeSeekBar;

import java.math.BigDecimal;
import java.math.RoundingMode;

import zoom.CameraZoomListener;

/**
 * 二段变倍组件, 集成长按,滑动,单击,缩放
 *
 */
public class ZoomView extends LinearLayout {
    public static final String TAG = "ZoomView";

    public static final int CMD_NONE = 0;
    /**
     * Amounts sent by sendZoomCommand on a long press; a step out is sent as CMD_NONE -
     * CMD_STEP_IN, which is -1.
     */
    public static final int CMD_ZOOM_IN = 23;
    public static final int CMD_ZOOM_OUT = 24;

    public static final int CMD_STEP_IN = 1;
    /**
     * Sent as the amount when a long press ends, and passed as the first onZoom argument by every
     * sendZoomCommand call.
     */
    public static final int CMD_STOP = 0;

    private final ZoomModel zoomModel = new ZoomModel();
    /**
     * Set by a long press and cleared when the following up or cancel event sends the stop.
     */
    private boolean pendingStop = false;    // 缩放停止命令
    private VerticalRangeSeekBar zoomSeekBar;
    private LinearLayout zoomControls;
    private CameraZoomListener cameraListener;

    /**
     * Maps progress in [1, maxFactor] to [0, 1] and rounds half-down to 6 decimals before storing
     * it: maxFactor 4 with progress 2.5 gives 1.5 / 3 = 0.5. When no listener is set, the model is
     * left unchanged.
     */
    private void updateZoom(boolean isSeekbar) {
        float progress = zoomSeekBar.getLeftSeekBar().getProgress();
        AppLogger.d(TAG, "updateZoom =  borderFactor " + zoomModel.getBorderFactor() + ", zoomFactor = " + zoomModel.getZoomFactor() + ", progress = " + progress + ", isSeekbar = " + isSeekbar);
        if (cameraListener != null) {
            float zoomFactor = (progress - 1) / (zoomModel.getMaxFactor() - 1);
            BigDecimal bigDecimal = new BigDecimal(zoomFactor).setScale(6, BigDecimal.ROUND_HALF_DOWN);

            zoomModel.setZoomFactor(bigDecimal.floatValue());
            cameraListener.onZoom(1, zoomModel.getZoomFactor(), isSeekbar, zoomModel.getChannel());
            cameraListener.onZoomUpdate(zoomModel.getBorderFactor(), progress, zoomModel.getChannel());
        }
    }

    public ZoomView(Context context) {
        super(context);
        initView(context);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View zoomView = LayoutInflater.from(context).inflate(R.layout.layout_zoom, null);
        zoomSeekBar = zoomView.findViewById(R.id.seekbar_zoom);
        addView(zoomView);

        View zoomInView = zoomView.findViewById(R.id.iv_zoom_in);
        View zoomOutView = zoomView.findViewById(R.id.iv_zoom_out);
        zoomControls = zoomView.findViewById(R.id.ll_1);

        // While the user drags, onModifyProgress snaps each value to a step and onRangeChanged
        // reports the snapped value only for user changes; on release, updateZoom sends the final
        // value.
        zoomSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                AppLogger.log("isFromUser:" + isFromUser + ",leftValue = " + leftValue + ", right = " + rightValue + ", seekbar-left = " + view.getLeftSeekBar().getProgress());
                if (isFromUser) {
                    if (cameraListener != null) {
                        float progress = zoomToProgress(leftValue);
                        AppLogger.log("onRangeChanged = " + progress);
                        cameraListener.onZoomProgress(progress, zoomModel.getChannel());
                    }
                }
            }

            @Override
            public float onModifyProgress(float progress) {
                float newProgress = zoomToProgress(progress);
                AppLogger.log("onModifyProgress = " + newProgress);
                return newProgress;
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                AppLogger.log("isLeft = " + isLeft);
                if (isLeft) {
                    AppLogger.log("val = " + view.getLeftSeekBar().getProgress());
                }
                updateZoom(true);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        // The touch listener returns false, so the view's own handling still runs and can detect
        // the long click.
        zoomInView.setOnTouchListener(this::onZoomTouch);
        zoomOutView.setOnTouchListener(this::onZoomTouch);
        zoomInView.setOnLongClickListener(this::onZoomInLongPress);
        zoomOutView.setOnLongClickListener(this::onZoomOutLongPress);
    }

    /**
     * In bar mode, zoom in adds 1 to the truncated progress (2.5 becomes 3) if that is within the
     * maximum, and zoom out subtracts 1 from it (2.5 becomes 1) if the result is at least 0;
     * otherwise step commands of +1 or -1 are sent.
     */
    private void onZoomButtonClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_zoom_in) {                // 幅度放大
            if (zoomSeekBar.getVisibility() == View.VISIBLE) {
                float zoomValue = (int) zoomSeekBar.getLeftSeekBar().getProgress() + 1;
                if (zoomValue <= zoomSeekBar.getMaxProgress()) {
                    zoomSeekBar.setProgress(zoomValue);
                    updateZoom(false);
                }
            } else {
                sendZoomCommand(CMD_STEP_IN);
            }
        } else if (id == R.id.iv_zoom_out) {        // 幅度缩小
            if (zoomSeekBar.getVisibility() == View.VISIBLE) {
                int zoomValue = (int) zoomSeekBar.getLeftSeekBar().getProgress();
                zoomValue -= 1;
                if (zoomValue >= 0) {
                    zoomSeekBar.setProgress(zoomValue);
                    updateZoom(false);
                }
            } else {
                sendZoomCommand(CMD_NONE - CMD_STEP_IN);
            }
        }
    }

    private boolean onZoomInLongPress(View v) {
        // Returns false, and relies on pendingStop so the up or cancel event sends the stop.
        sendZoomCommand(CMD_ZOOM_IN);
        pendingStop = true;
        return false;
    }


    private boolean onZoomOutLongPress(View v) {
        sendZoomCommand(CMD_ZOOM_OUT);
        pendingStop = true;
        return false;
    }

    // 按下时响应点击,长按后抬起时发送停止变倍
    private boolean onZoomTouch(View v, MotionEvent event) {

        // The press runs the click at once, so a long press first sends a step or moves the bar
        // before the long-press command. Events other than down, up and cancel return early and
        // never send the stop.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onZoomButtonClick(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return false;
        }

        if (pendingStop) {
            sendZoomCommand(CMD_STOP);
            pendingStop = false;
        }

        return false;
    }

    private void sendZoomCommand(int amount) {
        if (cameraListener != null) {
            // Passes CMD_STOP as the first argument, whereas updateZoom passes 1.
            cameraListener.onZoom(CMD_STOP, amount, false, zoomModel.getChannel());
        }
    }

    private void showButtons() {
        zoomControls.setVisibility(VISIBLE);
        zoomSeekBar.setVisibility(GONE);
    }

    public void setOnCameraZoomListener(CameraZoomListener zoomListener) {
        this.cameraListener = zoomListener;
    }

    public void setSeekBarEnabled(boolean enabled) {
        zoomSeekBar.setEnabled(enabled);
    }

    /**
     * Delegates to ZoomModel.
     */
    public boolean canZoomTo(float zoomFactor) {
        return zoomModel.canZoomTo(zoomFactor);
    }

    public void setZoomFactor(float zoomFactor) {
        // The model is always updated, but the bar moves only when visible. Progress is 1 +
        // (maxFactor - 1) * factor, replaced by 1 if negative, then snapped: maxFactor 4 with
        // factor 0.5 gives 2.5.
        zoomModel.setZoomFactor(zoomFactor);
        if (zoomSeekBar.getVisibility() == View.VISIBLE) {
            float progress  = (zoomModel.getMaxFactor() - 1) * zoomFactor + 1 < 0 ? 1 : (zoomModel.getMaxFactor() - 1) * zoomFactor + 1;
            progress = zoomToProgress(progress);
            AppLogger.d(TAG, "zoomFactor = " + zoomFactor + ",zoomFactor = " + zoomModel.getMaxFactor() + ", zoomview Visible = " + getVisibility() + ", progress =" + progress + ", channel =" + zoomModel.getChannel());
            zoomSeekBar.setProgress(progress);
        }
    }

    /**
     * Step size is (maxFactor - 1) / steps. The value's step count is rounded half-up, converted
     * back, and rounded to one decimal: maxFactor 4 with 6 steps gives 0.5 per step, so 2.3
     * becomes 2.6 steps, rounds to 3, and returns 2.5. Any exception, such as BigDecimal rejecting
     * a NaN or infinite value, returns 1.0.
     */
    public float zoomToProgress(float mapZoom) {
        float oneStepZoom = (zoomModel.getMaxFactor() - 1) / zoomModel.getSteps();
        try {
            float num = new BigDecimal((mapZoom - 1) / oneStepZoom).setScale(0, RoundingMode.HALF_UP).floatValue();
            AppLogger.d(TAG, "progress = " + mapZoom
                    + ",nStep = " + oneStepZoom + ", tmp = " + num);
            return new BigDecimal(oneStepZoom * num + 1).setScale(1, RoundingMode.HALF_UP).floatValue();
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public void applyZoomFeature(DeviceFeature.ZoomFeature zoomFeature) {
        // The bar is hidden first, so a null feature leaves it hidden and the container visibility
        // unchanged.
        zoomSeekBar.setVisibility(View.GONE);

        // 防护空指针
        if(zoomFeature == null) {
            return;
        }

        zoomModel.setZoomFeature(zoomFeature);

        if (zoomFeature.maxFactor > 1.0f) {
            float startNum = 1.0f;
            zoomSeekBar.setSteps(zoomModel.getSteps());
            // Steps are applied before the range, and the range is set only when there is at least
            // one step.
            if (zoomModel.getSteps() != 0) {
                zoomSeekBar.setRange(startNum, Math.max(zoomModel.getMaxFactor(), startNum));
            }
            zoomSeekBar.setVisibility(VISIBLE);
            zoomControls.setVisibility(GONE);
        } else {
            showButtons();
        }
    }

    public void updateZoomFeature(DeviceFeature.ZoomFeature zoomFeature) {
        // Only the model changes here; the bar's visibility, steps and range stay as set by
        // applyZoomFeature.
        zoomModel.setZoomFeature(zoomFeature);
    }


}
