/*
 * Collects playback statistics in static fields shared across the process and uploads analytics
 * events. reset starts a new measurement window. reportPlaybackEnd sends the accumulated window
 * once through the business API, then resets again when the request finishes in any of its three
 * handled outcomes. The other report methods build flat string maps of device and connection
 * details and hand them to ReportUtil.upload.
 */
package com.tg.app.camera;

import androidx.annotation.NonNull;

import api.BizApiProvider;
import com.tg.app.util.ReportUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.EmptyBean;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CameraStats {
    public static final String PAGE_HOME = "home_page";
    public static final String PAGE_MESSAGE_DETAIL = "message_detail_page";
    public static final String PAGE_DEVICE_SCARD = "device_scard_page";

    /**
     * Start of the current window in epoch seconds, not milliseconds.
     */
    public static long startTime;
    public static long duration;
    /**
     * Gate for reportPlaybackEnd: nothing is sent unless this is true.
     */
    public static boolean pending;
    public static long dataBytes;

    /**
     * Selects the reported type: 0 is realtime, 1 is sdcard, anything else is cloud; reset does
     * not clear it.
     */
    public static int playMode;

    public static void reset() {
        startTime = System.currentTimeMillis() / 1000;
        pending = false;
        duration = 0;
        dataBytes = 0;
    }

    private static final String P2P_EVENT = "iCamera_p2p";
    private static final String FIRST_AVFRAME_EVENT = "first_avframe";

    /** 视频格式上报 */
    public static void reportVideoFormat(String mime, int width, int height, int codeId, boolean isCarRecord, boolean isSurfaceNull) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", "mediaCodec_Info");
        params.put("title", "video_format");
        params.put("mime", mime);
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("code_id", String.valueOf(codeId));
        // Booleans are sent as "1" or "0" strings.
        params.put("isCarDevice", isCarRecord ? "1" : "0");
        params.put("surface_null", isSurfaceNull ? "1" : "0");
        params.put("level", "NORMAL");
        ReportUtil.upload(params);
    }

    public static void reportPlaybackEnd(String fileKey, String p2pMode) {
        if (pending) {
            String playType;
            switch (playMode) {
                case 0:
                    playType = "realtime";
                    break;
                case 1:
                    playType = "sdcard";
                    break;
                default:
                    playType = "cloud";
                    break;
            }
            HashMap<String, Object> info = new HashMap<>();
            info.put("uuid", fileKey);
            info.put("start_time", String.valueOf(startTime));
            info.put("duration", String.valueOf(duration));
            info.put("data_bytes", String.valueOf(dataBytes));
            info.put("p2p_mode", p2pMode);
            info.put("type", playType);
            // Cleared before the request is sent, so a second call while the request is in flight
            // sends nothing and a window is reported at most once.
            pending = false;
            // The request runs on the io scheduler and its callbacks on the main thread; success,
            // server error and logged error all call reset, which also restarts startTime.
            BizApiProvider.getBizApi()
                    .reportStreamingRecord(info)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ClientObserver<EmptyBean>() {
                        @Override
                        protected void onSuccess(EmptyBean bean) {
                            CameraStats.reset();
                        }

                        @Override
                        protected void onServerError(int errorCode, String errorMsg) {
                            CameraStats.reset();
                        }

                        @Override
                        protected void logError(String errorMsg) {
                            CameraStats.reset();
                        }
                    });
        }
    }

    public static void reportFirstAvFrame(@NonNull Camera camera, @NonNull DeviceSettingsInfo deviceInfo,
                                          @NonNull DeviceItem dev, String share, String from) {
        long reportEndTs = System.currentTimeMillis();
        // Milliseconds from the camera's recorded click time to now.
        long timeTag = reportEndTs - camera.getClickTime();
        HashMap<String, String> params = new HashMap<>();
        params.put("event", P2P_EVENT);
        params.put("title", FIRST_AVFRAME_EVENT);
        params.put("times", Long.toString(timeTag));
        params.put("Mode", camera.mode);
        params.put("p2p_type", camera.getTag());
        params.put("preconnect", String.valueOf(camera.getPreConnect()));
        params.put("play_type", share);
        params.put("device_type", dev.device_type);
        params.put("version", deviceInfo.version);
        params.put("from", from);
        params.put("RemoteIP", camera.getRemoteIp());
        params.put("RemotePort", String.valueOf(camera.getRemotePort()));
        params.put("bEnableLanSearch", String.valueOf(camera.getEnableLanSearch()));
        params.put("level", "NORMAL");
        // uuid, p2pid and sessionid are added only when the hub holds a camera for
        // deviceInfo.uuid; otherwise the event goes out without them.
        Camera cam = CameraHub.getInstance().findCamera(deviceInfo.uuid);
        if (null != cam) {
            params.put("uuid", cam.uid);
            params.put("p2pid", cam.p2pid);
            params.put("sessionid", String.valueOf(cam.sessionID));
        }
        ReportUtil.upload(params);
    }

    public static void reportButtonClick(String deviceName, String buttonName, String param, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", P2P_EVENT);
        // Button clicks reuse the same event and title as the first-frame report and are told
        // apart by btnName and status.
        params.put("title", FIRST_AVFRAME_EVENT);
        params.put("btnName", buttonName);
        params.put("from", param);
        params.put("uuid", deviceName);
        params.put("status", String.valueOf(position));
        params.put("level", "NORMAL");
        ReportUtil.upload(params);
    }
}
