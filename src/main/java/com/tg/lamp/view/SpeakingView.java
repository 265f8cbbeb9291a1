/*
 * Speaking control that inflates a horizontal or a vertical microphone layout and exposes its
 * child views to callers through public fields. During inflation the breathing light is set to
 * draw filled in breathing_light_color and is linked to the record button.
 */
package com.tg.lamp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.lamp.R;

public class SpeakingView extends RelativeLayout {
    /**
     * 0 selects layout_speaking_hor and any other value selects layout_speaking_ver. It is read
     * only in initView.
     */
    private int orientation = 0;
    public RelativeLayout micContainer;
    public RecordAudioView recordAudioView;
    protected View rootView;
    public BreathingLightView breathingLightView;
    public ImageView recordIcon;
    public ImageView voiceIcon;
    public ShadowLayout shadowLayout;

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.SpeakingView);
        orientation = styledAttributes.getInt(R.styleable.SpeakingView_speaking_orientation, 0);
        styledAttributes.recycle();
    }

    /**
     * Every id looked up here must exist in both layouts, because the breathing light is
     * configured as soon as it is found.
     */
    private void initView(Context context) {
        int layoutResId = orientation == 0 ? R.layout.layout_speaking_hor : R.layout.layout_speaking_ver;
        rootView  = LayoutInflater.from(context).inflate(layoutResId, this, true);
        micContainer = rootView.findViewById(R.id.rel_camera_live_micphone);
        recordAudioView = rootView.findViewById(R.id.btn_camera_live_speaking);
        breathingLightView = rootView.findViewById(R.id.camera_live_light_view);
        breathingLightView.setStyle(Paint.Style.FILL);
        breathingLightView.setColor(getContext().getResources().getColor(R.color.breathing_light_color));
        // recordAudioView is looked up a few lines above, so it is already bound when it is passed
        // here.
        breathingLightView.setParentView(recordAudioView);
        recordIcon = rootView.findViewById(R.id.record_view_icon_inside);
        voiceIcon = rootView.findViewById(R.id.voice_view_icon_inside);
        shadowLayout = rootView.findViewById(R.id.yc_shadow_layout);
    }

    public SpeakingView(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        initView(context);
    }

    /**
     * No orientation is supplied, so the horizontal layout is always used.
     */
    public SpeakingView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Reads speaking_orientation before initView so the XML decides the layout. It passes
     * defStyleAttr 0 straight to the parent instead of chaining to the three-argument constructor.
     */
    public SpeakingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(context, attrs);
        initView(context);
    }

    public SpeakingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }
}
