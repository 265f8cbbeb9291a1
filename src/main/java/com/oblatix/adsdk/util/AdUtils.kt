/*
 * Collects the ad SDK's helper routines around one shared OkHttp client. They cover banner and
 * splash sizing, a per-slot ad cache lookup, PEM certificate loading and download, IPv6 address
 * collection, click dispatch, and the rewriting and sending of tracking URLs. initHttpClient
 * builds the client lazily, and requestUrl and downloadPemFromRemote call it first, so callers
 * need no set-up order. The handle*LogUrls methods rewrite tracking URL lists in place before
 * requestAdLogUrls sends them. Each send writes its outcome into the passed AppAdInfo and logs it.
 */
package com.oblatix.adsdk.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.log.AppAdInfo
import com.oblatix.adsdk.webview.AdWebActivity
import com.oblatix.ezvizlog.OblatixLog
import com.oblatix.ezvizlog.LogType
import com.qq.e.comm.constants.LoadAdParams
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date
import java.util.LinkedHashMap
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.math.max

object AdUtils {

    private const val TAG = "AdUtils"

    /**
     * Stays null until the first initHttpClient call, then is reused for every request made here.
     */
    private var okHttpClient: OkHttpClient? = null

    fun initHttpClient() {
        // The client is built only on the first call, and later calls keep it. Every timeout is 20
        // seconds, and callTimeout caps a whole call, retries and redirects included.
        if (okHttpClient == null) {
            // Platform default certificate and hostname verification are used
            okHttpClient = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .callTimeout(20, TimeUnit.SECONDS)
                .build()
        }
    }

    /**
     * Sends a GET asynchronously. The outcome arrives on an OkHttp worker thread, not the
     * caller's, so callbacks must not touch views directly.
     */
    fun requestUrl(url: String, responseCallback: Callback) {
        initHttpClient()
        val request = Request.Builder().addHeader("Content-Type", "application/json; charset=utf-8")
            .addHeader("User-Agent", LocalInfo.getInstance().userAgent).url(url).build()
        okHttpClient?.newCall(request)?.enqueue(responseCallback)
    }

    /**
     * A container with a positive measured height wins. Otherwise the BannerSize's nominal dp
     * height is converted to pixels, e.g. BANNER_320x100 gives dip2px(context, 100). A container
     * not yet laid out reports 0 and so falls back to the nominal size.
     */
    fun getBannerHeight(
        context: Context,
        bannerSize: BannerSize,
        adContainer: ViewGroup? = null
    ): Int {
        (adContainer?.height ?: 0).let {
            if (it > 0) {
                return it
            }
        }

        return when (bannerSize) {
            BannerSize.BANNER_320x50 -> {
                50
            }
            BannerSize.BANNER_320x100 -> {
                100
            }
            BannerSize.BANNER_300x250 -> {
                250
            }
            BannerSize.BANNER_468x60 -> {
                60
            }
            BannerSize.BANNER_728x90 -> {
                90
            }
        }.run {
            Utils.dip2px(
                context,
                this
            )
        }
    }

    /**
     * Works like getBannerHeight for width: a positive container width wins, else the first number
     * of the size is taken in dp, e.g. BANNER_468x60 gives dip2px(context, 468).
     */
    fun getBannerWidth(
        context: Context,
        bannerSize: BannerSize,
        adContainer: ViewGroup? = null
    ): Int {
        (adContainer?.width ?: 0).let {
            if (it > 0) {
                return it
            }
        }

        return when (bannerSize) {
            BannerSize.BANNER_320x50 -> {
                320
            }
            BannerSize.BANNER_320x100 -> {
                320
            }
            BannerSize.BANNER_300x250 -> {
                300
            }
            BannerSize.BANNER_468x60 -> {
                468
            }
            BannerSize.BANNER_728x90 -> {
                728
            }
        }.run {
            Utils.dip2px(
                context,
                this
            )
        }
    }

    /**
     * Unlike the banner sizes, the fallback is the screen width from LocalInfo with no dp
     * conversion.
     */
    fun getSplashWidth(
        adContainer: ViewGroup? = null,
    ): Int {
        (adContainer?.width ?: 0).let {
            if (it > 0) {
                return it
            }
        }

        return LocalInfo.getInstance().screenWidth
    }

    /**
     * Full screen keeps the whole height. Otherwise five sixths is taken, truncated, e.g. a 1920
     * px container gives 9600 / 6f = 1600. The screen height fallback below follows the same rule.
     */
    fun getSplashHeight(
        adContainer: ViewGroup? = null,
        isFullScreen: Boolean = false
    ): Int {
        (adContainer?.height ?: 0).let {
            if (it > 0) {
                return if (isFullScreen) {
                    it
                } else {
                    (it * 5 / 6f).toInt()
                }
            }
        }

        LocalInfo.getInstance().screenHeight.let {
            return if (isFullScreen) {
                it
            } else {
                (it * 5 / 6f).toInt()
            }
        }
    }

    /**
     * Expects pixel sizes such as those from getBannerWidth and getBannerHeight, and centres the
     * ad inside a FrameLayout container.
     */
    fun getBannerLayoutParams(
        width: Int,
        height: Int
    ): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(width, height)
        params.gravity = Gravity.CENTER
        return params
    }

    fun cacheAd(adSlot: Int, advertisementInfo: AdvertisementInfo) {
    }

    /**
     * Returns an entry only while isOblatixAdOn() is true and the entry passes isCacheValid. The
     * entry is marked as cached, non-default and non-bidding before that check, so even an expired
     * one is changed. An expired entry is then cleared so the next lookup misses at once. The key
     * is the slot number as a string.
     */
    fun getCacheAd(adSlot: Int): AdvertisementInfo? {
        if (OblatixAdConfigManager.isOblatixAdOn()) {
            val cachedAd = OblatixAdVariable.ADVERTISEMENT_CACHE.get(adSlot.toString())
            if (cachedAd != null) {
                cachedAd.cacheAd = true
                cachedAd.defaultAdv = 0 // 非默认
                cachedAd.biddingLevel = 0 // 非bid
                cachedAd.biddingType = 0 // 非bid
                val cacheValid = cachedAd.isCacheValid()
                if (cacheValid) {
                    return cachedAd
                } else {
                    OblatixAdVariable.ADVERTISEMENT_CACHE.set(
                        adSlot.toString(), null
                    )
                }
            }
        }
        return null
    }

    /**
     * Uses the same string key as getCacheAd, so both address one entry per slot.
     */
    fun removeCacheAd(adSlot: Int) {
        OblatixAdVariable.ADVERTISEMENT_CACHE.set(
            adSlot.toString(), null
        )
    }

    /**
     * Parses the text as an X.509 certificate, such as the PEM text from the loadPem methods, and
     * checks that the current time lies inside its validity window. Any parse error or expiry
     * gives false.
     */
    fun checkCertValidity(certStr: String): Boolean {
        try {
            val cf = CertificateFactory.getInstance("X.509")
            val certBytes = certStr.toByteArray()
            val cert = cf.generateCertificate(
                ByteArrayInputStream(certBytes)
            ) as X509Certificate
            cert.checkValidity()
            return true
        } catch (e: Exception) { }
        return false
    }

    /**
     * Returns the certificate's notAfter time, or null when the text cannot be parsed.
     */
    fun getCertExpDate(certStr: String): Date? {
        try {
            val cf = CertificateFactory.getInstance("X.509")
            val certBytes = certStr.toByteArray()
            val cert = cf.generateCertificate(
                ByteArrayInputStream(certBytes)
            ) as X509Certificate
            return cert.notAfter
        } catch (e: Exception) { }
        return null
    }

    /**
     * Blocking: execute() runs the request on the calling thread, so this must run off the main
     * thread. It returns early when the URL is empty or the target file already exists, so an
     * existing file is never refreshed.
     */
    fun downloadPemFromRemote(context: Context, certUrl: String, fileName: String) {
        if (TextUtils.isEmpty(certUrl)) {
            return
        }
        adLog("AdUtils, download $certUrl")
        // Uses the same oaid subdirectory that loadPemFromFile and deletePemFromFile build from
        // filesDir.
        val dir = File(context.filesDir, "oaid")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val fileDst = File(dir, fileName)
        if (fileDst.exists()) {
            adLog("AdUtils, download $certUrl exists")
            return
        }
        var input: InputStream? = null
        var out: Closeable? = null
        try {
            initHttpClient()
            // The body goes to a .tmp file first, so the final name only ever holds a completed
            // copy.
            val fileDstTmp = File(dir, "$fileName.tmp")
            val call: Call? = okHttpClient?.newCall(Request.Builder().url(certUrl).build())
            val response: Response? = call?.execute()
            adLog("AdUtils, download $certUrl code:${response?.code}")
            if (response != null && response.isSuccessful) {
                if (!fileDstTmp.exists()) {
                    fileDstTmp.createNewFile()
                }
                input = response.body?.byteStream()
                out = FileOutputStream(fileDstTmp)
                IOUtil.copyLarge(input, out)
                // Renamed only after the copy finished. A failed copy leaves no final file, so the
                // next call downloads again, and FileOutputStream truncates any leftover .tmp.
                fileDstTmp.renameTo(fileDst)
                adLog("AdUtils, download $certUrl done")
            } else {
                response?.body?.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            IOUtil.closeQuietly(input)
            IOUtil.closeQuietly(out)
        }
    }

    /**
     * Builds the same path as loadPemFromFile and removes the file at once.
     */
    fun deletePemFromFile(context: Context, fileName: String?) {
        File(context.filesDir.absolutePath + "/oaid/" + fileName).delete()
    }

    /**
     * A null asset name gives an empty string. assets.open runs outside loadPemFromInputStream's
     * try, so a missing asset throws its IOException to the caller.
     */
    fun loadPemFromAssetFile(context: Context, assetFileName: String?): String {
        if (assetFileName != null) {
            return loadPemFromInputStream(
                context.assets.open(assetFileName)
            )
        }
        return ""
    }

    /**
     * Returns an empty string when the file is missing or is not a regular file, the same value an
     * empty PEM would give.
     */
    fun loadPemFromFile(context: Context, fileName: String?): String {
        val file = File(context.filesDir.absolutePath + "/oaid/" + fileName)
        return if (file.exists() && file.isFile) {
            loadPemFromInputStream(FileInputStream(file))
        } else {
            adLog("AdUtils, loadPemFromInputStream file not exist")
            ""
        }
    }

    /**
     * Reads line by line and appends '\n' after each line, so "A\r\nB" becomes "A\nB\n". The input
     * is closed in every case, and a read error returns an empty string.
     */
    fun loadPemFromInputStream(input: InputStream?): String {
        try {
            val br = BufferedReader(InputStreamReader(input))
            val result = StringBuilder()
            var temp: String?
            while (br.readLine().also { temp = it } != null) {
                result.append(temp).append('\n')
            }
            return result.toString()
        } catch (e: Exception) {
            adLog("AdUtils, loadPemFromInputStream failed")
        } finally {
            IOUtil.closeQuietly(input)
        }
        return ""
    }

    /**
     * Maps each up, non-virtual interface name to its IPv6 addresses, in enumeration order because
     * the map is a LinkedHashMap. Wildcard, link-local and loopback addresses are skipped, and
     * interfaces left with no address are omitted. A Throwable stops the scan, and whatever was
     * gathered so far is returned.
     */
    fun getAllIPv6(): Map<String, List<String>> {
        val ipMap = LinkedHashMap<String, List<String>>()
        try {
            val mNetworkInterfaces = NetworkInterface.getNetworkInterfaces()
            while (mNetworkInterfaces != null && mNetworkInterfaces.hasMoreElements()) {
                val ipv4Entry = mNetworkInterfaces.nextElement()
                // An interface whose state cannot be read counts as down and is skipped.
                var isUp = false
                try {
                    isUp = ipv4Entry.isUp
                } catch (e: SocketException) {
                    e.printStackTrace()
                }
                if (!isUp || ipv4Entry.isVirtual) {
                    continue
                }
                val addresses = ipv4Entry.inetAddresses
                val ipList = mutableListOf<String>()
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (address is Inet6Address && !address.isAnyLocalAddress && !address.isLinkLocalAddress && !address.isLoopbackAddress) {
                        var ipv6Addr: String = address.hostAddress
                        // Strip the zone index suffix, e.g. "%wlan0"
                        val zoneIndex = ipv6Addr.indexOf('%')
                        // For example "2001:db8::1%wlan0" becomes "2001:db8::1".
                        if (zoneIndex > 0) {
                            ipv6Addr = ipv6Addr.substring(0, zoneIndex)
                        }
                        ipList.add(ipv6Addr)
                    }
                }

                val ipName = ipv4Entry.name
                if (ipName.isNotEmpty() && ipList.isNotEmpty()) {
                    ipMap[ipName] = ipList
                }
            }
        } catch (e: Throwable){
            e.printStackTrace()
        }
        return ipMap
    }

    /**
     * Takes the app id from WX_APPID. It returns false when the app id, userName or path is empty,
     * or when the app is not installed or its supported API level is below the shown threshold.
     * Otherwise it returns what sendReq reports.
     */
    @JvmStatic
    fun openMiNi(
        userName: String?,
        path: String?
    ): Boolean {
        val miniProgramReqAppId = OblatixAdVariable.WX_APPID.get()
        if (!miniProgramReqAppId.isNullOrEmpty() && !userName.isNullOrEmpty() && !path.isNullOrEmpty()) {
            val wxapi =
                WXAPIFactory.createWXAPI(OblatixAdDataInstance.application, miniProgramReqAppId)
            val installed: Boolean =
                wxapi.isWXAppInstalled() && wxapi.getWXAppSupportAPI() >= 620757000
            if (installed) {
                // The app id is registered with the API object before the launch request is sent
                // through it.
                wxapi.registerApp(miniProgramReqAppId)
                val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
                req.userName = userName // 拉起的小程序的用户名ID
                req.path = path // 拉起小程序页面的可带参路径
                req.miniprogramType = 0
                return wxapi.sendReq(req)
            }
        }
        return false
    }

    /**
     * Counts a package as installed only when it has a launch intent, so an installed package
     * without a launcher activity gives false.
     */
    fun isInstalledPackage(context: Context, packname: String): Boolean {
        return try {
            val packageManager = context.packageManager
            val launchIntent = packageManager.getLaunchIntentForPackage(packname)
            launchIntent != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun handleAdDeepLink(redirectUrl: String): Boolean {
        val intent: Intent
        if (redirectUrl.startsWith("intent://")) {
            intent = Intent.parseUri(redirectUrl, Intent.URI_INTENT_SCHEME)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.flags = 0
        } else {
            intent = Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl))
        }
        return try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            OblatixAdDataInstance.application?.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Tries each target in turn and returns true at the first one that opens. The order is
     * redirectUrl, opened as an external deep link or, when not external, as an http page in
     * AdWebActivity; then the mini program; then loadingUrl in AdWebActivity. Each attempt is
     * reported through adLogger.adDeepLink with a numeric status and message. loadingAd is only
     * logged, and false means no target opened.
     */
    fun handleAdClickDirect(
        adLogger: CommonAdLogger,
        ad: AdvertisementInfo,
        loadingAd: Boolean
    ): Boolean {
        val redirectUrl = ad.redirectUrl
        val loadingUrl = ad.loadingUrl
        val openExternal = ad.openExternal

        adLog("handleAdClickDirect $openExternal, $redirectUrl")
        if (!redirectUrl.isNullOrEmpty()) {
            try {
                if (openExternal) {
                    try {
                        // An external redirect is also reported through requestAdDeepUrls with a
                        // success flag, besides adDeepLink.
                        if (handleAdDeepLink(redirectUrl)) {
                            adLogger.requestAdDeepUrls(ad, true)
                            adLogger.adDeepLink(ad, 1, "跳转链接成功")
                            return true
                        } else {
                            adLogger.requestAdDeepUrls(ad, false)
                            adLogger.adDeepLink(ad, 2, "跳转链接未安装:$redirectUrl")
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        adLogger.requestAdDeepUrls(ad, false)
                        adLogger.adDeepLink(ad, 3, "跳转链接异常:${e.message}")
                    }
                } else {
                    // A non-external redirect opens only URLs starting with "http" in the in-app
                    // web view. Any other scheme is logged and control falls through to the mini
                    // program and loadingUrl.
                    if (redirectUrl.startsWith("http")) {
                        AdWebActivity.startActivity(redirectUrl, "X-Requested-With= ", true)
                        adLogger.adDeepLink(ad, 1, "打开落地页成功")
                        return true
                    } else {
                        adLogger.adDeepLink(ad, 4, "跳转链接未配置")
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                adLogger.adDeepLink(ad, 5, "跳转链接异常:${e.message}")
            }
        }
        adLog("handleAdClickDirect miniProgramPath: ${ad.miniProgramPath}")
        // Reached only when redirectUrl is empty or did not open. A thrown error or a failed open
        // here moves on to loadingUrl.
        if (!ad.miniProgramPath.isNullOrEmpty()) {
            try {
                if (openMiNi(ad.miniProgramId, ad.miniProgramPath)) {
                    adLogger.adDeepLink(ad, 1, "跳转小程序成功")
                    return true
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                adLogger.adDeepLink(ad, 6, "跳转小程序异常:${e.message}")
            }
        }
        adLog("handleAdClickDirect $loadingAd, $loadingUrl")
        if (!loadingUrl.isNullOrEmpty()) {
            try {
                AdWebActivity.startActivity(loadingUrl, "X-Requested-With= ", true)
                adLogger.adDeepLink(ad, 1, "打开落地页成功")
                return true
            } catch (e: Throwable) {
                e.printStackTrace()
                adLogger.adDeepLink(ad, 7, "打开落地页异常:${e.message}")
            }
        }
        return false
    }

    /**
     * Replaces each URL with its macro-substituted form, using the click coordinates, view size,
     * click and show type, click time, and optional speed and angle. URLs containing appReqId are
     * kept as they are. Order and count are preserved.
     */
    fun handleAdClickLogUrls(
        urls: MutableList<String>,
        adSource: Int,
        downXY: IntArray,
        upXY: IntArray,
        width: Int,
        height: Int,
        clickType: Int,
        showType: Int,
        clickTime: Long,
        speed: FloatArray?,
        angle: FloatArray?,
    ) {
        val list = arrayListOf<String>()
        urls.forEach {
            if (it.contains("appReqId")) { // 这里的appReqId不替换脚本参数
                list.add(it)
            } else {
                list.add(
                    MacroReplaceUtil.replaceMacroUrl(
                        adSource,
                        it,
                        downXY,
                        upXY,
                        width,
                        height,
                        clickType,
                        showType,
                        clickTime,
                        speed,
                        angle,
                    )
                )
            }
        }
        // The list is cleared and refilled rather than replaced, so the caller's list object holds
        // the rewritten URLs.
        urls.clear()
        urls.addAll(list)
    }

    /**
     * Same rewrite as for clicks, but only the size, showType and adSource are real values. The
     * coordinates are zeroed two-element arrays, the click type and time are 0, and speed and
     * angle are null.
     */
    fun handleAdShowLogUrls(
        urls: MutableList<String>,
        adSource: Int,
        widht: Int,
        height: Int,
        showType: Int
    ) {
        val list = arrayListOf<String>()
        urls.forEach {
            if (it.contains("appReqId")) { // 这里的appReqId不替换脚本参数
                list.add(it)
            } else {
                list.add(
                    MacroReplaceUtil.replaceMacroUrl(
                        adSource, it, IntArray(2), IntArray(2),
                        widht, height, 0, showType, 0, null, null,
                    )
                )
            }
        }
        urls.clear()
        urls.addAll(list)
    }

    /**
     * For URLs containing appReqId, every occurrence of that parameter's value is replaced with
     * bid, and the old value is appended as appCacheReqId. For example, "...?appReqId=r1" with bid
     * "b2" becomes "...?appReqId=b2&appCacheReqId=r1". Because the replacement is plain text, the
     * same value elsewhere in the URL changes too. A URL with the text but no such parameter, or
     * one that throws while parsing, is dropped.
     */
    fun handleCacheAdLogUrls(
        urls: MutableList<String>,
        bid: String
    ) {
        val list = arrayListOf<String>()
        urls.forEach {
            try {
                if (it.contains("appReqId")) {
                    val uri = Uri.parse(it)
                    val appReqId = uri.getQueryParameter("appReqId")
                    if (appReqId != null) {
                        list.add(it.replace(appReqId, bid) + "&appCacheReqId=$appReqId")
                    }
                } else {
                    list.add(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        urls.clear()
        urls.addAll(list)
    }

    /**
     * Uses the deep-link macro rewrite, which needs only adSource. URLs containing appReqId are
     * kept unchanged, as in the other variants.
     */
    fun handleAdDeepLogUrls(
        urls: MutableList<String>,
        adSource: Int
    ) {
        val list = arrayListOf<String>()
        urls.forEach {
            if (it.contains("appReqId")) { // 这里的appReqId不替换脚本参数
                list.add(it)
            } else {
                list.add(
                    MacroReplaceUtil.dpReplaceMacroUrl(
                        adSource,
                        it,
                    )
                )
            }
        }
        urls.clear()
        urls.addAll(list)
    }

    /**
     * Sends one tracking URL with at most one retry. On the first try, a network failure or a
     * status other than 400 or 403 triggers a single retry, e.g. a 500 is sent again once. Success
     * reports type 31 with the HTTP code. Otherwise, on the retry or for 400 and 403, it reports
     * type 30 with the code, -1 for a network failure. A synchronous throw while queuing reports
     * -2.
     */
    fun requestAdLogUrl(
        url: String,
        adInfo: AppAdInfo,
        extra: String,
        isRetry: Boolean,
    ) {
        try {
            requestUrl(url, object : Callback {

                override fun onFailure(call: Call, e: IOException) {
                    adLog("AdUtils, $extra Fail:${e.message}")
                    if (!isRetry) {
                        requestAdLogUrl(url, adInfo, extra, true)
                    } else {
                        reportRequestAdUrl(adInfo, 30, -1, e.message ?: e.toString(),
                            "$extra,$isRetry,$url")
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    adLog("AdUtils, $extra Response:$response")
                    response.body?.close()
                    if (response.isSuccessful) {
                        reportRequestAdUrl(adInfo, 31, response.code, response.message,
                            "$extra,$isRetry,$url")
                    } else {
                        val responseCode = response.code
                        if (isRetry || responseCode / 100 == 2 || responseCode == 400 || responseCode == 403) {
                            reportRequestAdUrl(adInfo, 30, response.code, response.message,
                                "$extra,$isRetry,$url")
                        } else {
                            requestAdLogUrl(url, adInfo, extra, true)
                        }
                    }
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
            reportRequestAdUrl(adInfo, 30, -2, e.message ?: e.toString(),
                "$extra,$isRetry,$url")
        }
    }

    /**
     * Overwrites type, errorCode, errorMsg and extra on the given adInfo and logs it as INSTANT.
     * Every URL from one requestAdLogUrls call shares that adInfo, so its fields hold whichever
     * report ran last.
     */
    private fun reportRequestAdUrl(
        adInfo: AppAdInfo,
        type: Int,
        errorCode: Int,
        errorMsg: String,
        extra: String?,
    ) {
        adInfo.type = type
        adInfo.errorCode = errorCode
        adInfo.errorMsg = errorMsg
        adInfo.extra = extra ?: ""
        adLog("logger ${adInfo.adPosition}, ${adInfo.adSource}, ${adInfo.type}, ${adInfo.adTitle}, ${adInfo.errorCode}, $extra")
        OblatixLog.log(adInfo, LogType.INSTANT)
    }

    /**
     * Each URL is queued independently without waiting for the others, so callbacks may complete
     * in any order.
     */
    fun requestAdLogUrls(
        urls: List<String>,
        adInfo: AppAdInfo,
        extra: String,
    ) {
        if (urls.isEmpty()) {
            return
        }
        urls.forEach {
            requestAdLogUrl(it, adInfo, extra, false)
        }
    }

    /**
     * Uses 5 when no value is set and never less than 3, e.g. null gives 5, 1 gives 3, and 8 gives
     * 8. The unit is whatever AD_LOAD_TIMEOUT stores.
     */
    fun getAdLoadTimeOut(): Long {
        return OblatixAdVariable.AD_LOAD_TIMEOUT.get().let { max(it ?: 5L, 3L) }
    }

    /**
     * Puts the value under "custom_key" in a fresh map and sets it as the dev-extra data of a new
     * LoadAdParams.
     */
    fun getLoadAdParams(value: String): LoadAdParams {
        val map: MutableMap<String, String> = HashMap()
        map["custom_key"] = value
        val loadAdParams = LoadAdParams()
        loadAdParams.setDevExtra(map)
        return loadAdParams
    }

    /**
     * Translates AdSdkManager.netMode into a second code table, e.g. 12 gives 3 and 13 gives 0.
     * Any value outside 10 to 14 gives 5.
     */
    fun getConnectionType(): Int {
        return AdSdkManager.netMode.let {
            when(it) {
                10 -> {
                    1
                }

                11 -> {
                    2
                }

                12 -> {
                    3
                }

                13 -> {
                    0
                }

                14 -> {
                    6
                }

                else -> {
                    5
                }
            }
        }
    }
}
