/*
 * User actions and lifecycle events that the feeder control screen sends to its handler.
 */
package com.ixdevex.icam.feat.device_feed.control

sealed class FeederControlViewIntent {

    object OnPause : FeederControlViewIntent()

    object ManualFeedingClick : FeederControlViewIntent()

    /**
     * Carries the amount confirmed in the picker. Dismissing the picker is a separate intent with
     * no amount.
     */
    data class FeedAmountPickerAffirm(val amount: Int) : FeederControlViewIntent()

    object FeedAmountPickerDisappear : FeederControlViewIntent()

    // 设置按钮点击
    object SettingButtonClick : FeederControlViewIntent()

    // 麦克风按钮点击
    object MicrophoneButtonClick : FeederControlViewIntent()

    // 定时按钮点击
    object TimingButtonClick : FeederControlViewIntent()

    // 记录按钮点击
    object RecordsButtonClick : FeederControlViewIntent()

}
