package com.tg.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;

/**
 * The preset page of the live view. This base keeps the camera, the preset record type the device
 * last reported (pspType), the PTZ position last reported (setPtzPos) and the watch-position
 * settings; a subclass lays out the presets and reacts to the device's replies.
 */
public abstract class PrePositionControlView extends RelativeLayout {
    protected Context context;
    protected Camera camera;
    protected int pspType;
    protected boolean watchPosEnabled;
    protected int watchPosNum;
    protected AVIOCTRLDEFs.Vector3f position;
    protected boolean ptzResetSupported;

    public PrePositionControlView(Context context) {
        super(context);
    }

    public PrePositionControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrePositionControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCamera(@NonNull Camera camera) {
        this.camera = camera;
    }

    public abstract void initView(Context context);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void receiveIOCtrlData(int type, @NonNull byte[] data);

    /** The menu of the preset row at position was asked for. */
    public abstract void onItemMenuRequest(int position);

    public void refresh() {
        onResume();
    }

    public void setSupportPTZReset(boolean supported) {
        this.ptzResetSupported = supported;
    }

    public void setSupportWatchPos(boolean enabled) {
        this.watchPosEnabled = enabled;
    }

    public void setPtzPos(AVIOCTRLDEFs.Vector3f pos) {
        this.position = pos;
    }
}
