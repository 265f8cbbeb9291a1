/*
 * Every user action on the video-record settings screen. Positions index the option lists held in
 * VideoRecordSettingUiState; objects stand for actions that carry no data.
 */
package com.ixdevex.icam.feat.devicerecording.setting

sealed class VideoRecordSettingViewIntent {

    object OnTypeMenuClick : VideoRecordSettingViewIntent()
    object OnTypeMenuDisappear : VideoRecordSettingViewIntent()
    data class OnTypeItemClick(val position: Int) : VideoRecordSettingViewIntent()

    data class OnTimeItemClick(val position: Int) : VideoRecordSettingViewIntent()
    data class OnTimeRangeTouch(val value: Int) : VideoRecordSettingViewIntent()
    object OnTimeRangeStop : VideoRecordSettingViewIntent()

    data class OnDefinitionItemClick(val position: Int) : VideoRecordSettingViewIntent()
}
