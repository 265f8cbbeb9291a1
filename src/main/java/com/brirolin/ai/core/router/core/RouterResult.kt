package com.brirolin.ai.core.router.core

import android.content.Intent

/**
 * What a screen started for a result answered.
 */
data class RouterResult(val resultCode: Int, val data: Intent?)
