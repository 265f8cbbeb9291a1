package com.ixdevex.icam.core.base.app

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity

/** The title-bar MVI screen base under its other name. */
typealias AppActivity<VB, VM> = MviAppTitleActivity<VB, VM>
