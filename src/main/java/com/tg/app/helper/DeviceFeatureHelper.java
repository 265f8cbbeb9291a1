/*
 * Answers capability questions about a camera from its DeviceFeature, so callers need not
 * null-check it. Most checks return false for a null feature, but isNoMedia and isSpeakerSupported
 * return true, getRecordFunction returns 0, and hasPtzReset requires a non-null feature. AI checks
 * wrap feature.capAI in DeviceCapAIs. PTZ and zoom checks choose between the first and second PTZ
 * flags by lens or channel layout and by the current zoom position.
 */
package com.tg.app.helper;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.view.ResolutionHelper;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceCapAIs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceFeatureHelper {

    /**
     * Builds a fresh DeviceCapAIs from capAI on each call; the tracking-closeup and tumble checks
     * do the same.
     */
    public static boolean isSittingPositionSupported(DeviceFeature feature) {
        if (feature != null) {
            DeviceCapAIs ai = new DeviceCapAIs(feature.capAI);
            return ai.isSupportSittingPosition();
        } else {
            return false;
        }
    }

    public static boolean isTrackingCloseupSupported(DeviceFeature feature) {
        if (feature != null) {
            DeviceCapAIs ai = new DeviceCapAIs(feature.capAI);
            return ai.isSupportTrackingCloseup();
        } else {
            return false;
        }
    }

    /**
     * For two-lens or multi-channel devices, channel 0 reads supportPTZ and any other channel
     * reads supportPTZ2; otherwise only supportPTZ counts, whatever the channel.
     */
    public static boolean isPtzSupported(DeviceFeature feature, int channel) {
        if (feature != null && (feature.support2Lenses || feature.supportMultiChannels)) {
            return channel == 0 ? feature.supportPTZ : feature.supportPTZ2;
        } else {
            return feature != null && feature.supportPTZ;
        }
    }

    public static boolean isTumbleSupported(DeviceFeature feature) {
        if (feature != null) {
            DeviceCapAIs ai = new DeviceCapAIs(feature.capAI);
            return ai.isSupportTumble();
        } else {
            return false;
        }
    }

    /**
     * @return 当前支持ptz状态
     * 可以使用双目的ptz调节
     */
    public static boolean isPtzEnabled(DeviceFeature feature) {
        // Multi-channel is tested first, so a device flagged both ways follows the currentPlayer
        // rule below.
        if (feature != null && (feature.support2Lenses || feature.supportMultiChannels)) {
            if (feature.supportMultiChannels) {
                return feature.currentPlayer == 0 ? feature.supportPTZ : feature.supportPTZ2;
            } else {
                // Zoom-capable two-lens devices pick by zoom position: with zoomDivider 2.0,
                // zoomPos 3.0 uses supportPTZ and zoomPos 1.0 uses supportPTZ2. A divider of 0 or
                // less always uses supportPTZ2.
                if (feature.is2LensesCapZoom()) {
                    DeviceFeature.ZoomFeature zoomFeature = feature.getZoomFeature(0);
                    return zoomFeature.zoomDivider > 0 && feature.zoomPos >= zoomFeature.zoomDivider
                            ? feature.supportPTZ : feature.supportPTZ2;
                } else {
                    // Without zoom the mapping is the reverse of the multi-channel one: player 0
                    // reads supportPTZ2.
                    return feature.currentPlayer == 0 ? feature.supportPTZ2 : feature.supportPTZ;
                }
            }
        } else {
            return feature != null && feature.supportPTZ;
        }
    }

    /**
     * Falls back to the built-in resolution names, in reverse array order, when the feature lists
     * no supported resolutions.
     */
    public static List<String> getResolutionList(DeviceFeature feature) {
        List<String> defaultRes = Arrays.asList(ResourceUtils.getResources().getStringArray(R.array.camera_live_resolution));
        // Arrays.asList is fixed-size but allows set, so reversing in place works.
        Collections.reverse(defaultRes); // 倒序
        if (feature != null && feature.getSupportResolutions() != null) {
            defaultRes = ResolutionHelper.getResolutionNames(feature);
        }
        List<String> resolutionList = new ArrayList<>();
        // Copies into an ArrayList so the caller gets a list it can grow.
        resolutionList.addAll(defaultRes);
        return resolutionList;
    }

    /**
     * Returns zoomPos unchanged unless the device is two-lens zoom capable and the position is in
     * the analog range for the lens index. In that range it snaps to zoomDivider when in the end
     * area and to 0 otherwise.
     */
    public static float getZoomValue(DeviceFeature feature, float zoomPos, int index) {
        if (!is2LensesZoom(feature)) {
            return zoomPos;
        }
        DeviceFeature.ZoomFeature zoomFeature = feature.getZoomFeature(index);
        if (zoomFeature.isAnalogZoom(zoomPos)) {
            if (zoomFeature.isInEndArea(zoomPos)) {
                return zoomFeature.zoomDivider;
            } else {
                return 0;
            }
        } else {
            return zoomPos;
        }
    }

    public static boolean isNoMedia(DeviceFeature feature) {
        return feature == null || feature.noMedia;
    }

    public static boolean isPirSupported(DeviceFeature feature) {
        return feature != null && feature.supportPIR;
    }

    public static boolean isMultiChannel(DeviceFeature feature) {
        return feature != null && feature.supportMultiChannels;
    }

    public static boolean is2LensesZoom(DeviceFeature feature) {
        return feature != null && feature.is2LensesCapZoom();
    }

    public static boolean isMicrophoneMuteable(DeviceFeature feature) {
        // Either the explicit flag or a microphoneInfo of "Yes" in any letter case makes the
        // microphone muteable.
        return feature != null && (feature.supportMicrophoneMuteable || StringUtil.equalsIgnoreCaseNullSafe(feature.microphoneInfo, "Yes"));
    }

    public static boolean isMfocusSupported(DeviceFeature feature) {
        return feature != null && feature.mfocus;
    }

    public static float getDefaultZoomValue(DeviceFeature feature, float zoomPos) {
        return DeviceFeatureHelper.getZoomValue(feature, zoomPos, 0);
    }

    public static boolean isAecSupported(DeviceFeature feature) {
        return feature != null && feature.isAec;
    }

    public static boolean hasPtzReset(@NonNull DeviceFeature feature){
        return feature.ptzReset;
    }

    /**
     * True only when the device is multi-channel and AppInstallUtil.isOnline reports true for the
     * context.
     */
    public static boolean isMultiChannelOnline(DeviceFeature feature, Context context) {
        return isMultiChannel(feature) && AppInstallUtil.isOnline(context);
    }

    /**
     * A null feature is treated as having a speaker.
     */
    public static boolean isSpeakerSupported(DeviceFeature feature) {
        if (feature == null) {
            return true;
        }
        return feature.supportSpeaker;
    }

    public static boolean isPtzAndMultiChannel(DeviceFeature feature) {
        return isPtzEnabled(feature) && isMultiChannel(feature);
    }

    public static boolean isHorizontalOnly(DeviceFeature feature) {
        return feature != null && feature.horZOnly;
    }

    /**
     * True only on the change from not multi-channel to multi-channel; a null old feature counts
     * as not multi-channel.
     */
    public static boolean isMultiChannelEnabledFrom(DeviceFeature oldFeature, DeviceFeature newFeature) {
        return !isMultiChannel(oldFeature) && isMultiChannel(newFeature);
    }

    public static boolean isWatchPosSupported(DeviceFeature feature) {
        return feature != null && feature.watchPos;
    }

    public static boolean isCruiseSupported(DeviceFeature feature) {
        return feature != null && feature.cruise;
    }

    public static boolean isAiSwitchSupported(DeviceFeature feature) {
        return feature != null && feature.supportAiSwitch;
    }

    public static byte getRecordFunction(DeviceFeature feature) {
        if (feature != null) {
            return feature.getRecordFun();
        }
        return 0;
    }

    public static boolean isDoubleLightTimerSupported(DeviceFeature feature) {
        return feature != null && feature.doubleLightTimer;
    }


    public static boolean isVerticalOnly(DeviceFeature feature) {
        return feature != null && feature.vertOnly;
    }

    public static boolean isDoubleLightDimSupported(DeviceFeature feature) {
        return feature != null && feature.doubleLightDim;
    }
}
