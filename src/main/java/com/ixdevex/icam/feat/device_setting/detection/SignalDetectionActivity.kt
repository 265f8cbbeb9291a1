/*
 * Shows a device's signal-strength check and reports back to the caller when the user finishes.
 * The activity is started for a result with a DeviceItem extra and renders each state from the
 * view model's uiState flow through one shared routine, updateResultView. Taps on complete and
 * refresh become view intents. The view model answers with a Completed effect, and only that
 * effect returns a result and closes the screen.
 */
package com.ixdevex.icam.feat.device_setting.detection

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater

import androidx.activity.viewModels
import androidx.annotation.ColorInt
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.mvi2.MviAppTitleActivity
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.ActivitySignalDetectionBinding
import com.noober.background.drawable.DrawableCreator
import com.tg.data.bean.DeviceItem

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(MviAppTitleActivity::class)
class SignalDetectionActivity : Hilt_SignalDetectionActivity<ActivitySignalDetectionBinding,
        SignalDetectionViewModel>() {

    companion object {
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem
        ) {
            // The request code is 1, so the calling activity sees its result under that code.
            context.startActivityForResult(
                Intent(context, SignalDetectionActivity::class.java)
                    .putExtra("arg_device_item", deviceItem),
                1
            )
        }
    }


    override val viewModel: SignalDetectionViewModel by viewModels()

    /**
     * The lazy delegate resolves the inflate reference once and hands it to the base class, which
     * builds viewBinding.
     */
    override val bindingInflater: (LayoutInflater) -> ActivitySignalDetectionBinding
            by lazy<(LayoutInflater) -> ActivitySignalDetectionBinding> { ActivitySignalDetectionBinding::inflate }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitleBar()

        bindClickListeners()
    }

    override fun onCollectUiState() {
        viewModel.uiState.onEach { uiState ->
            when (uiState) {
                SignalDetectionUiState.Loading -> {
                    // This is the only state that passes loading text, so the loading label shows
                    // only here. Refresh is hidden while the check runs.
                    updateResultView(
                        true,
                        getResStr(R.string.loading),
                        "",
                        getResStr(R.string.device_signal_checking),
                        "#81E3B3".getParseColor(),
                        "",
                        true,
                    )
                }

                is SignalDetectionUiState.Failed -> {
                    // A failure shows a gray panel with an explanation and keeps refresh visible
                    // so the check can be retried.
                    updateResultView(
                        false,
                        "",
                        "",
                        getResStr(R.string.device_signal_level_check_fail),
                        Color.GRAY,
                        getResStr(R.string.device_signal_level_check_fail_desc),
                        false
                    )
                }

                is SignalDetectionUiState.Succeed -> {
                    // toInfo maps the signal strength to the result text, panel colour and
                    // description shown below.
                    val info = uiState.result.toInfo()
                    updateResultView(
                        false,
                        "",
                        uiState.coverPath,
                        info.result,
                        info.backgroundColor,
                        info.description,
                        false
                    )
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach { effect ->
            when (effect) {
                SignalDetectionUiEffect.Completed -> {
                    // The caller gets RESULT_OK with the completion flag set to true before the
                    // screen is closed.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("arg_tap_completed", true)
                    })
                    finish()
                }
            }
        }.launchInLifecycle(lifecycle);
    }

    /**
     * Every state sets every view here, so nothing left over from an earlier state stays visible.
     */
    private fun updateResultView(
        isLoading: Boolean,
        loadingTxt: String,
        coverPath: String,
        resultTxt: String,
        @ColorInt backgroundColor: Int,
        description: String,
        hideRefresh: Boolean
    ) {
        with(viewBinding) {
            Glide.with(this@SignalDetectionActivity).load(coverPath).into(cover)
            loading.isVisible = isLoading
            loadingDescription.isVisible = loadingTxt.isNotBlank()
            loadingDescription.text = loadingTxt

            // The panel background is rebuilt on each call so its fill tracks the state's colour,
            // with rounded corners.
            resultContainer.background = DrawableCreator.Builder()
                .setSolidColor(backgroundColor)
                .setCornersRadius(10.dpf)
                .build()
            resultText.text = resultTxt
            descriptionText.text = description

            // isInvisible keeps the button's layout space when it is hidden, so the panel does not
            // shift between states.
            refresh.isInvisible = hideRefresh
        }
    }

    private fun initTitleBar() {
        statusBarColor = "#DDEDFE".getParseColor()
        // The title bar reuses the status bar colour so the two match.
        titleBar.setBackgroundColor(statusBarColor)
        titleBar.setTitle(getResStr(R.string.device_signal_delection))
    }

    private fun bindClickListeners() {
        with(viewBinding) {
            complete.setOnClickListener {
                viewModel.sendViewIntent(SignalDetectionViewIntent.CompletedClick)
            }
            refresh.setOnClickListener {
                viewModel.sendViewIntent(SignalDetectionViewIntent.RefreshClick)
            }
        }
    }
}
