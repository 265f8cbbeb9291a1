/*
 * The one-shot actions of the video-record settings screen: a toast message.
 */
package com.ixdevex.icam.feat.devicerecording.setting

sealed class VideoRecordSettingUiEffect {

    data class Toast(val msg: String) : VideoRecordSettingUiEffect()

}
