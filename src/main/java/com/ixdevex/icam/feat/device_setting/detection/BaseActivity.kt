package com.ixdevex.icam.feat.device_setting.detection

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity

/** The title-bar MVI screen base under the name this package uses. */
typealias BaseActivity<VB, VM> = MviAppTitleActivity<VB, VM>
