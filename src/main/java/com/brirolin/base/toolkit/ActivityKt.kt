/*
 * Extension helpers that set an Activity result code, with optional data, and then finish it, plus
 * a check that the activity is still usable.
 */
package com.brirolin.base.toolkit

import android.app.Activity
import android.content.Intent

fun Activity.finishCanceled() {
    setResult(Activity.RESULT_CANCELED)
    finish()
}

fun Activity.finishWithResult(data: Intent) {
    setResult(Activity.RESULT_OK, data)
    finish()
}

fun Activity.finishOk() {
    setResult(Activity.RESULT_OK)
    finish()
}

/**
 * Returns false once the activity is finishing or destroyed.
 */
fun Activity.isAlive(): Boolean {
    return !isDestroyed && !isFinishing
}
