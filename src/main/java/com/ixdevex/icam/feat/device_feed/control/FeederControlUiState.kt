/*
 * Snapshot of the feeder control screen. Both feed amounts start at 1, matching the value given to
 * the stored last amount.
 */
package com.ixdevex.icam.feat.device_feed.control

data class FeederControlUiState(
    val isLoading: Boolean = false,
    val deviceOnline: Boolean = true,
    val isVoiceCallOpened: Boolean = false,
    val maxFeedAmount: Int = 1,
    val selectedAmount: Int = 1,
    val isFeedAmountPickerShowing: Boolean = false
) {
    /**
     * Prints the same fields a data class would list by default.
     */
    override fun toString(): String {
        return "FeederControlUiState(isLoading=$isLoading, deviceOnline=$deviceOnline, isVoiceCallOpened=$isVoiceCallOpened, maxFeedAmount=$maxFeedAmount, selectedAmount=$selectedAmount, isFeedAmountPickerShowing=$isFeedAmountPickerShowing)"
    }
}
