/*
 * Lets the user pick or type a Wi-Fi SSID and password for device binding, and returns them to the
 * caller as result extras. onCreate builds the view binding and wires a NearbyWiFiListAdapter.
 * Picking a row in that adapter fills the SSID field and collapses the list. It also starts a
 * DeviceApScanner, and each batch of Wi-Fi results from the scanner refills the adapter. The Next
 * button is enabled only while the trimmed SSID is non-empty. The scan started in onCreate is
 * stopped in onDestroy.
 */
package com.brirolin.feature.device.binding.wifi

import android.content.Intent
import android.net.wifi.ScanResult
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.ai.core.router.annotations.Destination
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.base.toolkit.finishWithResult
import com.brirolin.base.toolkit.isVisible
import com.brirolin.base.toolkit.setGone
import com.brirolin.base.toolkit.setOnClick
import com.brirolin.base.toolkit.setVisible
import com.brirolin.feature.device.binding.R
import com.brirolin.feature.device.binding.databinding.ActivityBindingDeviceWifiConfigureBinding
import com.brirolin.module.add.ap.DeviceApScanner
import com.brirolin.module.add.ap.PrefixSsidFilter
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.brirolin.module.core.wifi.scan.ApNamePrefix

@Destination(description = "设备添加|选择WiFi", url = "router://brirolin-ai/binding/wifi/select")
class DeviceBindingWiFiSelectActivity : LifecycleComponentsActivity() {

    /**
     * All three fields are lateinit and assigned in onCreate; scanner must be set before onDestroy
     * calls stopScan on it.
     */
    private lateinit var binding: ActivityBindingDeviceWifiConfigureBinding
    private lateinit var listAdapter: NearbyWiFiListAdapter
    private lateinit var scanner: DeviceApScanner

    /**
     * Each call reverses both the list visibility and the arrow. The arrow sits at 90 degrees
     * while the list is gone and at 270 degrees while it is visible.
     */
    private fun toggleWifiList() {
        if (binding.wifiList.isVisible()) {
            binding.wifiList.setGone()
            binding.showWifiList.rotation = DIRECTION_UP
        } else {
            binding.wifiList.setVisible()
            binding.showWifiList.rotation = DIRECTION_DOWN
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.basic_neutral_variant_color_02))

        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the content being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = ActivityBindingDeviceWifiConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        // Setting the SSID text here also fires the SSID watcher below, so a pick enables Next
        // before the list collapses and focus moves to the password.
        listAdapter = NearbyWiFiListAdapter(object : NearbyWiFiListAdapter.OnWifiSelectedListener {
            override fun onWifiSelected(wifiSSID: String) {
                binding.ssid.setText(wifiSSID)
                toggleWifiList()
                binding.password.requestFocus()
            }
        })
        binding.wifiList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.wifiList.adapter = listAdapter

        binding.showWifiList.setOnClick {
            toggleWifiList()
        }

        binding.passwordVisibility.setOnClick {
            // Checked shows the password as plain text; unchecked masks it again.
            if (binding.passwordVisibility.isChecked) {
                binding.password.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                binding.password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Keep the cursor at the end after switching the transformation
            if (!TextUtils.isEmpty(binding.password.text.toString().trim())) {
                // Only a password that is non-empty after trimming moves the cursor; one made only
                // of spaces, such as "   ", keeps its current selection.
                binding.password.setSelection(binding.password.text.toString().length)
            }
        }

        binding.ssid.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, including the setText from a list pick. For example, "  "
                // trims to empty and disables Next, while " Home " enables it.
                binding.next.isEnabled = !TextUtils.isEmpty(binding.ssid.text.toString().trim())
            }

        })

        // The SSID is trimmed; the password is returned exactly as typed. An
        // empty password is still returned.
        binding.next.setOnClick {
            val intent = Intent()
            intent.putExtra(
                "param_selected_wifi_ssid",
                binding.ssid.text.toString().trim()
            )
            intent.putExtra(
                "param_selected_wifi_password",
                binding.password.text.toString()
            )
            finishWithResult(intent)
        }

        // Only onWifiResults does any work; the AP, finish and error callbacks are left empty
        // here.
        scanner = DeviceApScanner.create(
            this,
            PrefixSsidFilter(ApNamePrefix.prefix),
            object : DeviceApScanner.ScanListener {
                override fun onApResults(results: MutableList<ScanResult>?) {
                }

                override fun onWifiResults(results: MutableList<ScanResult>?) {
                    // Each delivery rebuilds the whole SSID list, so the adapter shows only the
                    // latest batch and not a union of batches. A null results list yields an empty
                    // list and clears all rows.
                    val wifiSSIDs: MutableList<String> = ArrayList()
                    results?.onEach {
                        wifiSSIDs.add(it.SSID)
                    }
                    listAdapter.setWifiSSIDs(wifiSSIDs)
                }

                override fun onFinish() {
                }

                override fun onError(error: Int) {
                }

            }
        )
        // Started only after listAdapter exists, because onWifiResults writes straight into it.
        scanner.startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the startScan call at the end of onCreate.
        scanner.stopScan()
    }

    private companion object {
        private const val TAG = "_DeviceBinding_" + "DeviceBindingWiFiSelectActivity" + "_"

        private const val DIRECTION_UP = 90.0f
        private const val DIRECTION_DOWN = 270.0f
    }
}
