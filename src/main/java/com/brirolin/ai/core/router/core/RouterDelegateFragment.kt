package com.brirolin.ai.core.router.core

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * A headless fragment that starts the target screen for a result and hands the answer to the
 * callback.
 */
class RouterDelegateFragment(
    private val intent: Intent,
    private val requestCode: Int,
    private val callback: ResultCallback,
    private val enterAnim: Int,
    private val exitAnim: Int
) : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivityForResult(intent, requestCode)
        val activity: Activity? = activity
        if (activity != null && enterAnim != 0 && exitAnim != 0) {
            activity.overridePendingTransition(enterAnim, exitAnim)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            callback.onResult(RouterResult(resultCode, data))
        }
    }
}
