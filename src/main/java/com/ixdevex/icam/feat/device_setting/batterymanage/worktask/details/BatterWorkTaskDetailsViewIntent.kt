/*
 * Names the user actions on the battery work task detail screen: title button, time field taps,
 * time picker confirm or dismiss, and toggling a weekday by its list position.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

sealed class BatterWorkTaskDetailsViewIntent {

    object TitleRightButtonClick : BatterWorkTaskDetailsViewIntent()

    object FromTimeClick : BatterWorkTaskDetailsViewIntent()

    object ToTimeClick : BatterWorkTaskDetailsViewIntent()

    data class TimePickerConfirm(val hour: String, val minute: String) :
        BatterWorkTaskDetailsViewIntent()

    object TimePickerDisappear : BatterWorkTaskDetailsViewIntent()

    data class DayOfWeekClick(val position: Int) : BatterWorkTaskDetailsViewIntent()
}
