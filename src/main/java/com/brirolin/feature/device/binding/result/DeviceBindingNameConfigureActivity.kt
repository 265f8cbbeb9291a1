/*
 * Lets the user name a device once binding has succeeded. On start it looks up the device type,
 * then fetches suggested names for this uuid and type and shows them in a NameListAdapter. Tapping
 * a suggestion copies it into the edit field, and Next posts the trimmed name. The type lookup
 * must end, whether it succeeds, fails or is cancelled, before the name list is requested. If it
 * has not succeeded, deviceType is still sent, as an empty string. After the name is submitted the
 * screen goes to the device home page whatever the outcome.
 */
package com.brirolin.feature.device.binding.result

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.setOnClick
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceNameConfigureBinding
import com.brirolin.module.add.query.DeviceTypeQuery
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.tg.appcommon.android.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

@Destination(description = "设备添加|配网成功", url = "router://brirolin-ai/binding/result/success")
class DeviceBindingNameConfigureActivity : LifecycleComponentsActivity() {

    companion object {
        @Deprecated("old project code")
        private const val TAG = "_DeviceBinding_DeviceBindingNameConfigureActivity_"

        @Deprecated("old project code")
        private const val REMOTE_API_NAME_LIST = "/app/device/namelist"

        @Deprecated("old project code")
        private const val REMOTE_API_NAME_MODIFY = "/device/alter"
    }

    private lateinit var binding: ActivityBindingDeviceNameConfigureBinding
    private lateinit var listAdapter: NameListAdapter
    /**
     * Filled from the "param_device_uuid" extra, or empty if that extra is missing. It is sent
     * with both requests either way.
     */
    private var deviceUuid: String = ""
    /**
     * Set only when the type lookup succeeds. Otherwise it stays empty and queryBuiltinNames posts
     * the empty value.
     */
    private var deviceType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02))
        // This must come before setContentView: Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        deviceUuid = intent.getStringExtra("param_device_uuid") ?: ""

        binding = ActivityBindingDeviceNameConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // A picked suggestion only fills the edit field. The user can still change the text before
        // pressing Next.
        val listener: NameListAdapter.ItemClickListener = object : NameListAdapter.ItemClickListener {
            override fun onNameSelected(name: String) {
                //list选中的项
                binding.deviceNameEdit.setText(name)
            }
        }
        listAdapter = NameListAdapter(listener)
        binding.listRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.listRecycler.adapter = listAdapter

        binding.nextButton.setOnClick {
            val deviceName = binding.deviceNameEdit.text.toString().trim()
            // Blank or whitespace-only input is ignored without any message, so nothing is sent.
            if (!TextUtils.isEmpty(deviceName)) {
                //修改设备名称
                submitDeviceName(deviceName)
            }
        }
        //查询设备类型
        queryDeviceType()
    }

    /**
     * All three callbacks go on to queryBuiltinNames, so the suggestion list still loads when the
     * type lookup fails or is cancelled.
     */
    private fun queryDeviceType() {
        DeviceTypeQuery.create().request(deviceUuid, object : DeviceTypeQuery.Callback {
            override fun onSuccess(t: String) {
                deviceType = t
                queryBuiltinNames()
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                queryBuiltinNames()
            }

            override fun onCancel() {
                queryBuiltinNames()
            }
        })
    }

    private fun queryBuiltinNames() {
        // The request runs on the io scheduler and is observed on the main thread, because the
        // result goes straight into the adapter, which updates views.
        ApiRequestFactory.newBuilder().setPath(REMOTE_API_NAME_LIST).putString("uuid", deviceUuid).putString("device_type", deviceType)
            .postAsObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { apiResponse ->
                    val type: Type = object : TypeToken<List<String>?>() {}.type
                    // A TypeToken keeps the List<String> element type, which erasure would
                    // otherwise lose. A null result reaches setItems, which shows an empty list.
                    val nameList: List<String>? = apiResponse.parse(type)
                    AppLogger.info(TAG, "[queryBuiltinNames] success $nameList")
                    listAdapter.setItems(nameList)
                },
                { error ->
                    AppLogger.info(TAG, "[queryBuiltinNames] error $error")
                })
    }

    /**
     * One call sends the uuid and the new name. Both the response branch and the error branch end
     * in launchHome, so the user leaves this screen after one submission. A failed response first
     * shows the server message.
     */
    private fun submitDeviceName(deviceName: String) {
        ApiRequestFactory.newBuilder().setPath(REMOTE_API_NAME_MODIFY).putString("uuid", deviceUuid).putString("name", deviceName)
            .postAsObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { apiResponse ->
                    AppLogger.info(TAG, "[submitDeviceName] ")
                    if (!apiResponse.isSuccess) {
                        Toast.makeText(this, apiResponse.message, Toast.LENGTH_LONG).show()
                    }
                    launchHome()
                },
                { error ->
                    AppLogger.info(TAG, "[queryBuiltinNames] error $error")
                    Toast.makeText(this, error.message, Toast.LENGTH_LONG).show()
                    launchHome()
                })
    }

    /**
     * finishOk closes this screen first. The home route then opens with NEW_TASK and CLEAR_TOP,
     * which drop any activities stacked above an existing home instance in its task.
     */
    private fun launchHome() {
        //跳转到首页
        finishOk()
        RouterCore.builder(this)
            .url("router://brirolin-ai/device/home")
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .open()
    }
}
