/*
 * Binds the fragment to one camera from CameraHub, looked up by the device item's uuid, and passes
 * that camera's callbacks on to subclasses. onResume takes the device item from the
 * "ext_device_info" argument when none was set, looks up the camera, and registers a data listener
 * and an audio/video forwarder; onPause removes the data listener again. Control data reaches the
 * overridable handleIOCtrlData hook, and each frame goes to whatever cameraAVListener is set when
 * that frame arrives. Battery devices with a live connection get setup-mode commands from
 * enterSetupMode and onStop.
 */
package com.tg.app.activity.device.ui.cameraview;

import androidx.fragment.app.Fragment;

import com.brirolin.base.toolkit.NetworkType;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import app.network.NetworkListener;

public abstract class CameraBaseFragment extends Fragment implements NetworkListener {

    private static final String TAG = "CameraBaseFragment";

    protected DeviceItem deviceItem;
    protected Camera camera;
    private OnICameraListener cameraListener;
    protected OnICameraAVListener cameraAVListener;


    @Override
    public void onPause() {
        super.onPause();
        unregisterCameraListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The argument is read only when setDeviceItem has not already supplied an item.
        if (deviceItem == null) {
            AppLogger.i(TAG, "CameraBaseFragment mDeviceItem == null");
            deviceItem = (DeviceItem) getArguments().getParcelable("ext_device_info");
            AppLogger.i(TAG, "CameraBaseFragment mDeviceItem2 == " + deviceItem);
        }

        if (null != deviceItem) {
            // On every resume the camera is looked up again, replacing any camera found earlier.
            camera = CameraHub.getInstance().findCamera(deviceItem.uuid);
        }
        AppLogger.i(TAG, "onResume mCamera " + camera);
        registerCameraListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Connected battery devices get the leave-setup command on every stop, whether or not
        // enterSetupMode ran; other devices get nothing.
        if ((null != camera) && (camera.isConnected())
                && (DeviceTypeHelper.isBatteryDevice(deviceItem.device_type))) {
            camera.setLeaveSetupCMD();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void enterSetupMode() {
        if ((null != camera) && (camera.isConnected())
                && DeviceTypeHelper.isBatteryDevice(deviceItem.device_type)) {
            camera.setEnterSetupCMD();
        }
    }

    public void setCameraAVListener(OnICameraAVListener cameraAVListener) {
        this.cameraAVListener = cameraAVListener;
        AppLogger.d(TAG, "CameraBaseFragment setOnICameraAVListener " + toString());
    }

    public void registerCameraListeners() {
        AppLogger.i(TAG, "setCameraListener " + toString());
        // The listener is built once and then reused, so unregisterCameraListener removes the same
        // instance that was registered.
        if (cameraListener == null) {
            cameraListener = new OnICameraListener() {

                @Override
                public void receiveIOCtrlData(int i, byte[] bytes) {
                    handleIOCtrlData(i, bytes);
                }

                @Override
                public void receiveUpdateConnectStates(int connectState) {
                }
            };
        }

        if (camera != null) {
            // Fragment数据反馈
            camera.registerICameraListener(cameraListener);
            // Fragment音视频反馈
            camera.registerCameraAVListener(new OnICameraAVListener() {
                @Override
                public void receiveAudioData(AVFrames aFrame) {
                    if (null != cameraAVListener) {
                        cameraAVListener.receiveAudioData(aFrame);
                    }
                }

                @Override
                public void receiveSubVideoData(AVFrames aFrame) {
                    if (null != cameraAVListener) {
                        cameraAVListener.receiveSubVideoData(aFrame);
                    }
                }

                @Override
                public void receiveVideoData(AVFrames aFrame) {
                    if (null != cameraAVListener) {
                        cameraAVListener.receiveVideoData(aFrame);
                    }
                }
            });
        } else {
            // With no camera, nothing is registered; the next onResume tries again.
            AppLogger.i(TAG, "setCameraListener failed");
        }
    }

    /**
     * Empty hook that subclasses override to handle control data from the camera.
     */
    public void handleIOCtrlData(int i, byte[] bytes) {
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
        // The camera is filled in only when none is bound, so a later item with another uuid keeps
        // the earlier camera until onResume looks it up again.
        if (camera == null) {
            camera = CameraHub.getInstance().findCamera(this.deviceItem.uuid);
        }
        AppLogger.i(TAG, "setDeviceItem mCamera = " + camera + ", mDeviceItem = " + this.deviceItem);
    }

    public void unregisterCameraListener() {
        if (camera != null) {
            camera.unregisterICameraListener(cameraListener);
        }
    }

    @Override
    public void onNetworkChanged(NetworkType type) {
    }

    @Override
    public void onNetworkLost() {
    }

    /**
     * Subclasses adapt their layout to an orientation value.
     */
    protected abstract void applyOrientation(int orientation);
}
