/*
 * Two-arrow pan/tilt control that inflates a horizontal or a vertical layout and turns taps and
 * long presses on its arrows into numeric commands for the listener it shares with PtzView. A tap
 * sends a short command and a long press starts a long command. The tap that Android delivers
 * after an unconsumed long press stops that command, with longCmd and cmdActive carrying the state
 * between callbacks. onTouch swaps arrow icons and backgrounds while a finger is down and restores
 * them on release, choosing drawables by orientation and by the landscape flag that setLandscape
 * also uses to restyle the container.
 */
package com.tg.lamp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zaldefen.view.PtzView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.lamp.R;

public class PtzDirectionView extends PtzView implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener {
    public static final String TAG = PtzDirectionView.class.getSimpleName();
    /**
     * 0 selects the horizontal layout with left/right arrows, and any other value selects the
     * vertical one. It is only read when initView inflates the layout, so changing it later does
     * not re-inflate anything.
     */
    private int orientation = 0;
    private LinearLayout linearLayout;
    private RelativeLayout rootLayout;
    private ShadowLayout shadowLayout;

    /**
     * Makes the container and shadow transparent and gives the arrow pair for the current
     * orientation landscape icons with cleared backgrounds. Only that pair is touched, because
     * initView binds only one pair.
     */
    private void applyLandscapeStyle() {
        rootLayout.setBackgroundResource(R.color.transparent);
        linearLayout.setBackgroundResource(R.drawable.audio_chat_btn_land_background);
        shadowLayout.setShadowColor(ResourceUtils.getResources().getColor(R.color.transparent));

        if (orientation == 0) {
            arrowFirst.setImageResource(R.drawable.ic_global_land_press_arrow_left);
            arrowSecond.setImageResource(R.drawable.ic_global_land_press_arrow_right);
            arrowFirst.setBackgroundResource(R.color.transparent);
            arrowSecond.setBackgroundResource(R.color.transparent);
        } else {
            arrowFirstVertical.setImageResource(R.drawable.ic_global_land_press_arrow_up);
            arrowSecondVertical.setImageResource(R.drawable.ic_global_land_press_arrow_bottom);
            arrowFirstVertical.setBackgroundResource(R.color.transparent);
            arrowSecondVertical.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Restores the opaque container, the rounded-button background with its shadow colour, and the
     * plain arrow icons for the current orientation.
     */
    private void applyPortraitStyle() {
        rootLayout.setBackgroundResource(R.color.camera_content_new_bg);
        linearLayout.setBackgroundResource(R.drawable.audio_chat_btn_background);
        shadowLayout.setShadowColor(ResourceUtils.getResources().getColor(R.color.white_rounded_btn_shadow_color));

        if (orientation == 0) {
            arrowFirst.setImageResource(R.drawable.ic_arrow_left);
            arrowSecond.setImageResource(R.drawable.ic_arrow_right);
        } else {
            arrowFirstVertical.setImageResource(R.drawable.ic_arrow_top);
            arrowSecondVertical.setImageResource(R.drawable.ic_arrow_bottom);
        }
    }


    /**
     * Reads ptz_orientation, defaulting to 0 (horizontal), and recycles the TypedArray. It must
     * run before initView, which chooses the layout from orientation.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.PtzDirectionView);
        orientation = styledAttributes.getInt(R.styleable.PtzDirectionView_ptz_orientation, 0);
        styledAttributes.recycle();
    }

    public PtzDirectionView(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        initView(context);
    }

    /**
     * No orientation is supplied, so it stays 0 and the horizontal layout is always used.
     */
    public PtzDirectionView(Context context) {
        super(context);
        initView(context);
    }

    public PtzDirectionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read first so initView inflates the layout the XML asked for.
     */
    public PtzDirectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * A tap that arrives while a long command is active, which is the tap following a long press,
     * sends onStopCmd. Any other tap sends onShortCmd. Either way the state returns to idle, with
     * cmdActive false and longCmd -1.
     */
    private void sendShortCmd(int ptzCmd) {
        if (listener == null) return;

        if (cmdActive) {
            AppLogger.d(TAG, "onStopCmd ptzCmd");
            listener.onStopCmd();
        } else {
            AppLogger.d(TAG, "onShortCmd111 ptzCmd =" + ptzCmd);
            listener.onShortCmd(ptzCmd);
        }
        cmdActive = false;
        AppLogger.d("PtzControlView", "sendShortCmd = " + ptzCmd);
        longCmd = -1;
    }

    /**
     * From idle (longCmd -1) it records the command, marks it active and calls onLongCmd. If a
     * different command is running, that one is stopped before the new one starts. A repeat of the
     * running command is ignored. Example: longCmd 3 and ptzCmd 6 give onStopCmd, then
     * onLongCmd(6).
     */
    private void sendLongCmd(int ptzCmd) {
        if (listener == null) return;
        if (longCmd == -1) {
            longCmd = ptzCmd;
            cmdActive = true;
            AppLogger.d(TAG, "onLongCmd cmd =" + longCmd);
            listener.onLongCmd(longCmd);
        } else {
            if (ptzCmd != longCmd) {
                longCmd = ptzCmd;
                AppLogger.d(TAG, "onLongCmd2 cmd =" + longCmd);
                listener.onStopCmd();
                listener.onLongCmd(longCmd);
            }
        }
    }

    /**
     * Both layouts use the same arrow ids, which onClick, onLongClick and onTouch rely on. This
     * view registers as click, long-click and touch listener on each bound arrow.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        if (orientation == 0) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_ptz_dir_hor, this, true);
            rootLayout = layoutView.findViewById(R.id.rl_bkg);
            linearLayout = layoutView.findViewById(R.id.ll_ptz_layout);
            shadowLayout = layoutView.findViewById(R.id.shadow_shadow_layout);
            arrowFirst = layoutView.findViewById(R.id.iv_arrow_first);
            arrowSecond = layoutView.findViewById(R.id.iv_arrow_second);
            arrowFirst.setOnClickListener(this);
            arrowFirst.setOnTouchListener(this);
            arrowFirst.setOnLongClickListener(this);
            arrowSecond.setOnTouchListener(this);
            arrowSecond.setOnClickListener(this);
            arrowSecond.setOnLongClickListener(this);
        } else {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_ptz_dir_ver, this, true);
            shadowLayout = layoutView.findViewById(R.id.shadow_shadow_layout);
            rootLayout = layoutView.findViewById(R.id.rl_bkg);
            linearLayout = layoutView.findViewById(R.id.ll_ptz_layout);
            arrowFirstVertical = layoutView.findViewById(R.id.iv_arrow_first);
            arrowSecondVertical = layoutView.findViewById(R.id.iv_arrow_second);

            arrowFirstVertical.setOnTouchListener(this);
            arrowFirstVertical.setOnLongClickListener(this);
            arrowFirstVertical.setOnClickListener(this);
            arrowSecondVertical.setOnTouchListener(this);
            arrowSecondVertical.setOnLongClickListener(this);
            arrowSecondVertical.setOnClickListener(this);
        }
        rootLayout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches neither arrow sends nothing.
        int id = v.getId();
        AppLogger.d(TAG, "onClick id = " + id);
        int pCmd = 0;
        // horizontal layout: 3 / 6 for the first / second arrow, vertical layout: 1 / 2
        if (id == R.id.iv_arrow_first) {
            pCmd = orientation == 0 ? 3 : 1;
            sendShortCmd(pCmd);
        } else if (id == R.id.iv_arrow_second) {
            pCmd = orientation == 0 ? 6 : 2;
            sendShortCmd(pCmd);
        }
    }

    /**
     * Uses the same command numbers as onClick. Returning false leaves the long press unconsumed,
     * so Android still performs a click on release, and sendShortCmd turns that click into
     * onStopCmd.
     */
    @Override
    public boolean onLongClick(View v) {
        AppLogger.d(TAG, "onLongClick");
        int id = v.getId();
        AppLogger.d(TAG, "onClick id = " + id);
        int pCmd = 0;
        if (id == R.id.iv_arrow_first) {
            pCmd = orientation == 0 ? 3 : 1;
            sendLongCmd(pCmd);
        } else if (id == R.id.iv_arrow_second) {
            pCmd = orientation == 0 ? 6 : 2;
            sendLongCmd(pCmd);
        }
        return false;
    }

    /**
     * Handles visual feedback only. Returning false lets the view continue with its own click and
     * long-click handling, which sends the commands.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();

        // The initial icon and background are fallbacks, used only when the id matches neither
        // arrow.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int imgRid = R.drawable.ic_global_press_arrow_left;
            int bkgRid = R.drawable.ptz_background_left_hor;

            // Landscape uses the ptz_background_press_* drawables and portrait the
            // ptz_background_* ones. Example: vertical layout, second arrow, portrait gives
            // ic_global_press_arrow_bottom on ptz_background_down_ver.
            if (landscape) {
                bkgRid = R.drawable.ptz_background_press_left_hor;
                if (id == R.id.iv_arrow_first) {
                    imgRid = orientation == 0 ? R.drawable.ic_global_press_arrow_left : R.drawable.ic_global_press_arrow_up;
                    bkgRid = orientation == 0 ? R.drawable.ptz_background_press_left_hor : R.drawable.ptz_background_press_up_ver;
                } else if (id == R.id.iv_arrow_second) {
                    imgRid = orientation == 0 ? R.drawable.ic_global_press_arrow_right : R.drawable.ic_global_press_arrow_bottom;
                    bkgRid = orientation == 0 ? R.drawable.ptz_background_press_right_hor : R.drawable.ptz_background_press_down_ver;
                }

            } else {
                if (id == R.id.iv_arrow_first) {
                    imgRid = orientation == 0 ? R.drawable.ic_global_press_arrow_left : R.drawable.ic_global_press_arrow_up;
                    bkgRid = orientation == 0 ? R.drawable.ptz_background_left_hor : R.drawable.ptz_background_up_ver;
                } else if (id == R.id.iv_arrow_second) {
                    imgRid = orientation == 0 ? R.drawable.ic_global_press_arrow_right : R.drawable.ic_global_press_arrow_bottom;
                    bkgRid = orientation == 0 ? R.drawable.ptz_background_right_hor : R.drawable.ptz_background_down_ver;
                }
            }


            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(imgRid);
                v.setBackgroundResource(bkgRid);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (landscape) {
                if (v instanceof ImageView) {
                    applyLandscapeStyle();
                }
            } else {
                rootLayout.setBackgroundResource(R.color.camera_content_new_bg);
                linearLayout.setBackgroundResource(R.drawable.audio_chat_btn_background);
                shadowLayout.setShadowColor(ResourceUtils.getResources().getColor(R.color.white_rounded_btn_shadow_color));

                if (v instanceof ImageView) {
                    int imgRid = R.drawable.ic_arrow_left;
                    if (id == R.id.iv_arrow_first) {
                        imgRid = orientation == 0 ? R.drawable.ic_arrow_left : R.drawable.ic_arrow_top;
                    } else if (id == R.id.iv_arrow_second) {
                        imgRid = orientation == 0 ? R.drawable.ic_arrow_right : R.drawable.ic_arrow_bottom;
                    }
                    ((ImageView) v).setImageResource(imgRid);
                    v.setBackgroundResource(R.color.transparent);
                }
            }
        }
        return false;
    }

    /**
     * Stores the flag that onTouch reads and restyles the control immediately for the new mode.
     */
    @Override
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        if (landscape) {
            applyLandscapeStyle();
        } else {
            applyPortraitStyle();
        }
    }
}
