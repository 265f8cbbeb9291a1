/*
 * Runs the device settings screen's actions for one device: confirming deletion, leaving a share,
 * opening a cloud service page and jumping to a setting page. Every action goes through an app
 * module that is looked up lazily from ARouter, so it is resolved only on first use. The stored
 * settings record for the device is also loaded lazily, only when a jump is requested. After that,
 * the same record is reused for the life of the helper.
 */
package com.ixdevex.icam.feat.device_setting.main.compat

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.main.DeviceSettingActivity
import com.brirolin.base.toolkit.NetworkUtil
import com.brirolin.module.camera.hub.CameraHub
import com.tg.appcommon.android.TGAlertDialog
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGToast
import com.tg.appcommon.business.IAppModule
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxHelper

/**
 * @Des 设置兼容帮助类
 */
class SettingCompatHelper(
    private val activity: DeviceSettingActivity,
    private val deviceItem: DeviceItem
) {

    /**
     * Looks up the record by the device uuid. When none is stored, it builds a fresh one from the
     * device item's fields and only passes it on, without saving it here. online is true only when
     * is_online equals 1.
     */
    private val deviceSettingsInfo: DeviceSettingsInfo by lazy {
        var deviceSettingsInfo = ObjectBoxHelper.getDeviceSettingsInfo().query()
            .equal(DeviceSettingsInfo_.uuid, deviceItem.uuid).build().findFirst()
        if (deviceSettingsInfo == null) {
            deviceSettingsInfo = DeviceSettingsInfo()
            deviceSettingsInfo.deviceID = deviceItem.id
            deviceSettingsInfo.uuid = deviceItem.uuid
            deviceSettingsInfo.online = deviceItem.is_online == 1
            deviceSettingsInfo.firmware_id = deviceItem.firmware_id
            deviceSettingsInfo.timezone = deviceItem.timezone
            deviceSettingsInfo.deviceStatus = deviceItem.is_open
        }
        deviceSettingsInfo
    }

    private val appModule: IAppModule by lazy {
        ARouter.getInstance().navigation(IAppModule::class.java)
    }

    /**
     * Nothing is deleted until the user taps the positive button. Cancel just closes the dialog.
     */
    fun deleteDevice() {
        val builder = TGAlertDialog(activity)
            .builder(R.layout.dialog_custom_style4)
            .setTitle(R.string.delete_device)
            .setMessage(R.string.dialog_delete_device_desc)
            .setPositiveButton(
                R.string.delete_device_confirm,
                View.OnClickListener { v ->
                    if (CameraHub.getInstance().isEnableLocalApConnect) {
                        // In local AP connect mode the device is removed locally, and no network
                        // check is made first.
                        appModule.deleteLocalDevice(activity, deviceItem)
                    } else {
                        // Server deletion needs a connection. Without one, a toast is shown and
                        // the click handler returns without deleting.
                        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
                            TGToast.showToast(R.string.txt_network_anomaly)
                            return@OnClickListener
                        }
                        appModule.deleteServerDevice(activity, deviceItem)
                    }
                })
            .setNegativeButton(
                activity.getString(R.string.brirolin_cancel),
                View.OnClickListener { v -> })
        builder.show()
    }

    /**
     * 停止共享设备
     */
    fun stopSharingDevice() {
        // Leaving a share uses the same local-or-server delete calls and the same network check as
        // deleteDevice. Only the dialog text and layout differ.
        TGAlertDialog(activity).builder()
            .setTitle(R.string.settings_exit_share_confirm)
            .setPositiveButton(R.string.brirolin_confirm,
                View.OnClickListener {
                    if (CameraHub.getInstance().isEnableLocalApConnect) {
                        appModule.deleteLocalDevice(activity, deviceItem)
                    } else {
                        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
                            TGToast.showToast(R.string.txt_network_anomaly)
                            return@OnClickListener
                        }
                        appModule.deleteServerDevice(activity, deviceItem)
                    }
                })
            .setNegativeButton(
                activity.getString(R.string.brirolin_cancel)
            ) { v -> }
            .showWithBlackTitle()
    }

    fun openService(url: String) {
        // The url is passed through unchanged together with the current activity and device.
        appModule.openCloudServicePage(activity, deviceItem, url)
    }

    fun settingDoJump(jumpType: Int, title: String) {
        // The app module decides what jumpType means. The first call here also triggers the lazy
        // settings record lookup.
        appModule.settingHelperDoJump(activity, jumpType, deviceSettingsInfo, deviceItem, title)
    }

}
