/*
 * Keeps one process-wide cache of Camera objects, matched by device uuid, and builds the right
 * Camera subclass from a Device record. createCamera returns a cached camera with a matching uid
 * if there is one. Otherwise it picks WebRTC, relay or PPCS from the device's attributes and the
 * hub's settings, copies device fields onto the new camera and caches it. updateCamera copies a
 * changed Device onto the cached camera. The LAN-search flag and the WebRTC id are shared settings
 * read during creation and update, so they need to be set before the cameras they should affect
 * are built.
 */
package com.brirolin.module.camera.hub;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.data.structure.Device;
import com.brirolin.module.camera.relay.Rcclt2Camera;
import com.brirolin.module.camera.webrtc.WebrtcCamera;
import com.tg.app.camera.Camera;
import com.tg.app.camera.Cs2Camera;
import com.tg.app.util.EventTracker;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.helper.DeviceTypeHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理Camera资源，这里单独管理，不要交给其他对象管理
 */
public class CameraHub {

    //cache the created cameras
    private final List<Camera> cameras = new LinkedList<>();
    /**
     * When true, createCamera and updateCamera call enableLanSearch and skip copying the share
     * flag, decrypt key and p2p platform. It also sends createCamera into the PPCS branch when
     * neither the WebRTC branch nor the relay branch matched.
     */
    private boolean lanSearchEnabled = false;

    public static CameraHub getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CameraHub() {
    }

    /**
     * Zero turns off the WebRTC branch of createCamera; a non-zero value is passed as a string as
     * the first argument of WebrtcCamera.
     */
    private int webrtcId = 0;

    public void setWebrtcId(int id) {
        this.webrtcId = id;
    }

    public boolean getLanSearchEnabled() {
        return lanSearchEnabled;
    }

    public void setLanSearchEnabled(boolean lanSearchEnabled) {
        this.lanSearchEnabled = lanSearchEnabled;
    }

    /**
     * Null is ignored; otherwise the camera's listeners are cleared, the camera is disconnected
     * and it is dropped from the cache.
     */
    public void removeCamera(Camera camera) {
        if (camera != null) {
            camera.clearListener();
            camera.disconnect();
            cameras.remove(camera);
        }
    }

    /**
     * Every camera leaves the cache the way removeCamera takes one out (on log-out).
     */
    public void removeAll() {
        // Iterates over a copy because removeCamera removes from cameras, and removing during a
        // for-each over the LinkedList itself would throw ConcurrentModificationException.
        for (Camera camera : new ArrayList<>(cameras)) {
            removeCamera(camera);
        }
    }

    /**
     * True only when the attributes mark the device as both WebRTC and PPCS and its p2p id is
     * non-empty.
     */
    public boolean isWebrtcPpcs(Device device) {
        boolean isWebrtc = DeviceTypeHelper.isWebrtc(device.getAttributes());
        boolean isPPCS = DeviceTypeHelper.isPPCS(device.getAttributes()) && !TextUtils.isEmpty(device.getP2pId());
        return isWebrtc && isPPCS;
    }

    @Deprecated
    public void addCamera(Camera camera) {
        if (camera != null) {
            // Duplicates are skipped by equals, so one instance is not cached twice.
            if (!cameras.contains(camera)) {
                cameras.add(camera);
            }
        }
    }

    /**
     * Unlike removeAll, this disconnects the cached cameras and empties the cache without clearing
     * their listeners.
     */
    public void disconnectAll() {
        for (Camera camera : cameras) {
            if (camera != null) {
                camera.disconnect();
            }
        }
        cameras.clear();
    }

    /**
     * Linear scan that returns the first camera whose uid equals uuid; a null or empty uuid always
     * gives null.
     */
    public Camera findCamera(String uuid) {
        for (Camera camera : cameras) {
            if (camera != null && !StringUtil.isEmpty(uuid) && uuid.equals(camera.uid)) {
                return camera;
            }
        }
        return null;
    }

    //更新uid指向的camera
    public void updateCamera(Device deviceItem) {
        if (deviceItem == null) {
            return;
        }
        Camera camera = findCamera(deviceItem.getUuid());
        if (camera == null) {
            return;
        }
        // Only the first comma-separated token is used, e.g. "AB,CD" gives "AB"; an empty first
        // token keeps the camera's existing p2pid.
        String p2pid = deviceItem.getP2pId().split(",")[0];
        if (!TextUtils.isEmpty(p2pid)) {
            camera.p2pid = p2pid;
        }

        camera.deviceId = deviceItem.getId();
        camera.preConnect = deviceItem.getPreConnect();
        camera.deviceName = deviceItem.getName();
        camera.checkPwd = deviceItem.getPassword();
        camera.device_type = deviceItem.getProductType();
        camera.is_online = deviceItem.isOnlineValue();
        camera.setLowPowerDevice(DeviceTypeHelper.isBattery(deviceItem.getAttributes()));

        // In LAN-search mode the method returns here, so the share flag, key and platform are not
        // copied and an offline device is not disconnected.
        if (lanSearchEnabled) {
            camera.enableLanSearch();
            return;
        }

        camera.isShared = deviceItem.ownByShare();
        camera.desKey = deviceItem.getDecryptKey();
        camera.p2pPlatform = deviceItem.getP2pPlatform();
        // A camera that is still connected to a device now reported offline gets disconnected.
        if (!deviceItem.online() && camera.isConnected()) {
            camera.disconnect();
        }
    }

    public void initCameraSdks(Context context) {
        // Only the WebRTC SDK receives the context; the Cs2Camera side is initialized without it.
        Cs2Camera.initIOTC();
        WebrtcCamera.initSDk(context);
    }


    public void removeCameraByUuid(String uuid) {
        if (!StringUtil.isEmpty(uuid)) {
            Camera camera = findCamera(uuid);
            removeCamera(camera);
        }
    }

    public Camera createCamera(Device deviceItem) {
        if (deviceItem == null) {
            AppLogger.debug("CameraHub", "createCamera: device item is null");
            return null;
        }
        AppLogger.debug("CameraHub", "createCamera: device.uuid = " + deviceItem.getUuid());
        AppLogger.debug("CameraHub", "createCamera: device.p2p_id = " + deviceItem.getP2pId());
        // A cached camera gets only its low-power flag refreshed here; its other fields change
        // only through updateCamera.
        Camera camera = findCamera(deviceItem.getUuid());
        if (camera != null) {
            AppLogger.debug("CameraHub", "createCamera: got cached camera");
            camera.setLowPowerDevice(DeviceTypeHelper.isBattery(deviceItem.getAttributes()));
            return camera;
        }
        String p2pid = "";
        if (!TextUtils.isEmpty(deviceItem.getP2pId())) {
            String[] tokens = deviceItem.getP2pId().split(",");
            if (tokens != null && tokens.length > 0) {
                p2pid = tokens[0];
            }
        }
        AppLogger.debug("CameraHub", "createCamera: p2pId = " + p2pid);
        AppLogger.debug("CameraHub", "createCamera: device.tg_relay = " + deviceItem.getRelay());
        // True only when both the first p2p token and the relay are empty; the relay and PPCS
        // branches then return null instead of building a camera.
        boolean isEmptyRelay = TextUtils.isEmpty(p2pid) && StringUtil.isEmpty(deviceItem.getRelay());
        boolean isPpcsPlatform = !TextUtils.isEmpty(deviceItem.getP2pPlatform()) && deviceItem.getP2pPlatform().startsWith("ppcs");
        // WebRTC is tried first but needs a non-zero webrtcId and at least one ICE server; without
        // them a WebRTC device falls through to the relay and PPCS checks. The ICE server list is
        // passed to WebrtcCamera as a fastjson string.
        boolean webrtcPlay = (DeviceTypeHelper.isWebrtc(deviceItem.getAttributes()) || isWebrtcPpcs(deviceItem))
                && webrtcId != 0 &&
                deviceItem.getIceServers() != null &&
                deviceItem.getIceServers().size() > 0;
        if (webrtcPlay) {
            camera = new WebrtcCamera(String.valueOf(webrtcId),
                    deviceItem.getUuid(),
                    deviceItem.getName(),
                    deviceItem.getPassword(),
                    JSON.toJSONString(deviceItem.getIceServers()));
        } else if (DeviceTypeHelper.isRelay(deviceItem.getAttributes())) {
            if (isEmptyRelay) {
                AppLogger.debug("CameraHub", "createCamera: p2pId empty and tg_relay empty");
                return null;
            }
            AppLogger.debug("CameraHub", "createCamera: create Rcclt2Camera");
            camera = new Rcclt2Camera(deviceItem.getUuid(), p2pid,
                    deviceItem.getName(),
                    deviceItem.getPassword(),
                    deviceItem.getRelay());
        } else if (DeviceTypeHelper.isPPCS(deviceItem.getAttributes()) || isPpcsPlatform || lanSearchEnabled) {
            if (isEmptyRelay) {
                AppLogger.debug("CameraHub", "createCamera: p2pId empty and tg_relay empty");
                return null;
            }
            AppLogger.debug("CameraHub", "createCamera: create Cs2Camera");
            // Cs2Camera gets the full comma-separated p2p id, while Rcclt2Camera above gets only
            // the first token.
            camera = new Cs2Camera(deviceItem.getUuid(), deviceItem.getP2pId(),
                    deviceItem.getName(),
                    deviceItem.getPassword());
        }
        // Reached when no branch matched, e.g. a WebRTC-only device without ICE servers that is
        // neither relay nor PPCS while LAN search is off.
        if (camera == null) {
            AppLogger.debug("CameraHub", "createCamera: no camera type matched");
            return null;
        }
        camera.deviceId = deviceItem.getId();
        camera.preConnect = deviceItem.getPreConnect();
        camera.device_type = deviceItem.getProductType();
        camera.is_online = deviceItem.isOnlineValue();
        camera.setLowPowerDevice(DeviceTypeHelper.isBattery(deviceItem.getAttributes()));
        if (lanSearchEnabled) {
            camera.enableLanSearch();
        } else {
            camera.isShared = deviceItem.ownByShare();
            camera.desKey = deviceItem.getDecryptKey();
            camera.p2pPlatform = deviceItem.getP2pPlatform();
        }
        // The camera is cached only after its fields are set, so later findCamera calls see a
        // filled-in camera.
        addCamera(camera);
        AppLogger.debug("CameraHub", "createCamera: final instance = " + camera);
        return camera;
    }

    /**
     * For a device marked both WebRTC and PPCS, any result other than a Cs2Camera leads to a
     * reported failure. This includes a cached or new WebrtcCamera, or null. The word "webrtc" is
     * then removed from the Device's own attributes and the cached camera is evicted. The final
     * createCamera call can then no longer take the WebRTC branch. When the first call already
     * gave a Cs2Camera, the second call returns that same cached instance.
     */
    public Camera switchWebrtcToPpcs(Device deviceItem) {
        if (isWebrtcPpcs(deviceItem)) {
            Camera camera = createCamera(deviceItem);
            if (!(camera instanceof Cs2Camera)) {
                AppLogger.debug("CameraHub", "switchWebrtc2PPCS ");
                EventTracker.reportFailure("switch_webrtc_ppcs", String.format("uuid：%s  time:%s ", deviceItem.getUuid(), DateUtils.getNowDateTime()));
                deviceItem.setAttributes(deviceItem.getAttributes().replace("webrtc", ""));
                removeCameraByUuid(deviceItem.getUuid());
            }
        }
        return createCamera(deviceItem);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class SingletonHolder {
        private static final CameraHub INSTANCE = new CameraHub();
    }
}
