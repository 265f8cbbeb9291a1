/*
 * Two focus buttons, far and near, turn touches into commands for a FocusTouchListener. A tap
 * calls sendShortCmd with 1 or -1, a long press calls startLongCmd with FOCUS_FAR_CMD or
 * FOCUS_NEAR_CMD, and every touch event swaps the button background and reports through
 * onTouchState. currentCmd tracks the running long command. sendFocusCmd, set from outside, makes
 * the next tap call stopCmd instead of sending a short command. Without a listener, taps and long
 * presses change no state.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;

public class TGFocusingView extends RelativeLayout
        implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    public static final String TAG = "TGFocusingView";

    //短距离焦，长距离焦
    public static final int FOCUS_FAR_CMD = 26;
    public static final int FOCUS_NEAR_CMD = 25;

    /**
     * onTouchState receives every touch event on either button, with isUp true only for ACTION_UP.
     */
    public interface FocusTouchListener {
        void sendShortCmd(int ptzCmd);

        void startLongCmd(int ptzCmd);

        void stopCmd();

        void onTouchState(boolean isUp, boolean isFarCmd);
    }

    protected ImageView farView;
    protected ImageView nearView;

    private FocusTouchListener focusListener;
    /**
     * -1 means no long command is running.
     */
    protected int currentCmd = -1;
    protected boolean sendFocusCmd = false;

    public TGFocusingView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_focus, this, true);
        farView = view.findViewById(R.id.iv_zoom_far);
        nearView = view.findViewById(R.id.iv_zoom_near);
        farView.setOnClickListener(this);
        farView.setOnTouchListener(this);
        farView.setOnLongClickListener(this);

        TextView tvTip = view.findViewById(R.id.tv_focus_tip);
        // The tip is shown only when LanguageUtils reports a simplified Chinese locale.
        boolean isSim = LanguageUtils.isSimplifiedChinese(context);
        if (isSim) {
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }

        nearView.setOnClickListener(this);
        nearView.setOnTouchListener(this);
        nearView.setOnLongClickListener(this);
    }

    private void sendShortCmd(int cmd) {
        if (focusListener != null) {
            if (sendFocusCmd) {
                AppLogger.d(TAG, "onStopCmd ptzCmd");
                focusListener.stopCmd();
            } else {
                focusListener.sendShortCmd(cmd);
            }
            // Both fields are reset after every tap, so the next long press starts fresh.
            sendFocusCmd = false;
            AppLogger.d("PtzControlView", "sendShortCmd = " + cmd);
            currentCmd = -1;
        }
    }

    private void startLongCmd(int nCmd) {
        if (null != focusListener) {
            // Repeating the running command does nothing, and a different one stops the current
            // command first: with far (26) running, a long press on near calls stopCmd, then
            // startLongCmd(25).
            if (currentCmd == -1) {
                currentCmd = nCmd;
                focusListener.startLongCmd(nCmd);
            } else if (nCmd != currentCmd) {
                currentCmd = nCmd;
                focusListener.stopCmd();
                focusListener.startLongCmd(currentCmd);
            }
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        AppLogger.d(TAG, "onClick id = " + id);
        if (id == R.id.iv_zoom_far) {
            sendShortCmd(1);
        } else if (id == R.id.iv_zoom_near) {
            sendShortCmd(-1);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        AppLogger.d(TAG, "onLongClick");
        int id = view.getId();
        AppLogger.d(TAG, "onClick id = " + id);
        if (id == R.id.iv_zoom_far) {
            startLongCmd(FOCUS_FAR_CMD);
        } else if (id == R.id.iv_zoom_near) {
            startLongCmd(FOCUS_NEAR_CMD);
        }
        // Returning false leaves the press unconsumed, so Android still delivers onClick when the
        // finger lifts, and that path ends in sendShortCmd.
        return false;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int id = view.getId();
        int action = motionEvent.getAction();
        // DOWN sets the gray pressed background and UP restores the white one, with top shapes for
        // far and bottom shapes for near; other actions keep the current background.
        if (action == MotionEvent.ACTION_DOWN) {
            int nBtn = R.drawable.btn_background_white_top_gray_r10;
            if (id == R.id.iv_zoom_near) {
                nBtn = R.drawable.btn_background_white_bottom_gray_r10;
            }
            view.setBackgroundResource(nBtn);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int nBtn = R.drawable.btn_background_white_top_r10;
            if (id == R.id.iv_zoom_near) {
                nBtn = R.drawable.btn_background_white_bottom_r10;
            }
            view.setBackgroundResource(nBtn);
        }
        if (focusListener != null) {
            focusListener.onTouchState(
                    motionEvent.getAction() == MotionEvent.ACTION_UP,
                    id == R.id.iv_zoom_far);
        }
        // Returning false lets the click and long-click handlers still run.
        return false;
    }

    public TGFocusingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGFocusingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setFocusTouchListener(FocusTouchListener listener) {
        this.focusListener = listener;
    }

    public void setSendFocusCmd(boolean sendFocusCmd) {
        this.sendFocusCmd = sendFocusCmd;
    }
}
