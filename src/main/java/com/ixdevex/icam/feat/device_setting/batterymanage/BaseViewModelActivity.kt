package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity

/** The title-bar MVI screen base under the name this package uses. */
typealias BaseViewModelActivity<VB, VM> = MviAppTitleActivity<VB, VM>
