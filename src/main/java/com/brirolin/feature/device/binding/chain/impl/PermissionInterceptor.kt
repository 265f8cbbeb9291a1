/*
 * Makes sure fine location permission is granted before binding continues. If it is already
 * granted, the chain proceeds at once and no screen is shown. Otherwise the router opens a
 * permission screen, and its result code decides between proceeding and aborting. Unlike the
 * search steps, nothing from that screen's result is merged into the params.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor
import com.tg.appcommon.android.AppLogger

class PermissionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain) {
        AppLogger.log(TAG, "[intercept] permission start")
        val permission = Manifest.permission.ACCESS_FINE_LOCATION

        if (ContextCompat.checkSelfPermission(
                chain.context,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            chain.proceed(chain.params)
        } else {
            RouterCore.builder(chain.context)
                .url("router://brirolin-ai/binding/permission")
                .params(chain.params)
                .onResult {
                    // Only RESULT_OK continues; any other code, including a cancel, aborts
                    // binding.
                    if (it.resultCode == Activity.RESULT_OK) {
                        // The log line comes after proceed, so it follows whatever the next step
                        // runs synchronously.
                        chain.proceed(chain.params)
                        AppLogger.log(TAG, "[onActivityResult] permission RESULT_OK")
                    } else {
                        AppLogger.log(TAG, "[onActivityResult] permission RESULT_CANCEL")
                        chain.abort(chain.params)
                    }
                }
                .launch()
        }
    }

    companion object {
        private val TAG = "_DeviceBinding_" + "_DeviceBindingPermissionInterceptor" + "_"
    }
}
