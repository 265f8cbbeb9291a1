/*
 * Runs the waiting screen shown while a 4G device is being activated. It parses a device id and
 * type from the navigation argument, tries to bind the device on a schedule of growing delays, and
 * advances a hint banner on a timer. The outcome of the binding loop becomes a one-shot navigation
 * effect. These effects are held back while the view is paused and delivered on the next OnResume
 * intent.
 */
package com.tg.app.activity.device.add.activate4g

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.di.Dispatcher
import com.ixdevex.icam.core.common.di.DispatchersName
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.DeviceBindRepository
import com.tg.ad.core.common.ktx.getResStr
import com.tg.ad.core.common.ktx.resStr
import com.tg.app.R
import com.tg.app.helper.TGGlobalConfigHelper
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltViewModel
class Activate4gDeviceViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    @Dispatcher(DispatchersName.Unconfined) val dispatcher: CoroutineDispatcher,
    private val deviceBindRepository: DeviceBindRepository
): MviViewModel<Activate4gDeviceViewIntent, Activate4gDeviceUiState, Activate4gDeviceUiEffect>(
    { Activate4gDeviceUiState() }
) {
    // Throws during construction if the argument is absent. Init splits it into deviceUUID and
    // deviceType, and both stay empty when the string holds no "&".
    private val uuidAndType:String = savedStateHandle.get<String>("arg_uuid_and_type")!!
    private var deviceUUID:String = ""
    private var deviceType:String = ""

    // Poll delays in seconds: an immediate first attempt, then the configured intervals (default 10, 20, 30, 60, 60)
    private val pollIntervals = mutableListOf(0).apply {
        // A null config list falls back to the defaults, which gives six bind attempts spread over
        // 180 seconds.
        addAll(TGGlobalConfigHelper.getInstance().getBindWaitingTimeFor4gIntervals() ?: arrayListOf(10, 20, 30, 60, 60))
    }

    // First read in init before polling starts removing entries, so it keeps the sum of the full
    // schedule.
    private val pollTotalTime by lazy { pollIntervals.sum() }
    // Stays false until the first OnResume, so any effect produced before the view has resumed is
    // buffered.
    private var isResumed = false
    private var bannerJob: Job? = null

    companion object {
        const val BANNER_INTERVAL_MS = 8000L
    }

    init {

        // Only a 33-character string with "&pair=" that ends in "&4g" takes this branch. For
        // example "A&pair=B&4g" first gives uuid "A" and type "B&4g", then uuid "A&B" and type
        // "4g".
        if (uuidAndType.length == 33 && uuidAndType.contains("&pair=") && uuidAndType.endsWith("&4g")){
            val pairArray=uuidAndType.split("&pair=")
            if(pairArray.size>=2){
                deviceUUID=pairArray[0]
                deviceType=pairArray[1]
                if(!StringUtils.isEmpty(deviceType)&&deviceType.contains("&")){
                    val deviceTypeArray=deviceType.split("&")
                    if(deviceTypeArray.size>=2){
                        deviceUUID=deviceUUID+"&"+deviceTypeArray[0]
                        deviceType=deviceTypeArray[1]
                    }
                }
            }
            TGLog.i("DeviceProgressFragment","deviceUUID: $deviceUUID, deviceType: $deviceType")
        }else if(uuidAndType.contains("&")){
            val deviceArray=uuidAndType.split("&")
            if(deviceArray.size>=2){
                deviceUUID=deviceArray[0]
                deviceType=deviceArray[1]
            }
        }

        // Integer division in minutes, so the default 180 seconds shows 3, and 90 seconds would
        // show 1.
        val selectPercentStr=resStr(R.string.avtivate_4g_loading_content,pollTotalTime/60)

        val bannerItems = ArrayList<HintBannerItem>()
        val bannerTitle=getResStr(R.string.avtivate_4g_banner_title)
        bannerItems.add(HintBannerItem(bannerTitle, getResStr(R.string.avtivate_4g_banner1)))
        bannerItems.add(HintBannerItem(bannerTitle, getResStr(R.string.avtivate_4g_banner2)))
        bannerItems.add(HintBannerItem(bannerTitle, getResStr(R.string.avtivate_4g_banner3)))
        bannerItems.add(HintBannerItem(bannerTitle, getResStr(R.string.avtivate_4g_banner4)))
        bannerItems.add(HintBannerItem(bannerTitle, getResStr(R.string.avtivate_4g_banner5)))

        state =
            state.copy(
                bannerItems = bannerItems,
                selectPercentStr = selectPercentStr
            )

        startBannerAutoscroll()
        startDevicePoll()
    }

    /**
     * Buffer for effects emitted while the UI is not active.
     * These are flushed when the view resumes.
     */
    private var pendingEffects: MutableList<Activate4gDeviceUiEffect> = ArrayList()

    internal fun flushPendingEffects() {
        pendingEffects.forEach(::emitEffect)
        pendingEffects.clear()
    }

    /**
     * Emits the effect immediately if the UI is active, otherwise buffers it
     * for later delivery once resumed.
     */
    private fun emitEffect(effect: Activate4gDeviceUiEffect) {
        if (isResumed) sendUiEffect(effect)
        else pendingEffects.add(effect)
    }

    private fun startBannerAutoscroll() {
        // Cancelling first keeps a single autoscroll loop alive when this is restarted from
        // OnBannerIdle.
        bannerJob?.cancel()
        bannerJob = viewModelScope.launch {
            // The first advance waits a full interval, so a newly shown banner is not skipped at
            // once.
            delay(BANNER_INTERVAL_MS)
            while (true) {
                state =
                    state.copy(
                        bannerPosition = state.bannerPosition + 1
                    )
                delay(BANNER_INTERVAL_MS)
            }
        }
    }

    override fun onViewIntent(viewIntent: Activate4gDeviceViewIntent) {
        when(viewIntent){
            Activate4gDeviceViewIntent.OnBannerDragging -> cancelBannerAutoscroll()
            is Activate4gDeviceViewIntent.OnBannerIdle -> {
                // Adopts the position the user settled on, then restarts the timer so the next
                // automatic step comes a full interval later.
                state = state.copy(bannerPosition = viewIntent.firstPosition)
                startBannerAutoscroll()
            }
            Activate4gDeviceViewIntent.OnPause -> {
                isResumed = false
            }
            Activate4gDeviceViewIntent.OnResume -> {
                // Set before flushing so that emitEffect sends the buffered effects instead of
                // buffering them again.
                isResumed = true
                flushPendingEffects()
            }
        }
    }

    private fun cancelBannerAutoscroll() {
        bannerJob?.cancel()
    }

    private fun startDevicePoll(){
        viewModelScope.launch {
            while (true) {
                // Reached once every scheduled delay has been used and no attempt has succeeded or
                // hit the stop code.
                if (pollIntervals.isEmpty()) { // 轮询结束，跳转到添加失败页面
                    emitEffect(Activate4gDeviceUiEffect.NavAddedFailure(deviceUUID,"sim"))
                    return@launch
                }
                // Removing the head consumes the schedule, and the leading 0 makes the first
                // attempt immediate.
                delay(pollIntervals.removeAt(0) * 1000L)
                when (val result = deviceBindRepository.bindDevice(deviceUUID,deviceType,"scan")) {
                    is Result.Success -> {
                        // When init joined the type onto the uuid, the uuid from the bind result
                        // replaces that combined value.
                        if(!StringUtils.isEmpty(deviceUUID)&&deviceUUID.contains("&")){ // 此时已经完成注册，去掉内部uuid后的拼接deviceType
                            val deviceArray=deviceUUID.split("&")
                            if(deviceArray.size>=2){
                                deviceUUID=result.data.uuid
                            }
                        }
                        TGLog.i("DeviceProgressFragment","viewModelScopeLaunch" +
                                "-deviceUUID: $deviceUUID, deviceType: $deviceType")
                        emitEffect(Activate4gDeviceUiEffect.NavDeviceSetName(deviceUUID,
                            result.data
                        ))
                        return@launch
                    }
                    is Result.Failed ->{
                        // 设备已被绑定
                        if(result.code== 51934){
                            // Leaves the loop for the already-bound path below. Any other failure
                            // or result falls through to the next scheduled attempt.
                            break
                        }
                    }else->{

                    }
                }

            }
            // Reached only through the break above. It keeps the part before the first "&", so
            // "A&B" becomes "A".
            if(!StringUtils.isEmpty(deviceUUID)&&deviceUUID.contains("&")){
                val deviceArray=deviceUUID.split("&")
                if(deviceArray.size>=2){
                    deviceUUID=deviceArray[0]
                }
            }
            emitEffect(Activate4gDeviceUiEffect.NavBeenBound(deviceUUID))
        }
    }

}
