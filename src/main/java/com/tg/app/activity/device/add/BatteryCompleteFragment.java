/*
 * Final step after a battery device is added: it fills in a numbered default name and reports the
 * device's info. On button click it saves the name through the name API, then on success opens the
 * device list in a cleared task. The uuid given to the constructor identifies the device for both
 * calls.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.info.DeviceInfoManager;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.http.entity.ChangeDeviceNameBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 功能:设置设备名和完成
 */
public class BatteryCompleteFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "BatteryCompleteFragment";
    /**
     * Set only by the constructor; it is used for the rename and device-info calls.
     */
    private String deviceUuid;
    private EditText deviceNameEdit;

    public BatteryCompleteFragment(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_battery_complete, container, false);
        deviceNameEdit = rootView.findViewById(R.id.edt_battery_set_device_name);
        rootView.findViewById(R.id.btn_battery_add_next).setOnClickListener(this);
        return rootView;
    }


    private void changeDeviceName() {
        String deviceName = deviceNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(deviceName)) {
            // A blank field falls back to the fixed name "Camera" instead of the numbered default.
            deviceName = "Camera";
        }

        DeviceInfoManager.getNameApi().changeName(String.valueOf(deviceUuid), deviceName).subscribe(new Observer<RxResponse<ChangeDeviceNameBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<ChangeDeviceNameBean> rxResponse) {
                if (rxResponse != null && rxResponse.isSuccess) {
                    Toast.makeText(AppGlobals.getApplication(), R.string.setting_success, Toast.LENGTH_SHORT).show();
                    //修改完名字跳转到设备列表页面
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DeviceListActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the whole add-device back stack, so Back
                    // cannot return to setup.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    // A failed response shows the server's error code and message.
                    Toast.makeText(AppGlobals.getApplication(), rxResponse.errorCode + ", " + rxResponse.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(AppGlobals.getApplication(), R.string.device_name_changed_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.battery_add_header_complete_color));
        int num = 0;
        // Counts from LAN-search mode and normal mode are kept under separate keys; a stored count
        // of 2 gives the camera label followed by 3.
        boolean isLanSearchEnabled = CameraHub.getInstance().getLanSearchEnabled();
        if (isLanSearchEnabled) {
            num = SharedPrefsUtils.getInt(getContext(), "pre_device_local_num", 0);
            num += 1;
        } else {
            num = SharedPrefsUtils.getInt(getContext(), "pre_device_num", 0);
            num += 1;
            // In normal mode device info is reported here and again by the call after the name is
            // set.
            reportAddDevice();
        }
        deviceNameEdit.setText(getString(R.string.camera) + num);

        reportAddDevice();
    }

    private void reportAddDevice() {
        com.tg.network.http.TimeZoneReporter.reportDeviceInfo(String.valueOf(deviceUuid));
    }

    @Override
    public void onClick(View v) {
        // The only click listener here belongs to the next button, so every click saves the name.
        changeDeviceName();
    }
}
