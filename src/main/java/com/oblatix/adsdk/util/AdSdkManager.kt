/*
 * Gathers device and app facts for the SDK. initialize fills the shared application-info snapshot
 * from the package manager, Build, display metrics and the privacy config, then publishes it.
 * initLog or initialize must run first, since the network and carrier queries need the stored
 * application to reach system services. netMode maps the active network's transport to 10–13,
 * getISPType maps the SIM operator code to 0–3, and getNetIP returns the first IPv4 interface
 * address it finds.
 */
package com.oblatix.adsdk.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale

/**
 * Device facts of the SDK: fills the device snapshot ([initialize]), tells the network kind
 * ([netMode]: 10 ethernet, 11 Wi-Fi, 12 mobile, 13 none, 14 LTE), the carrier and the local IP.
 */
object AdSdkManager {
    /**
     * Set by either initLog or initialize; until then netMode returns 13 and getISPType returns 0.
     */
    private var application: Application? = null
    private var startTime = 0L

    /**
     * Only stores the application, so the network and carrier queries work, along with the given
     * time.
     */
    fun initLog(application: Application, time: Long) {
        this.application = application
        startTime = time
    }

    @SuppressLint("HardwareIds")
    fun initialize(application: Application, packageName: String) {
        this.application = application
        val privacy = OblatixAdDataInstance.privacyConfig
        val info = OblatixAdDataInstance.applicationInfo
        // The shared applicationInfo object is modified in place and published at the end.
        info.packageName = packageName
        try {
            val pkg = application.packageManager.getPackageInfo(packageName, 0)
            info.appVersion = pkg.versionName
            info.appName = application.applicationInfo.loadLabel(application.packageManager).toString()
        } catch (e: Exception) {
            // If the package lookup fails, the app name falls back to the package name and the
            // version keeps whatever value it had.
            info.appName = packageName
        }
        info.model = Build.MODEL
        info.brand = Build.BRAND
        info.osVersion = Build.VERSION.RELEASE
        info.osLevel = Build.VERSION.SDK_INT
        info.language = Locale.getDefault().language
        // Density is stored as a scale factor and ppi as a dpi count, both as strings, for example
        // "2.75" and "440".
        info.screenDensity = application.resources.displayMetrics.density.toString()
        info.ppi = application.resources.displayMetrics.densityDpi.toString()
        info.cpuNum = Runtime.getRuntime().availableProcessors()
        // The time of this call; it is not refreshed later in this code.
        info.clientTime = System.currentTimeMillis()
        // An id supplied by the privacy config is preferred; if it is null or empty, the system
        // ANDROID_ID is used instead; if the privacy config forbids the id, the field is null.
        info.androidId = if (privacy.isCanUseAndroidId()) {
            privacy.getAndroidId()?.takeIf { it.isNotEmpty() }
                ?: Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
        } else null
        // Each of these identifiers is copied only when allowed; when it is not allowed, the field
        // keeps its earlier value rather than being cleared.
        if (privacy.isCanUseOaid()) info.oaid = privacy.getOaid()
        if (privacy.isCanUseGaid()) info.gaid = privacy.getGaid()
        if (privacy.isCanUsePhoneState()) info.imei = privacy.getImei()
        if (privacy.isCanUseMacAddress()) info.macAddress = privacy.getMacAddress()
        OblatixAdVariable.APPLICATION_INFO.set(info)
    }

    val netMode: Int
        get() {
            // Returns 13 when the manager is not initialised, the service is missing, or no
            // network is active.
            val cm = application?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 13
            val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return 13
            // The order matters: a network with both ethernet and Wi-Fi transports reports 10, and
            // any other transport, such as VPN only, reports 13.
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 10
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 11
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 12
                else -> 13
            }
        }

    /** The carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or unknown. */
    fun getISPType(): Int {
        val tm = application?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return 0
        // The operator string is compared against three fixed groups of codes; an empty string (no
        // SIM) or any other code gives 0.
        return when (tm.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> 1
            "46001", "46006", "46009" -> 2
            "46003", "46005", "46011" -> 3
            else -> 0
        }
    }

    /**
     * Takes the first non-loopback IPv4 address over all interfaces in enumeration order, which
     * may be a private address; it returns null if there is none or if the lookup throws.
     */
    fun getNetIP(): String? = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
    } catch (e: Exception) {
        null
    }
}
