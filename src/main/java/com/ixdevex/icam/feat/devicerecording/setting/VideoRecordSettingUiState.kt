/*
 * One immutable snapshot of the video-record settings screen: the record type and its options,
 * whether the type dialog is open, the clip-duration mode, value and options, and the definition
 * options with the selected code. Defaults show nothing until the config is fetched.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode

data class VideoRecordSettingUiState(
    val type: Int = 0,
    val typeOptions: List<Triple<Int, String, String>> = emptyList(),
    val isTypeDialogShowing: Boolean = false,
    val timeMode: RecordVideoTimeMode = RecordVideoTimeMode.NONSUPPORT,
    val maxTime: Int = 0,
    val timeOptions: List<Pair<Int, String>> = emptyList(),
    val definitionOptions: List<String> = emptyList(),
    val definitionCode: Int = 0,
)
