/*
 * Initializes the third-party ad SDKs the app may bundle and reports each attempt's timing and
 * result through logTracker. The isSupport probes check whether an SDK's classes are present,
 * split by Config.isIntl. The init methods are mostly reached through overloads that pass
 * OblatixAdDataInstance.application, and they feed each SDK the privacyConfig switches plus
 * identifiers from applicationInfo and LocalInfo. Each init keeps the appId it last brought up and
 * skips repeats. SDKs with start callbacks queue callers in a list while one start is pending, the
 * rest run under a per-source lock from getMutex, and AdMob, OAID and ATSDK use one-shot flags.
 */
package com.oblatix.adsdk.biz.manager

import android.app.Activity
import android.content.Context
import android.content.pm.ProviderInfo
import android.location.Location
import android.os.Build
import android.text.TextUtils
import com.anythink.core.api.ATPrivacyConfig
import com.anythink.core.api.ATSDK
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.bytedance.sdk.openadsdk.LocationProvider
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTLocation
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.constant.Config
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.util.AdSdkManager
import com.oblatix.adsdk.util.PlacementIdUtil
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.MobileAdsInitProvider
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.jd.ad.sdk.bl.initsdk.JADPrivateController
import com.jd.ad.sdk.bl.initsdk.JADYunSdk
import com.jd.ad.sdk.bl.initsdk.JADYunSdkConfig
import com.jd.ad.sdk.dl.baseinfo.JADLocation
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsCustomController
import com.kwad.sdk.api.KsInitCallback
import com.kwad.sdk.api.SdkConfig
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.setting.GlobalSetting
import com.ubix.ssp.open.UBiXAdPrivacyManager
import com.ubix.ssp.open.UBiXAdSetting
import com.ubix.ssp.open.UBiXInitManger
import com.ubixnow.core.api.UMNAdConfig
import com.ubixnow.core.api.UMNAdManager
import com.ubixnow.core.api.UMNPrivacyConfig
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

@Suppress("HasPlatformType")
object SdkClientManager {
    private const val TAG = "SdkClientManager"

    /**
     * The appId each SDK was last brought up with, compared with TextUtils.equals against the
     * incoming id to skip a repeat init. baiduAppId, csjAppId and gdtAppId are set only in the SDK
     * success callbacks. jdAppId and ksAppId are set once their init call returns without
     * throwing, and the two ubix ids once their helper returns.
     */
    private var baiduAppId: String? = null
    private var csjAppId: String? = null
    private var gdtAppId: String? = null
    private var jdAppId: String? = null
    private var ksAppId: String? = null
    private var ubixMerakAppId: String? = null
    private var ubixNowAppId: String? = null

    /**
     * 百度SDK初始化回调列表
     */
    private val baiduInitListeners = ArrayList<BDAdConfig.BDAdInitListener>()

    /**
     * 穿山甲SDK初始化回调列表
     */
    private val csjCallbacks = ArrayList<TTAdSdk.Callback>()

    /**
     * 广点通SDK初始化回调列表
     */
    private val gdtCallbacks = ArrayList<GDTAdSdk.OnStartListener>()

    /**
     * admob SDK初始化
     */
    private var initAdMobSDK = false

    /**
     * oaid SDK初始化
     */
    private var initOaidSDK = false

    /**
     * 塔酷 SDK初始化
     */
    private var initTaKuSDK = false

    /**
     * Lock objects keyed by the same source number that is passed to reportAdSdkInit (94, 33, 53).
     * Calls for one SDK therefore run one at a time, while different SDKs don't block each other.
     */
    private val mutexMap = ConcurrentHashMap<Int, Any>()

    /**
     * Shared reporter for every init and token event. Its coldMode field is overwritten just
     * before each report, so each report sees the value its own caller set.
     */
    val logTracker = CommonAdLogger()

    /**
     * Returns the stored lock for adType, or creates one and stores it. For example, the first
     * initJDSdk call stores an object under 94, and every later call synchronizes on that same
     * object. When an entry already exists, apply puts it back unchanged.
     */
    private fun getMutex(adType: Int) = (mutexMap[adType] ?: Any())
        .apply { mutexMap[adType] = this }

    /**
     * Starts UBiXInitManger with httpMide as its id, passing a privacy manager built from
     * privacyConfig and the device identifiers. OAID use is switched off here whatever
     * isCanUseOaid says, though the OAID value itself is still handed over. Exceptions propagate
     * to initUbixSDK, which reports them.
     */
    private fun initUbixMerakSdk(applicationKit: Context, httpMide: String) {
        val uBiXAdPrivacyManagercan =
            UBiXAdPrivacyManager.Builder()
                .setCanUseLocation(OblatixAdDataInstance.privacyConfig.isCanUseLocation())
                .setCanUseWifiState(OblatixAdDataInstance.privacyConfig.isCanUseWifiState())
                .setCanUseWriteExternal(OblatixAdDataInstance.privacyConfig.isCanUseWriteExternal())
                .setCanUseMacAddress(OblatixAdDataInstance.privacyConfig.isCanUseMacAddress())
                .setCanUseOaid(false)
                .setCanUsePhoneState(OblatixAdDataInstance.privacyConfig.isCanUsePhoneState())
                .setCanGetAppList(OblatixAdDataInstance.privacyConfig.isCanUseAppList())
                .setCanUseAndroidId(OblatixAdDataInstance.privacyConfig.isCanUseAndroidId())
                .setLocation(
                    LocalInfo.getInstance().longitude,
                    LocalInfo.getInstance().latitude
                )//经纬度
                .setAppList(OblatixAdConfigManager.installedPackages)//app列表
                .setDevImei(OblatixAdDataInstance.applicationInfo.imei)//Imei
                .setDevOaid(OblatixAdDataInstance.applicationInfo.oaid)//OAID
                .setAndroidId(OblatixAdDataInstance.applicationInfo.androidId)//ANDROIDID
                .setMacAddress(OblatixAdDataInstance.applicationInfo.macAddress)//设备MAC地址
                .build()
        // TextureView rendering is turned on, and the user id comes from LocalInfo.
        val uBiXAdSettingc = UBiXAdSetting.Builder()
            .setUseTextureView(true)
            .setPrivacyManager(uBiXAdPrivacyManagercan)
            .setUserId(LocalInfo.getInstance().userID)
            .build()

        val iniManager = UBiXInitManger.getInstance(applicationKit)
        iniManager.launchSDK(httpMide, uBiXAdSettingc)
        iniManager.setDebugLog(Config.LOGGING)
        adLog("${TAG}, Ubix Merak sdkVersion " + iniManager.sdkVersion)
    }

    /**
     * Initializes UMNAdManager with httpMide as the app id and a privacy config whose overrides
     * read privacyConfig and applicationInfo each time the SDK queries them, so answers reflect
     * the values at query time rather than at init. Exceptions propagate to initUbixSDK.
     */
    private fun initUbixNowSdk(applicationKit: Context, httpMide: String) {
        val config = UMNAdConfig.Builder()
            .setAppId(httpMide)
            .setDebug(Config.LOGGING)
            .setPrivacyConfig(object : UMNPrivacyConfig() {
                override fun appList(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseAppList()
                override fun getA(): String? = OblatixAdDataInstance.applicationInfo.androidId
                override fun getAppList(): List<String>? =
                    OblatixAdConfigManager.installedPackages

                // Null identifiers become empty strings where the return type is non-null, while
                // getA, getO and getLocation may return null.
                override fun getDevImei(): String = OblatixAdDataInstance.applicationInfo.imei ?: ""
                override fun getLocation(): Location? = LocalInfo.getInstance().location
                override fun getMacAddress(): String =
                    OblatixAdDataInstance.applicationInfo.macAddress ?: ""

                override fun getO(): String? = OblatixAdDataInstance.applicationInfo.oaid
                override fun isA(): Boolean =
                    OblatixAdDataInstance.privacyConfig.isCanUseAndroidId()

                override fun isCanUseLocation(): Boolean =
                    OblatixAdDataInstance.privacyConfig.isCanUseLocation()

                override fun isCanUseMacAddress(): Boolean =
                    OblatixAdDataInstance.privacyConfig.isCanUseMacAddress()

                override fun isCanUsePhoneState(): Boolean =
                    OblatixAdDataInstance.privacyConfig.isCanUsePhoneState()

                override fun isCanUseWriteExternal(): Boolean =
                    OblatixAdDataInstance.privacyConfig.isCanUseWriteExternal()
                // isO always answers false, matching setCanUseOaid(false) in the Merak path.
                override fun isO(): Boolean = false
                override fun isW(): Boolean =
                    OblatixAdDataInstance.privacyConfig.isCanUseWifiState()
            })
            .build()

        UMNAdManager.getInstance().init(applicationKit, config)
        adLog("${TAG}, Ubix Now sdkVersion ${UMNAdManager.getSdkVersion()}")
    }

    /**
     * Probes for the Merak SDK with Class.forName and initialize set to false, so the class is
     * looked up but its static initializer does not run. Any Throwable, including a missing class,
     * counts as unsupported. Every isSupport check below follows the same pattern.
     */
    private fun isSupportUbixMerak(): Boolean {
        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.ubix.ssp.open.UBiXInitManger", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.ubix.ssp.open.UBiXInitManger uix merak sdk not find")
        }
        return isSupport
    }

    private fun isSupportUbixNow(): Boolean {
        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.ubixnow.core.api.UMNAdManager", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.ubixnow.core.api.UMNAdManager ubixnow sdk not find")
        }
        return isSupport
    }

    /**
     * Records an init event with coldMode forced to 0, which keeps it apart from token reports (1
     * and 2). Across this object, errorCode 0 means success and 1 a missing appId or context
     * (GDTAdSdk start failures also use 1). 2 means a thrown exception, 3 is used by the
     * BDAdConfig fail callback, and other SDK callbacks pass their own codes.
     */
    private fun reportAdSdkInit(
        adSource: Int,
        duration: Long,
        errorCode: Int,
        errorMsg: String?
    ) {
        logTracker.coldMode = 0
        logTracker.adSdkInit(adSource, duration, errorCode, errorMsg)
    }

    /**
     * Hands out the TTAdSdk manager only for the appId that TTAdSdk last started with
     * successfully, and returns null otherwise. TextUtils.equals treats two nulls as equal, so a
     * null appId before any successful start also gets the manager.
     */
    fun getTTAdManager(appId: String?): TTAdManager? {
        return if (TextUtils.equals(appId, csjAppId)) {
            TTAdSdk.getAdManager()
        } else {
            null
        }
    }

    /**
     * Loads the native library ad_mark only when privacyConfig allows it. A load failure is
     * printed and swallowed, and since no flag is kept, every call attempts the load.
     */
    fun initAdMark() {
        if (!OblatixAdDataInstance.privacyConfig.isCanUseMark()) return

        try {
            System.loadLibrary("ad_mark")
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Only in logging builds, registers this device's GAID as an AdMob test device. It needs a
     * non-empty GAID and isSupportAdMob, which in turn needs Config.isIntl. initAdMobSDK calls it
     * once MobileAds is considered initialized.
     */
    fun initAdMobConfig() {
        if (Config.LOGGING) {
            val adId = OblatixAdDataInstance.applicationInfo.gaid
            if (adId.isNullOrEmpty() || !isSupportAdMob()) return
            val testDeviceIds = listOf(OblatixAdDataInstance.applicationInfo.gaid)
            val configuration = RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build()
            MobileAds.setRequestConfiguration(configuration)
            adLog("${TAG}, MobileAds setRequestConfiguration")
        }
    }

    /**
     * Builds a MobileAdsInitProvider by hand and attaches it to the given context. Its
     * ProviderInfo has an authority of the package name plus ".MobileAdsInitProvider", is not
     * exported, and has init order 100. Any Throwable, such as the class being absent, is printed
     * and logged, and the caller carries on.
     */
    fun initAdMobProvider(context: Context) {
        try {
            MobileAdsInitProvider().apply {
                ProviderInfo().apply {
                    authority = OblatixAdDataInstance.applicationInfo.packageName + ".MobileAdsInitProvider"
                    exported = false
                    initOrder = 100
                }.also {
                    attachInfo(context, it)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            adLog("${TAG}, MobileAdsInitProvider not find")
        }
    }

    /**
     * 初始化 AdMobSDK
     */
    fun initAdMobSDK(onSdkInitListenter: OnSdkInitListenter?) {
        // Uses OblatixAdDataInstance.application as the context; the short overloads below do the
        // same for each SDK, so they rely on that application being set.
        initAdMobSDK(OblatixAdDataInstance.application, onSdkInitListenter)
    }

    /**
     * 初始化百度 SDK
     */
    fun initBaiduSdk(
        appId: String?,
        initListener: BDAdConfig.BDAdInitListener
    ) {
        initBaiduSdk(
            OblatixAdDataInstance.application,
            appId,
            initListener
        )
    }

    /**
     * 初始化穿山甲 SDK
     */
    fun initCsjSdk(
        appId: String?,
        initCallback: TTAdSdk.Callback
    ) {
        initCsjSdk(
            OblatixAdDataInstance.application,
            appId,
            initCallback
        )
    }

    /**
     * 初始化广点通 SDK
     */
    fun initGdtSdk(
        appId: String?,
        onStartListener: GDTAdSdk.OnStartListener
    ) {
        initGdtSdk(
            OblatixAdDataInstance.application,
            appId,
            onStartListener
        )
    }

    fun initJDSdk(appId: String?) {
        initJDSdk(OblatixAdDataInstance.application, appId)
    }

    fun initKSSDK(appId: String?) {
        initKSSDK(OblatixAdDataInstance.application, appId)
    }

    /**
     * Loads the msaoaidsec native library at most once. It runs only when privacyConfig allows
     * OAID and MdidSdkHelper is present, which isSupportOaid further limits to non-Intl builds.
     * initOaidSDK is set even when the load throws, so a failed load is not attempted again.
     */
    fun initOaidSDK() {
        if (!OblatixAdDataInstance.privacyConfig.isCanUseOaid()) return
        if (initOaidSDK) return

        if (isSupportOaid()) {
            adLog("initOaidSDK ${Build.VERSION.SDK_INT}")
            try {
                System.loadLibrary("msaoaidsec")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            initOaidSDK = true
        }
    }

    /**
     * 初始化塔酷 SDK
     */
    fun initTaKuSdk(context: Context) {
        // ATSDK setup runs once per process through initTaKuSDK. The flag is set only after start
        // returns, so an exception from init or start reaches the caller and a later call tries
        // again.
        if (initTaKuSDK) return

        ATSDK.setNetworkLogDebug(Config.LOGGING)
        // Each privacy switch that is off adds a key that ATSDK is told not to upload. For
        // example, with MAC and GAID denied the call receives ("mac", "gaid"), and with everything
        // allowed it receives an empty vararg.
        val deniedUploadDeviceInfo = arrayListOf<String>()
        if (!OblatixAdDataInstance.privacyConfig.isCanUseMacAddress()) deniedUploadDeviceInfo.add("mac")
        if (!OblatixAdDataInstance.privacyConfig.isCanUseAndroidId()) deniedUploadDeviceInfo.add("android_id")
        if (!OblatixAdDataInstance.privacyConfig.isCanUseOaid()) deniedUploadDeviceInfo.add("oaid")
        if (!OblatixAdDataInstance.privacyConfig.isCanUseGaid()) deniedUploadDeviceInfo.add("gaid")
        ATSDK.deniedUploadDeviceInfo(*deniedUploadDeviceInfo.toTypedArray())
        // The privacy config supplies GAID, IMEI and OAID from applicationInfo each time ATSDK
        // asks.
        ATSDK.setATPrivacyConfig(object : ATPrivacyConfig {
            override fun getDevGaid(): String? = OblatixAdDataInstance.applicationInfo.gaid
            override fun getDevImei(): String? = OblatixAdDataInstance.applicationInfo.imei
            override fun getDevOaid(): String? =  OblatixAdDataInstance.applicationInfo.oaid
        })
        // App id and key come from PlacementIdUtil for this context, and init has to run before
        // start.
        ATSDK.init(context, PlacementIdUtil.getAppId(context), PlacementIdUtil.getAppKey(context))

        // ATSDK启动
        ATSDK.start()
        initTaKuSDK = true
    }

    fun initUbixSDK(appId: String?, isMerak: Boolean) {
        initUbixSDK(
            OblatixAdDataInstance.application,
            appId,
            isMerak
        )
    }

    /**
     * AdMob and the advertising id client are probed only in Config.isIntl builds. The other ad
     * SDK probes below (BDAdConfig, TTAdSdk, DeviceIdentifier, GDTAdSdk, JADYunSdk, KsAdSDK,
     * MdidSdkHelper, UMConfigure, UBiX) return false in those builds before looking for the class,
     * while the MMKV probe ignores the flag.
     */
    fun isSupportAdMob(): Boolean {
        if (!Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.google.android.gms.ads.MobileAds", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.google.android.gms.ads.MobileAds AdMob sdk not find")
        }
        return isSupport
    }

    fun isSupportAdvertisingIdClient(): Boolean {
        if (!Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName(
                "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                false,
                classLoader
            )
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.google.android.gms.ads.identifier.AdvertisingIdClient not find")
        }
        return isSupport
    }

    /**
     * 百度 SDK
     */
    fun isSupportBaidu(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.baidu.mobads.sdk.api.BDAdConfig", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.baidu.mobads.sdk.api.BDAdConfig baidu sdk not find")
        }
        return isSupport
    }

    /**
     * 穿山甲 SDK
     */
    fun isSupportCsj(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName(
                "com.bytedance.sdk.openadsdk.TTAdSdk",
                false,
                classLoader
            )
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.bytedance.sdk.openadsdk.TTAdSdk csj sdk not find")
        }
        return isSupport
    }

    fun isSupportDeviceIdentifier(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName(
                "com.github.gzuliyujiang.oaid.DeviceIdentifier",
                false,
                classLoader
            )
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.github.gzuliyujiang.oaid.DeviceIdentifier not find")
        }
        return isSupport
    }

    /**
     * 广点通 SDK
     */
    fun isSupportGdt(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.qq.e.comm.managers.GDTAdSdk", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.qq.e.comm.managers.GDTAdSdk gdt sdk not find")
        }
        return isSupport
    }

    fun isSupportJd(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.jd.ad.sdk.bl.initsdk.JADYunSdk", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.jd.ad.sdk.bl.initsdk.JADYunSdk jd sdk not find")
        }
        return isSupport
    }

    fun isSupportKs(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.kwad.sdk.api.KsAdSDK", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.kwad.sdk.api.KsAdSDK ks sdk not find")
        }
        return isSupport
    }

    fun isSupportMMKV(): Boolean {
        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.tencent.mmkv.MMKV", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.tencent.mmkv.MMKV not find")
        }
        return isSupport
    }

    fun isSupportOaid(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.bun.miitmdid.core.MdidSdkHelper oaid sdk not find")
        }
        return isSupport
    }

    fun isSupportUMConfigure(): Boolean {
        if (Config.isIntl) return false

        val classLoader = SdkClientManager::class.java.classLoader
        var isSupport = false
        try {
            Class.forName("com.umeng.commonsdk.UMConfigure", false, classLoader)
            isSupport = true
        } catch (ignore: Throwable) {
            adLog("${TAG} com.umeng.commonsdk.UMConfigure not find")
        }
        return isSupport
    }

    /**
     * Both UBiX SDKs must be on the class path for either to count as supported.
     */
    fun isSupportUbix(): Boolean {
        if (Config.isIntl) return false

        return isSupportUbixMerak() && isSupportUbixNow()
    }

    /**
     * Reports a token event. coldMode true maps to 1 and false to 2, while reportAdSdkInit uses 0,
     * so the three kinds of report stay distinguishable.
     */
    fun reportAdSdkToken(
        adSource: Int,
        duration: Long,
        coldMode: Boolean,
        errorCode: Int,
        errorMsg: String?
    ) {
        logTracker.coldMode = if (coldMode) 1 else 2
        logTracker.adSdkToken(adSource, duration, errorCode, errorMsg)
    }

    /**
     * Runs once per process. After success, later calls answer onInitSuccess at once without
     * touching MobileAds, and a null context fails with code -1. The provider is attached before
     * getVersion and initialize run. Outcomes are reported under source 111 with the time elapsed
     * since startTime.
     */
    fun initAdMobSDK(context: Context?, onSdkInitListenter: OnSdkInitListenter?) {
        if (initAdMobSDK) {
            onSdkInitListenter?.onInitSuccess()
            return
        }
        if (context == null) {
            onSdkInitListenter?.onInitFail(-1, "context is null")
            return
        }

        val startTime = System.currentTimeMillis()

        try {
            adLog("admob SDK 初始化")

            initAdMobProvider(context)
            adLog("${TAG}, AdMob SDK version:" + MobileAds.getVersion())
            // Without a listener, the SDK is marked initialized right after initialize is called,
            // without waiting for adapter status.
            if (onSdkInitListenter == null) {
                MobileAds.initialize(context)
                initAdMobSDK = true
                initAdMobConfig()
                val costTime = System.currentTimeMillis() - startTime
                adLog("admob SDK 初始化完成耗时:$costTime")
                // admob广告
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GOOGLE, costTime, 0, "")
            } else {
                MobileAds.initialize(context, object : OnInitializationCompleteListener {
                    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                        val statusMap: MutableMap<String, AdapterStatus> =
                            initializationStatus.adapterStatusMap
                        // Only the first entry of the adapter status map decides, because of the
                        // break below. READY counts as success. Any other state fails with the
                        // state's ordinal as code, or -1 when the status is missing, and the
                        // adapter description as message. An empty map runs no iteration, so the
                        // listener is not called.
                        for (adapterClass in statusMap.keys) {
                            val status = statusMap[adapterClass]
                            val initializationState = status?.initializationState
                            if (initializationState === AdapterStatus.State.READY) {
                                adLog("${TAG}, admob init success")
                                initAdMobSDK = true
                                initAdMobConfig()
                                val costTime = System.currentTimeMillis() - startTime
                                adLog("admob SDK 初始化完成耗时:$costTime")
                                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GOOGLE, costTime, 0, "")
                                onSdkInitListenter.onInitSuccess()
                            } else {
                                val code = initializationState?.ordinal ?: -1
                                val msg = status?.description ?: ""
                                adLog("${TAG}, admob init fail code:" + code + ", msg:" + msg)
                                val costTime = System.currentTimeMillis() - startTime
                                adLog("AdMob SDK 初始化失败，time:$costTime, msg:$msg")
                                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GOOGLE, costTime, code, msg)
                                onSdkInitListenter.onInitFail(code, msg)
                            }
                            break
                        }
                    }
                })
            }
        } catch (t: Throwable) {
            // A Throwable from the provider, getVersion or initialize is reported, and given to the
            // listener, with code 2. initAdMobSDK stays false, so the next call runs the whole
            // sequence again.
            val costTime = System.currentTimeMillis() - startTime
            adLog("AdMob SDK 初始化失败，time:$costTime, msg:${t.message}")
            reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GOOGLE, costTime, 2, t.message)
            onSdkInitListenter?.onInitFail(2, t.message ?: "")
        }
    }

    /**
     * 初始化百度 SDK
     */
    fun initBaiduSdk(
        context: Context?,
        appId: String?,
        initListener: BDAdConfig.BDAdInitListener
    ) {
        // The listener list doubles as the lock, so a registration never interleaves with the SDK
        // callbacks below. Those callbacks lock the same list before notifying and clearing it.
        synchronized(baiduInitListeners) {
            // A missing context or appId is reported with elapsed time 0, and the caller is failed
            // at once without being queued.
            if (context == null || appId.isNullOrEmpty()) {
                adLog("百度 SDK appId为空")
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_BAIDU, 0, 1, "appId为空")
                initListener.fail()
                return
            }
            // A new appId queues the caller, and only the first entry actually starts init. For
            // example, A and B both call with "x": A starts the SDK, and B returns because the
            // list has size 2. On success baiduAppId becomes "x" and both are told. A later C with
            // "x" takes the else branch and gets success immediately.
            if (!TextUtils.equals(appId, baiduAppId)) {
                baiduInitListeners.add(initListener)
                if (baiduInitListeners.size > 1) {
                    adLog("百度 SDK 初始化中")
                    return
                }

                val startTime = System.currentTimeMillis()
                try {
                    adLog("百度 SDK 初始化")
                    // Each permission switch mirrors a privacyConfig flag. The running-app and
                    // app-update permissions are always granted.
                    MobadsPermissionSettings.setPermissionReadDeviceID(OblatixAdDataInstance.privacyConfig.isCanUsePhoneState())
                    MobadsPermissionSettings.setPermissionAppList(OblatixAdDataInstance.privacyConfig.isCanUseAppList())
                    MobadsPermissionSettings.setPermissionLocation(OblatixAdDataInstance.privacyConfig.isCanUseLocation())
                    MobadsPermissionSettings.setPermissionStorage(OblatixAdDataInstance.privacyConfig.isCanUseWriteExternal())
                    MobadsPermissionSettings.setPermissionOAID(OblatixAdDataInstance.privacyConfig.isCanUseOaid())
                    MobadsPermissionSettings.setPermissionDeviceInfo(OblatixAdDataInstance.privacyConfig.isCanUseAndroidId())
                    MobadsPermissionSettings.setPermissionRunningApp(true)
                    MobadsPermissionSettings.setPermissionAppUpdate(true)

                    BDAdConfig.Builder()
                        .setAppName(OblatixAdDataInstance.applicationInfo.appName)
                        .setAppsid(appId)
                        .setBDAdInitListener(object : BDAdConfig.BDAdInitListener {
                            // On failure every queued listener is told, each inside its own try so
                            // one throwing listener doesn't stop the rest. The list is then
                            // emptied so the next call starts a fresh attempt, and baiduAppId
                            // keeps its previous value.
                            override fun fail() {
                                val costTime = System.currentTimeMillis() - startTime
                                adLog("百度 SDK 初始化失败，time:$costTime")
                                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_BAIDU, costTime, 3, "初始化失败")
                                synchronized(baiduInitListeners) {
                                    for (listener in baiduInitListeners) {
                                        try {
                                            listener.fail()
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                    baiduInitListeners.clear()
                                }
                            }

                            override fun success() {
                                // The id is stored before listeners are notified, so a listener
                                // that calls initBaiduSdk again with the same appId is answered at
                                // once through the else branch.
                                baiduAppId = appId
                                val costTime = System.currentTimeMillis() - startTime
                                adLog("百度 SDK 初始化成功耗时:$costTime")
                                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_BAIDU, costTime, 0, "")
                                synchronized(baiduInitListeners) {
                                    for (listener in baiduInitListeners) {
                                        try {
                                            listener.success()
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                    baiduInitListeners.clear()
                                }
                            }
                        })
                        .setHttps(true)
                        .setWXAppid(OblatixAdVariable.WX_APPID.get() as String)
                        .setDebug(Config.LOGGING)
                        .setSplashLog(Config.LOGGING)
                        .build(context)
                        .init()
                    // Logged as soon as build and init return; the real outcome arrives later
                    // through the listener above.
                    adLog("百度 SDK 初始化完成")
                } catch (t: Throwable) {
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("百度 SDK 初始化失败，time:$costTime, msg:${t.message}")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_BAIDU, costTime, 2, t.message)
                }
            } else {
                adLog("百度 SDK 已初始化")
                initListener.success()
            }
        }
    }

    /**
     * 初始化穿山甲 SDK
     */
    fun initCsjSdk(
        context: Context?,
        appId: String?,
        initCallback: TTAdSdk.Callback
    ) {
        // Uses the same queueing scheme as initBaiduSdk, keyed on csjAppId and locked on
        // csjCallbacks.
        synchronized(csjCallbacks) {
            if (context == null || appId.isNullOrEmpty()) {
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_CSJ, 0, 1, "appId为空")
                initCallback.fail(0, "穿山甲 SDK 参数为空")
                return
            }
            // A callback is queued only when appId differs from the last successful id; on a
            // match, the else branch answers success at once.
            if (!TextUtils.equals(appId, csjAppId)) {
                csjCallbacks.add(initCallback)
                if (csjCallbacks.size > 1) {
                    adLog("穿山甲 SDK 初始化中")
                    return
                }

                val startTime = System.currentTimeMillis()
                try {
                    adLog("穿山甲 SDK 初始化")

                    // Sets title bar theme 0, allows notifications and turns multi-process off.
                    // The custom controller hands TTAdSdk the privacy switches and identifiers,
                    // reading them on each query.
                    val config = TTAdConfig.Builder()
                        .appId(appId)
                        .appName(OblatixAdDataInstance.applicationInfo.appName)
                        .titleBarTheme(0)
                        .allowShowNotify(true)
                        .debug(Config.LOGGING)
                        .supportMultiProcess(false)
                        .customController(object: TTCustomController() {
                            // TTLocation receives latitude first, then longitude, both taken from
                            // LocalInfo.
                            override fun getTTLocation(): LocationProvider {
                                return TTLocation(
                                    LocalInfo.getInstance().latitude,
                                    LocalInfo.getInstance().longitude
                                )
                            }

                            override fun alist(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseAppList()
                            override fun getDevImei(): String = OblatixAdDataInstance.applicationInfo.imei ?: ""
                            override fun getDevOaid(): String =  OblatixAdDataInstance.applicationInfo.oaid ?: ""
                            override fun getMacAddress(): String =  OblatixAdDataInstance.applicationInfo.macAddress ?: ""
                            override fun isCanUseAndroidId(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseAndroidId()
                            override fun isCanUseLocation(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseLocation()
                            override fun isCanUsePhoneState(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUsePhoneState()
                            override fun isCanUseWifiState(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseWifiState()
                            override fun isCanUseWriteExternal(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseWriteExternal()
                        })
                        .build()
                    // init only configures the SDK with the application context; start triggers
                    // the callback that decides the outcome and drains the queue.
                    TTAdSdk.init(context.applicationContext, config)
                    TTAdSdk.start(object: TTAdSdk.Callback {
                        override fun fail(code: Int, msg: String?) {
                            val costTime = System.currentTimeMillis() - startTime
                            adLog("穿山甲 SDK 初始化失败，time:$costTime, code:$code, msg:$msg")
                            reportAdSdkInit(OblatixAdConstants.AD_SOURCE_CSJ, costTime, code, msg)
                            synchronized(csjCallbacks) {
                                // When the caller passed an Activity, the queued callbacks run on
                                // its UI thread; otherwise they run on whatever thread TTAdSdk
                                // delivers the result on. A null msg is passed to them as an empty
                                // string.
                                if (context is Activity) {
                                    context.runOnUiThread {
                                        for (callback in csjCallbacks) {
                                            try {
                                                callback.fail(code, msg ?: "")
                                            } catch (t: Throwable) {
                                                t.printStackTrace()
                                            }
                                        }
                                        csjCallbacks.clear()
                                    }
                                } else {
                                    for (callback in csjCallbacks) {
                                        try {
                                            callback.fail(code, msg ?: "")
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                    csjCallbacks.clear()
                                }
                            }
                        }

                        override fun success() {
                            csjAppId = appId
                            val costTime = System.currentTimeMillis() - startTime
                            adLog("穿山甲 SDK 初始化成功耗时:$costTime isSdkReady:${TTAdSdk.isSdkReady()}")
                            reportAdSdkInit(OblatixAdConstants.AD_SOURCE_CSJ, costTime, 0, "")
                            // After a successful start, the manager for this appId is asked to
                            // request permissions if necessary, using the application context.
                            // This happens before queued callbacks are told.
                            getTTAdManager(appId)?.requestPermissionIfNecessary(context.applicationContext)
                            synchronized(csjCallbacks) {
                                if (context is Activity) {
                                    context.runOnUiThread {
                                        for (callback in csjCallbacks) {
                                            try {
                                                callback.success()
                                            } catch (t: Throwable) {
                                                t.printStackTrace()
                                            }
                                        }
                                        csjCallbacks.clear()
                                    }
                                } else {
                                    for (callback in csjCallbacks) {
                                        try {
                                            callback.success()
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                    csjCallbacks.clear()
                                }
                            }
                        }
                    })
                    adLog("穿山甲 SDK 初始化完成")
                } catch (t: Throwable) {
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("穿山甲 SDK 初始化失败，time:$costTime, msg:${t.message}")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_CSJ, costTime, 2, t.message)
                }
            } else {
                adLog("穿山甲 SDK 已初始化")
                initCallback.success()
            }
        }
    }

    /**
     * 初始化广点通 SDK
     */
    fun initGdtSdk(
        context: Context?,
        appId: String?,
        onStartListener: GDTAdSdk.OnStartListener
    ) {
        // Uses the same queueing scheme, keyed on gdtAppId and locked on gdtCallbacks. A missing
        // context or appId passes a NullPointerException instance to onStartFailed rather than
        // throwing it.
        synchronized(gdtCallbacks) {
            if (context == null || appId.isNullOrEmpty()) {
                adLog("gdt SDK appId为空")
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GDT, 0, 1, "appId为空")
                onStartListener.onStartFailed(NullPointerException("gdt SDK 参数为空"))
                return
            }

            if (!TextUtils.equals(appId, gdtAppId)) {
                gdtCallbacks.add(onStartListener)
                if (gdtCallbacks.size > 1) {
                    adLog("gdt SDK 初始化中")
                    return
                }

                val startTime = System.currentTimeMillis()
                try {
                    adLog("gdt SDK 初始化")

                    // 是否同意采集已安装 App 列表信息、应用安装卸载行为
                    GlobalSetting.setEnableCollectAppInstallStatus(OblatixAdDataInstance.privacyConfig.isCanUseAppList())

                    // 是否同意用户信息采集，按隐私配置传入相对应的字段
                    val agreeReadPrivacyMap = HashMap<String, Boolean>()
                    // Each map value comes from privacyConfig, with device_id following the
                    // phone-state switch.
                    agreeReadPrivacyMap.put("mac_address", OblatixAdDataInstance.privacyConfig.isCanUseMacAddress())

                    // 是否同意 Android ID
                    agreeReadPrivacyMap.put("android_id", OblatixAdDataInstance.privacyConfig.isCanUseAndroidId())

                    // 是否同意读取 IMEI
                    agreeReadPrivacyMap.put("device_id", OblatixAdDataInstance.privacyConfig.isCanUsePhoneState())

                    // 设置允许读取用户哪些信息
                    GlobalSetting.setAgreeReadPrivacyInfo(agreeReadPrivacyMap)

                    // Set before initWithoutStart, together with the app-install collection switch
                    // above, which follows the app-list switch of privacyConfig.
                    GlobalSetting.setAgreePrivacyStrategy(true)

                    // 初始化但不启动
                    GDTAdSdk.initWithoutStart(context.applicationContext, appId)
                    // 启动 SDK
                    GDTAdSdk.start(object : GDTAdSdk.OnStartListener {
                        // Start failures are reported with code 1 and a message prefixed by "gdt
                        // onStartFailed:". The same exception, which may be null, is forwarded to
                        // every queued listener.
                        override fun onStartFailed(e: Exception?) {
                            val costTime = System.currentTimeMillis() - startTime
                            adLog("gdt SDK 初始化失败，time:$costTime, msg:${e?.message}")
                            reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GDT, costTime, 1, "gdt onStartFailed:${e?.message}")
                            synchronized(gdtCallbacks) {
                                if (context is Activity) {
                                    context.runOnUiThread {
                                        for (callback in gdtCallbacks) {
                                            try {
                                                callback.onStartFailed(e)
                                            } catch (t: Throwable) {
                                                t.printStackTrace()
                                            }
                                        }
                                        gdtCallbacks.clear()
                                    }
                                } else {
                                    for (callback in gdtCallbacks) {
                                        try {
                                            callback.onStartFailed(e)
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                    gdtCallbacks.clear()
                                }
                            }
                        }

                        // Follows the same delivery rule as the TTAdSdk start callback: the UI
                        // thread for an Activity context, otherwise the callback's thread.
                        // gdtAppId is stored before anyone is told.
                        override fun onStartSuccess() {
                            gdtAppId = appId
                            val costTime = System.currentTimeMillis() - startTime
                            adLog("gdt SDK 初始化完成耗时:$costTime")
                            reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GDT, costTime, 0, "")
                            synchronized(gdtCallbacks) {
                                if (context is Activity) {
                                    context.runOnUiThread {
                                        for (callback in gdtCallbacks) {
                                            try {
                                                callback.onStartSuccess()
                                            } catch (t: Throwable) {
                                                t.printStackTrace()
                                            }
                                        }
                                        gdtCallbacks.clear()
                                    }
                                } else {
                                    for (callback in gdtCallbacks) {
                                        try {
                                            callback.onStartSuccess()
                                        } catch (t: Throwable) {
                                            t.printStackTrace()
                                        }
                                    }
                                    gdtCallbacks.clear()
                                }
                            }
                        }
                    })
                } catch (t: Throwable) {
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("gdt SDK 初始化失败，time:$costTime, msg:${t.message}")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_GDT, costTime, 2, t.message)
                }
            } else {
                adLog("gdt SDK 已初始化")
                onStartListener.onStartSuccess()
            }
        }
    }

    /**
     * Takes no caller callback. JADYunSdk init runs synchronously under the lock for source 94,
     * and only failures and empty input are reported; a successful init is just logged.
     */
    fun initJDSdk(context: Context?, appId: String?) {
        synchronized(getMutex(OblatixAdConstants.AD_SOURCE_JD)) {
            if (context == null || appId.isNullOrEmpty()) {
                adLog("京媒 SDK appId为空")
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_JD, 0, 1, "appId为空")
                return
            }
            if (!TextUtils.equals(appId, jdAppId)) {
                val startTime = System.currentTimeMillis()
                try {
                    adLog("京媒 SDK 初始化")
                    val config = JADYunSdkConfig.Builder()
                        .setAppId(appId)
                        .setEnableLog(Config.LOGGING)
                        .setPrivateController(object : JADPrivateController() {
                            // The location also carries LocalInfo's radius as a third value.
                            override fun getLocation(): JADLocation {
                                return JADLocation(
                                    LocalInfo.getInstance().latitude,
                                    LocalInfo.getInstance().longitude,
                                    LocalInfo.getInstance().radius
                                )
                            }

                            override fun getIP(): String = AdSdkManager.getNetIP() ?: ""
                            override fun getImei(): String = OblatixAdDataInstance.applicationInfo.imei ?: ""
                            override fun getOaid(): String = OblatixAdDataInstance.applicationInfo.oaid ?: ""
                            // IP use is always allowed, with AdSdkManager.getNetIP supplying the
                            // address or an empty string.
                            override fun isCanUseIP(): Boolean = true
                            override fun isCanUseLocation(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseLocation()
                            override fun isCanUsePhoneState(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUsePhoneState()
                        })
                        .setSupportMultiProcess(true)
                        .build()
                    JADYunSdk.init(context, config)
                    // Stored only after init returns without throwing, so a repeat call with the
                    // same id is skipped while a thrown init leaves the old id in place.
                    jdAppId = appId
                    adLog("京媒 SDK 初始化完成")
                } catch (t: Throwable) {
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("京媒 SDK 初始化失败，time:$costTime, msg:${t.message}")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_JD, costTime, 2, t.message)
                }
            } else {
                adLog("京媒 SDK 已初始化")
            }
        }
    }

    /**
     * Runs under the lock for source 33. ksAppId is stored as soon as KsAdSDK.init returns, and
     * the SDK's own verdict is reported later by the init callback.
     */
    fun initKSSDK(context: Context?, appId: String?) {
        synchronized(getMutex(OblatixAdConstants.AD_SOURCE_KS)) {
            if (context == null || appId.isNullOrEmpty()) {
                adLog("快手 SDK appId为空")
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_KS, 0, 1, "appId为空")
                return
            }

            if (!TextUtils.equals(appId, ksAppId)) {
                val startTime = System.currentTimeMillis()
                try {
                    adLog("快手 SDK 初始化")

                    KsAdSDK.init(context, SdkConfig.Builder()
                        .appId(appId)
                        .appName(OblatixAdDataInstance.applicationInfo.appName) // 应用名称
                        .showNotification(true) // 设置 SDK 是否展示下载通知栏
                        .customController(object : KsCustomController() {
                            override fun canReadInstalledPackages(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseAppList()
                            override fun canReadLocation(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseLocation()
                            override fun canUseMacAddress(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseMacAddress()
                            // Network state is always allowed, while nearby Wi-Fi reading below
                            // follows the Wi-Fi switch.
                            override fun canUseNetworkState(): Boolean = true
                            override fun canUseOaid(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseOaid()
                            override fun canUsePhoneState(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUsePhoneState()
                            override fun canUseStoragePermission(): Boolean = OblatixAdDataInstance.privacyConfig.isCanUseWriteExternal()

                            override fun getAndroidId(): String = OblatixAdDataInstance.applicationInfo.androidId ?: ""
                            override fun getImei(): String = OblatixAdDataInstance.applicationInfo.imei ?: ""
                            // getImeis returns null, and the single IMEI comes from getImei.
                            override fun getImeis(): Array<String?>? = null
                            override fun getInstalledPackages(): List<String>? = OblatixAdConfigManager.installedPackages
                            override fun getLocation(): Location? = LocalInfo.getInstance().location
                            override fun getMacAddress(): String = OblatixAdDataInstance.applicationInfo.macAddress ?: ""
                            override fun getOaid(): String = OblatixAdDataInstance.applicationInfo.oaid ?: ""
                        })
                        .debug(Config.LOGGING) // 控制是否显示Debug日志
                        .canReadNearbyWifiList(OblatixAdDataInstance.privacyConfig.isCanUseWifiState())
                        .setInitCallback(object : KsInitCallback {
                            // Failures carry the SDK's own code. Neither branch notifies a caller;
                            // they only log and report.
                            override fun onFail(code: Int, msg: String?) {
                                val costTime = System.currentTimeMillis() - startTime
                                adLog("快手 SDK 初始化失败，time:$costTime, code:$code, msg:$msg")
                                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_KS, costTime, code, msg)
                            }

                            override fun onSuccess() {
                                val costTime = System.currentTimeMillis() - startTime
                                adLog("快手 SDK 初始化成功耗时:$costTime")
                                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_KS, costTime, 0, "")
                            }
                        })
                        .build()
                    )
                    ksAppId = appId
                    adLog("快手 SDK 初始化完成")
                } catch (t: Throwable) {
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("快手 SDK 初始化失败，time:$costTime, msg:${t.message}")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_KS, costTime, 2, t.message)
                }
            } else {
                adLog("快手 SDK 已初始化")
            }
        }
    }

    /**
     * Initializes one UBiX SDK per call under the lock for source 53, chosen by isMerak, and skips
     * it when httpMide matches the id stored for that variant. For example, isMerak true with "a"
     * the first time runs initUbixMerakSdk, stores "a" and reports (53, time, 0, "Merak"). A
     * second identical call only logs. A failure reports code 2 with "Merak:" before the message.
     */
    fun initUbixSDK(
        applicationKit: Context?,
        httpMide: String?,
        isMerak: Boolean
    ) {
        synchronized(getMutex(OblatixAdConstants.AD_SOURCE_UBIX)) {
            // The label goes into logs and into the report message, so success and failure reports
            // show which variant they belong to.
            val type = if (isMerak) "Merak" else "Now"
            if (applicationKit != null && !httpMide.isNullOrEmpty()) {
                adLog("${TAG}, UBIX $type SDK 初始化")
                val startTime = System.currentTimeMillis()
                try {
                    if (isMerak) {
                        if (TextUtils.equals(httpMide, ubixMerakAppId)) {
                            adLog("UBIX $type SDK 已初始化")
                            return
                        }
                        initUbixMerakSdk(applicationKit, httpMide)
                        // Stored only after the helper returns, so a thrown init leaves the old id
                        // and the next call with the same id retries.
                        ubixMerakAppId = httpMide
                    } else {
                        if (TextUtils.equals(httpMide, ubixNowAppId)) {
                            adLog("UBIX $type SDK 已初始化")
                            return
                        }
                        initUbixNowSdk(applicationKit, httpMide)
                        ubixNowAppId = httpMide
                    }
                    // Elapsed time covers only the chosen helper, and the success report's message
                    // carries the variant name instead of an error text.
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("UBIX $type SDK 初始化完成耗时:$costTime")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_UBIX, costTime, 0, type)
                } catch (t: Throwable) {
                    val costTime = System.currentTimeMillis() - startTime
                    adLog("UBIX $type SDK 初始化失败，time:$costTime, msg:${t.message}")
                    reportAdSdkInit(OblatixAdConstants.AD_SOURCE_UBIX, costTime, 2, "$type:${t.message}")
                }
            } else {
                // A null context or empty id is reported with code 1 and elapsed time 0, and
                // nothing is initialized.
                adLog("UBIX $type SDK 参数为空")
                reportAdSdkInit(OblatixAdConstants.AD_SOURCE_UBIX, 0, 1, "appId为空")
            }
        }
    }
}
