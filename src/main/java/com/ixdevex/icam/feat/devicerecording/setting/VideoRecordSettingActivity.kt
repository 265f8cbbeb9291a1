/*
 * Shows and edits a device's video recording settings: record type, clip duration and definition.
 * Each collector in onCollectUiState maps uiState to a pair or triple of fields and redraws only
 * its own part of the screen. User actions never change the UI directly. Clicks, slider moves and
 * the type dialog closing are all sent to the view model as VideoRecordSettingViewIntent values.
 * The type dialog is rebuilt from state, and typeDialog holds the open one so it can be dismissed
 * later.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.base.ktx.addLifecycleObserver
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.mapPairWithChanged
import com.ixdevex.icam.core.common.ktx.mapTripleWithChanged
import com.ixdevex.icam.core.mvi2.MviAppTitleActivity
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode
import com.ixdevex.icam.feat.devicerecording.R
import com.ixdevex.icam.feat.devicerecording.databinding.ActivityVideoRecordSettingBinding
import com.tg.data.bean.DeviceItem
import com.widget.OnRangeChangedListener
import com.widget.RangeSeekBar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance

@AndroidEntryPoint(MviAppTitleActivity::class)
class VideoRecordSettingActivity
    : Hilt_VideoRecordSettingActivity<ActivityVideoRecordSettingBinding, VideoRecordSettingViewModel>() {

    companion object {

        const val ARG_DEVICE_ITEM = "arg_device_item"

        /**
         * The context defaults to the current top activity, so callers only need to supply the
         * DeviceItem. The item travels as an extra under ARG_DEVICE_ITEM.
         */
        @JvmStatic
        fun starter(context: Context = ActivityUtils.getTopActivity(), deviceItem: DeviceItem) {
            Intent(context, VideoRecordSettingActivity::class.java).apply {
                putExtra(ARG_DEVICE_ITEM, deviceItem)
            }.also {
                context.startActivity(it)
            }
        }

    }

    // Holds the open dialog so the next state emission, or onDestroy, can dismiss it before
    // replacing or dropping it.
    private var typeDialog: VideoRecordTypeDialog? = null

    override val viewModel: VideoRecordSettingViewModel by viewModels()

    override val bindingInflater: (LayoutInflater) -> ActivityVideoRecordSettingBinding
        get() = ActivityVideoRecordSettingBinding::inflate

    override fun onCollectUiEffect() {
        // Only Toast effects with a non-blank message reach showToast. Other effect types and
        // blank messages are dropped here.
        viewModel.uiEffect
            .filterIsInstance<VideoRecordSettingUiEffect.Toast>()
            .filter {
                it.msg.isNotBlank()
            }
            .launchIn(lifecycle) {
                showToast(it.msg)
            }
    }

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        viewModel.uiState
            .mapPairWithChanged(VideoRecordSettingUiState::type, VideoRecordSettingUiState::typeOptions)
            .launchIn(lifecycle) { type, typeOptions ->
                viewBinding.recordType.isVisible = typeOptions.isNotEmpty()

                // Text is set only while the row is visible, and only if some option's first value
                // equals the current type. Otherwise the previous content stays.
                if (viewBinding.recordType.isVisible)
                typeOptions.firstOrNull {
                    it.first == type
                }?.let {
                    viewBinding.recordType.setContent(it.second)
                }
            }

        viewModel.uiState
            .mapTripleWithChanged(
                VideoRecordSettingUiState::isTypeDialogShowing,
                VideoRecordSettingUiState::type,
                VideoRecordSettingUiState::typeOptions
            )
            .filter {
                // Emissions with no type options are skipped, so no dialog is built before the
                // options exist.
                it.third.isNotEmpty()
            }
            .launchIn(lifecycle) { isTypeDialogShowing, type, typeOptions ->
                // remove last dialog if not dismiss
                typeDialog?.dismiss()

                // dismiss if not show
                if (!isTypeDialogShowing) return@launchIn

                // recreate dialog
                typeDialog = VideoRecordTypeDialog(
                    typeOptions.map {
                        // An item is checked when its option's first value equals the current
                        // type. The option's second and third values are passed through unchanged.
                        VideoRecordTypeItem(
                            it.first == type,
                            it.second,
                            it.third,
                        )
                    },
                    recordTypeListener
                ).apply {
                    // Reports the dialog closing back to the view model, which can then clear
                    // isTypeDialogShowing in state.
                    setOnDisappear(onTypeDialogDisappear)
                }
                typeDialog?.show(this@VideoRecordSettingActivity)
            }

        viewModel.uiState
            .mapPairWithChanged(VideoRecordSettingUiState::type, VideoRecordSettingUiState::timeMode)
            .launchIn(lifecycle) { type, timeMode ->
                val isShowTime = type != 2 && timeMode!= RecordVideoTimeMode.NONSUPPORT
                viewBinding.timeHeadGroup.isVisible = isShowTime
                viewBinding.timeList.isVisible = isShowTime && timeMode == RecordVideoTimeMode.LIST
                viewBinding.timeRangeGroup.isVisible = isShowTime && timeMode == RecordVideoTimeMode.RANGE
            }

        viewModel.uiState
            .mapTripleWithChanged(
                VideoRecordSettingUiState::timeMode,
                VideoRecordSettingUiState::maxTime,
                VideoRecordSettingUiState::timeOptions
            )
            .launchIn(lifecycle) { timeMode, maxTime, timeOptions ->
                when (timeMode) {
                    RecordVideoTimeMode.LIST -> {
                        // Each label is the option's seconds value followed by the localized
                        // seconds string. An item is marked selected when that value equals
                        // maxTime. With options (10, a), (30, b) and maxTime 30, only the second
                        // item is selected.
                        timeListAdapter.submitList(timeOptions.map { pair ->
                            Triple(
                                "${pair.first}${getResStr(R.string.second)}",
                                pair.second,
                                pair.first == maxTime
                            )
                        })
                    }
                    RecordVideoTimeMode.RANGE -> {
                        // The bounds come from the first and last option values, so the options
                        // must be ascending and non-empty; first() throws on an empty list.
                        val min = timeOptions.first().first
                        val max = timeOptions.last().first
                        // configTime shows the current duration, while the two labels show the
                        // slider's ends.
                        viewBinding.configTime.text = "$maxTime${getResStr(R.string.second)}"
                        viewBinding.timeRangeForm.text = "$min${getResStr(R.string.second)}"
                        viewBinding.timeRangeUntil.text = "$max${getResStr(R.string.second)}"
                        viewBinding.timeRangeProgress.setRange(min.toFloat(), max.toFloat())
                        viewBinding.timeRangeProgress.setProgress(maxTime.toFloat())
                    }
                    else -> {}
                }
            }

        viewModel.uiState
            .mapPairWithChanged(VideoRecordSettingUiState::definitionOptions, VideoRecordSettingUiState::definitionCode)
            .launchIn(lifecycle) { definitionOptions, definitionCode ->
                viewBinding.definitionGroup.isVisible = definitionOptions.isNotEmpty()
                // definitionCode is used as a position in the options list. A code of 1 selects
                // the second option, and a code outside the list selects none.
                if (definitionOptions.isNotEmpty()) {
                    definitionListAdapter.submitList(
                        definitionOptions.mapIndexed { index, value ->
                            value to (index == definitionCode)
                        }
                    )
                }

            }
    }

    // Passed to each new type dialog through setOnDisappear.
    private val onTypeDialogDisappear = {
        viewModel.intent = VideoRecordSettingViewIntent.OnTypeMenuDisappear
    }

    // Built lazily on first use, which is when the first type dialog is created.
    private val recordTypeListener: ((Int) -> Unit) by lazy {
        RecordTypeListener(this)
    }

    private val timeListAdapter: TimeListAdapter by lazy {
        TimeListAdapter().apply {
            // Clicks send the position, not the seconds value, so the view model must index the
            // same timeOptions list used to build the adapter.
            setOnItemClickListener { _, _, position ->
                viewModel.intent = VideoRecordSettingViewIntent.OnTimeItemClick(position)
            }
        }
    }

    private val definitionListAdapter: DefinitionListAdapter by lazy {
        DefinitionListAdapter().apply {
            setOnItemClickListener { _, _, position ->
                viewModel.intent = VideoRecordSettingViewIntent.OnDefinitionItemClick(position)
            }
        }
    }

    // Registered at construction so the observer is in place for the whole lifecycle. On destroy
    // it dismisses any open type dialog and drops the reference.
    init {
        // close the type dialog together with the activity
        addLifecycleObserver(this, object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                typeDialog?.tryDismiss()
                typeDialog = null
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Views and listeners are set up here, after super.onCreate.
        super.onCreate(savedInstanceState)
        setupTitleBar()
        setupRecordTypeClick()
        setupTimeList()
        setupTimeRangeProgress()
        setupDefinitionList()
    }

    internal fun setupTitleBar() {
        // The status bar color is stored first, then reused so the title bar matches it.
        statusBarColor = getParseColor("#E0EDFD")
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setTitle(getResStr(R.string.settings_video))
    }

    internal fun setupRecordTypeClick() {
        viewBinding.recordType.setOnClickListener {
            onRecordTypeClick()
        }
    }

    internal fun setupTimeList() {
        viewBinding.timeList.run {
            adapter = timeListAdapter
            setHasFixedSize(true)
        }
    }

    internal fun setupDefinitionList() {
        viewBinding.definitionList.run {
            adapter = definitionListAdapter
            setHasFixedSize(true)
        }
    }

    internal fun setupTimeRangeProgress() {
        viewBinding.timeRangeProgress.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                @Suppress("UNUSED_PARAMETER")
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // Only user-driven changes become intents. The left value is truncated to whole
                // seconds, so 12.8 becomes 12. The right thumb's value is ignored.
                if (isFromUser) {
                    viewModel.intent = VideoRecordSettingViewIntent.OnTimeRangeTouch(leftValue.toInt())
                }
            }

            override fun onStartTrackingTouch(
                @Suppress("UNUSED_PARAMETER")
                view: RangeSeekBar,
                @Suppress("UNUSED_PARAMETER")
                isLeft: Boolean
            ) {
            }

            override fun onStopTrackingTouch(
                @Suppress("UNUSED_PARAMETER")
                view: RangeSeekBar,
                isLeft: Boolean
            ) {
                // Only releasing the left thumb sends OnTimeRangeStop. This marks the end of a
                // drag after its stream of OnTimeRangeTouch values.
                if (isLeft) {
                    viewModel.intent = VideoRecordSettingViewIntent.OnTimeRangeStop
                }
            }

            // Returns the value unchanged, so no snapping or rounding is applied here before
            // onRangeChanged.
            override fun onModifyProgress(realProgress: Float): Float {
                // do nothing, keep raw value
                return realProgress
            }
        })
    }

    private fun onRecordTypeClick() {
        // The click only sends an intent. The dialog appears once state sets isTypeDialogShowing
        // and the dialog collector runs.
        viewModel.intent = VideoRecordSettingViewIntent.OnTypeMenuClick
    }

}
