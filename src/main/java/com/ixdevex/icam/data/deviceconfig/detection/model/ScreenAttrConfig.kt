/*
 * Screen config shared unchanged by repository and source; the mutable alarm defaults to 0.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class ScreenAttrConfig(
    var alarm: Int = 0,
)
