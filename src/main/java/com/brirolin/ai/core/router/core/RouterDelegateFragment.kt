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
    private val callback: ResultCallback?,
    private val enterAnim: Int,
    private val exitAnim: Int
) : Fragment() {

    // The fragment manager re-creates the fragment through this constructor after a configuration
    // change or a process restore; the caller's callback is gone then, so it removes itself
    // instead of starting the screen again.
    constructor() : this(Intent(), 0, null, 0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) {
            parentFragmentManager.beginTransaction().remove(this).commit()
            return
        }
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
            callback?.onResult(RouterResult(resultCode, data))
        }
    }
}
