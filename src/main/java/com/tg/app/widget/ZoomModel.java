package com.tg.app.widget;

import com.brirolin.module.device.feature.DeviceFeature;

/**
 * State of the zoom slider for one lens: the lens' zoom feature and the current zoom factor,
 * normalised to 0..1 over the lens' range (0 is 1x, 1 is maxFactor).
 */
public class ZoomModel {
    private DeviceFeature.ZoomFeature zoomFeature;
    private float zoomFactor;

    public void setZoomFeature(DeviceFeature.ZoomFeature zoomFeature) {
        this.zoomFeature = zoomFeature;
    }

    public float getZoomFactor() {
        return zoomFactor;
    }

    public void setZoomFactor(float zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public float getMaxFactor() {
        return zoomFeature == null ? 1.0f : zoomFeature.maxFactor;
    }

    /** The position where the second lens takes over, 0 for a single lens. */
    public float getBorderFactor() {
        return zoomFeature == null ? 0 : zoomFeature.zoomDivider;
    }

    public int getChannel() {
        return zoomFeature == null ? 0 : zoomFeature.index;
    }

    /** Slider steps: the analog range's steps, else half-x steps up to maxFactor. */
    public int getSteps() {
        if (zoomFeature == null) {
            return 0;
        }
        float steps = zoomFeature.analogMultiple > 1 ? zoomFeature.analogMultiple : (zoomFeature.maxFactor - 1) * 2;
        return Math.round(steps);
    }

    public boolean canZoomTo(float zoomFactor) {
        return zoomFeature != null && getMaxFactor() > 1.0f && zoomFactor >= 0 && zoomFactor <= 1;
    }
}
