/*
 * Maps each of the three signal strengths to the label, background colour and description the
 * detection screen shows, reading string resources and parsing the colour text anew on every call.
 */
package com.ixdevex.icam.feat.device_setting.detection

import androidx.annotation.ColorInt
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength
import com.ixdevex.icam.feat.device_setting.R

/** What the detection screen shows for a signal strength. */
class SignalStrengthInfo(val result: String, @ColorInt val backgroundColor: Int, val description: String)

/**
 * As a when expression over an enum with no else branch, adding a SignalStrength value stops this
 * compiling until it gets its own case.
 */
fun SignalStrength.toInfo(): SignalStrengthInfo = when (this) {
    SignalStrength.STRONG -> SignalStrengthInfo(
        getResStr(R.string.device_signal_strong), "#27AE60".getParseColor(), getResStr(R.string.device_signal_strong_desc))
    SignalStrength.MEDIUM -> SignalStrengthInfo(
        getResStr(R.string.device_signal_medium), "#F2994A".getParseColor(), getResStr(R.string.device_signal_medium_desc))
    SignalStrength.WEAK -> SignalStrengthInfo(
        getResStr(R.string.device_signal_weak), "#EB5757".getParseColor(), getResStr(R.string.device_signal_weak_desc))
}
