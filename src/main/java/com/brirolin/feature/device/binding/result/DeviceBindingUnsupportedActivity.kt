/*
 * Tells the user that the requested binding method is not supported and shows the value passed in
 * "param_bind_type". The back button, the next button and the hardware back key all end in
 * finishOk, so the only way out of this screen is closing it with an ok result.
 */
package com.brirolin.feature.device.binding.result

import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import androidx.core.content.ContextCompat
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.base.toolkit.finishOk
import com.brirolin.base.toolkit.setOnClick
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceTypeUnsupportedBinding
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity

@Destination(description = "设备添加|配网方式不支持", url = "router://brirolin-ai/binding/result/unsupported")
class DeviceBindingUnsupportedActivity : LifecycleComponentsActivity() {

    private lateinit var binding: ActivityBindingDeviceTypeUnsupportedBinding

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02))
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A missing extra becomes an empty string, which the description then shows as a pair of
        // empty quotes.
        val bindType: String = intent.getStringExtra("param_bind_type") ?: ""
        binding = ActivityBindingDeviceTypeUnsupportedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.back.setOnClick {
            finishOk()
        }
        binding.next.setOnClick {
            finishOk()
        }
        binding.descText.text = "不支持的配网方式: \"$bindType\""
    }

    /**
     * Returning true for the back key stops the default back handling, so finishOk runs in its
     * place. Other keys fall through to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOk()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
