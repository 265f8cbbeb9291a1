/*
 * Fetches the device's anonymous identifiers (OAID, VAID, AAID) through MdidSdkHelper and passes
 * them to one listener as a single string. The public getDeviceIds stores the listener. The
 * private overload then initializes the certificate once per instance, sets a global timeout and
 * starts InitSdk with this object as IIdentifierListener. Results reach onSupport, either from the
 * SDK or by a direct call here on failure codes. onSupport records the support, limit and
 * permission flags and notifies the listener. Timestamps live in the companion and are shared by
 * all instances, and getInstance returns the single instance held by SingletonHolder.
 */
package com.ixdevex.icam.feat.advert

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.pojo.IdSupplierImpl
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.jvm.JvmStatic

/**
 * OAID (Open Anonymous Device Identifiers) 安全标识辅助工具类。
 * 作用：获取匿名设备标识符（OAID, VAID, AAID），常用于广告追踪、统计。
 */
class OAIDHelper : IIdentifierListener {
    /**
     * 标识符更新监听器。
     * 当 SDK 回调获取到设备ID后，通过此接口通知外部调用方。
     */
    interface AppIdsUpdater {
        /**
         * 当 IDs 可用时的回调。
         *
         * @param ids 包含 OAID、VAID、AAID 的字符串。
         */
        fun onIdsValid(ids: String)
    }

    /**
     * Only one listener is kept, and a later setIdsUpdater replaces it. While it is null,
     * onSupport logs and drops the result.
     */
    private var appIdsUpdater: AppIdsUpdater? = null

    // 状态标识：设备服务是否支持
    private var isSupported: Boolean = false

    // 状态标识：用户是否限制了广告追踪权限
    private var isLimited: Boolean = false

    // 状态标识：证书是否已经初始化成功
    private var isCertInit = false

    // 状态标识：是否支持请求 OAID 权限
    private var isSupportRequestOAIDPermission: Boolean = false

    // SDK 是否开启日志
    var isSDKLogOn: Boolean = true

    /**
     * 两次时间戳之差（纳秒）。
     */
    val timeConsume: Long
        get() = endTimeNanos - startTimeNanos

    /**
     * 对外暴露的核心方法：启动设备ID获取流程。
     */
    fun getDeviceIds(cxt: Context, appIdsUpdater: AppIdsUpdater) {
        // The listener must be stored before the SDK starts. onSupport can run during InitSdk or
        // right after a failure code, and it returns early when no listener is set.
        setIdsUpdater(appIdsUpdater)
        getDeviceIds(cxt, true, true, true)
    }

    /**
     * 底层获取设备 ID 的核心方法。
     */
    private fun getDeviceIds(context: Context, sdCard: Boolean, internal: Boolean, black: Boolean
    ) {
        // The start stamp is retaken on every call, so timeConsume and the logged durations
        // measure from the latest request.
        startTimeNanos = System.nanoTime()

        // --- 第一步：证书初始化 (Cert Initialization) ---
        if (!isCertInit) {
            try {
                startTimeNanos = System.nanoTime()
                // 1. 获取应用包名
                var packageName = context?.packageName

                // The package name falls back first to the application context and then to a fixed
                // name. This way the certificate file name is never built from null.
                if (packageName == null) {
                    packageName = ""
                }

                if (StringUtils.isEmpty(packageName)) {
                    packageName = TGApplicationBase.getApplicationContext()?.packageName
                    if (packageName == null) {
                        packageName = ""
                    }
                }

                // For package a.b, the asset requested from the app's assets folder is
                // a.b.cert.pem.
                var certFileName: String = packageName

                // 2. 如果包名为空，则使用默认证书文件名
                if(StringUtils.isEmpty(certFileName)){
                    certFileName = "com.norrator.icam365"
                }

                // 3. 拼接出完整的证书资产文件名
                certFileName += ASSET_FILE_NAME_CERT

                // 4. 将证书内容读入内存，并调用 SDK 的 InitCert 进行安全校验
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, certFileName))

                // isCertInit keeps InitCert's result. A failed initialization is retried on the
                // next getDeviceIds call, while a successful one is not repeated.
                TGLog.i(TAG, "证书: cert init：$certFileName")
            } catch (e: Error) {
                e.printStackTrace()
            }

            // 检查证书初始化结果
            if (!isCertInit) {
                TGLog.i(TAG, "getDeviceIds: cert init failed")
            }
        }

        // --- 第二步：设置 SDK 请求超时时间 ---
        try {
            MdidSdkHelper.setGlobalTimeout(5000)
        } catch (e: Error) {
            e.printStackTrace()
        }

        // --- 第三步：执行 SDK 初始化 & 发起请求 ---
        var errCode = 0
        // If InitSdk throws, errCode is set to the sdk call error code, so the listener still
        // receives a result with placeholder values in that case.
        try {
            // 传入 context, 是否开启日志, 权限配置, 以及当前类作为回调监听器。
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, sdCard, internal, black, this)
        } catch (e: Error) {
            e.printStackTrace()
            errCode = 1008615
        } finally {
            TGLog.i(TAG, "Time Consume: " + (endTimeNanos - startTimeNanos))
        }
        // A fresh IdSupplierImpl is passed to onSupport in the failure branches. This lets the
        // listener still get a result, with placeholder values for any empty ID, when the SDK
        // itself will not call back.
        val supplier = IdSupplierImpl()

        // --- 第四步：同步处理 SDK 返回的错误码 ---
        when (errCode) {
            // The async and sync branches do not call onSupport here. They rely on the SDK calling
            // it through the listener passed to InitSdk.
            1008614 -> {
                // 返回 1008614 代表异步返回，结果稍后通过 onSupport 回调。
                TGLog.i(TAG, "result delay (async)")
            }

            1008610 -> TGLog.i(TAG, "result ok (sync)")

            // 以下是各类失败情况，统一调用 onSupport(supplier) 并传入空结果
            1008611 -> {
                TGLog.i(TAG, "manufacturer not supported")
                onSupport(supplier)
            }

            1008612 -> {
                TGLog.i(TAG, "device not supported")
                onSupport(supplier)
            }

            1008613 -> {
                TGLog.i(TAG, "failed to load config file")
                onSupport(supplier)
            }

            1008615 -> {
                TGLog.i(TAG, "sdk call error")
                onSupport(supplier)
            }

            1008616 -> {
                TGLog.i(TAG, "cert not init or check not pass")
                onSupport(supplier)
            }

            else -> TGLog.i(TAG, "getDeviceIds: unknown code: $errCode")
        }
    }

    /**
     * SDK 回调的具体实现：当厂商 SDK 返回 ID 后，在此处进行校验并回调结果。
     */
    override fun onSupport(supplier: IdSupplier?) {
        // --- 1. 基础校验与时间计算 ---
        if (supplier == null) {
            TGLog.i(TAG, "onSupport: supplier is null")
            return
        }

        // Returning here also means the flags are not updated and the end stamp is not taken.
        if (appIdsUpdater == null) {
            TGLog.i(TAG, "onSupport: callbackListener is null")
            return
        }

        endTimeNanos = System.nanoTime()

        // --- 2. 状态解析与标识提取 ---
        // 检查当前手机的厂商接口是否支持匿名标识获取。
        isSupported = supplier.isSupported

        // 用户可通过设置关闭广告追踪功能，此处检查是否被关闭。
        isLimited = supplier.isLimited

        val oaid = supplier.oaid // 匿名设备标识符。
        val vaid = supplier.vaid // 供应商唯一标识。
        val aaid = supplier.aaid // 开发者匿名标识。

        val durNano = endTimeNanos - startTimeNanos
        // For example, a start of 1,000,000,000 ns and an end of 1,250,000,000 ns give durNano
        // 250,000,000 and a logged timeSpan of 250.0 ms.
        val timeSpan = durNano / 1_000_000f // ns to ms

        // trimIndent removes the common leading spaces and the blank first and last lines, so each
        // field starts at the left margin in the log.
        val infoTitle = ("\n            support: ${if (isSupported) "true" else "false"}" +
                "\n            limit: ${if (isLimited) "true" else "false"}" +
                "\n            OAID: $oaid" +
                "\n            VAID: $vaid" +
                "\n            AAID: $aaid" +
                "\n            Time Consume: $timeSpan ms\n           \n            ").trimIndent()

        // --- 3. 容错处理：当部分 ID 为空时，填充全零占位符 ---
        val oaidFinal = if (StringUtils.isEmpty(oaid)) "0000000000-0000-0000-0000-00000000000000" else oaid
        val vaidFinal = if (StringUtils.isEmpty(vaid)) "0000000000-0000-0000-0000-00000000000000" else vaid
        val aaidFinal = if (StringUtils.isEmpty(aaid)) "0000000000-0000-0000-0000-00000000000000" else aaid

        // --- 4. 日志记录 ---
        TGLog.i(TAG, "onSupport: ids: \n$infoTitle")

        // --- 5. 封装 JSON 并回调给业务层 ---
        setIsSupported(isSupported)
        setIsLimited(isLimited)
        // The permission flag is written only here. getIsSupportRequestOAIDPermission therefore
        // stays false until the first onSupport that runs with a listener present.
        setSupportRequestOAIDPermission(supplier.isSupportRequestOAIDPermission())

        // The three values are joined into one string in OAID, VAID, AAID order, each inserted
        // as-is after its key.
        val result = "{\"OAID\":$oaidFinal,\"VAID\":$vaidFinal,\"AAID\":$aaidFinal}"

        // 将格式化后的字符串投递给监听器。
        appIdsUpdater!!.onIdsValid(result)
    }

    // 设置新值并返回旧值
    private fun setIsLimited(isLimited: Boolean): Boolean {
        val previous = this.isLimited
        this.isLimited = isLimited
        return previous
    }

    // 设置新值并返回旧值
    private fun setIsSupported(isSupported: Boolean): Boolean {
        val previous = this.isSupported
        this.isSupported = isSupported
        return previous
    }

    private fun setSupportRequestOAIDPermission(isSupportRequestOAIDPermission: Boolean) {
        this.isSupportRequestOAIDPermission = isSupportRequestOAIDPermission
    }

    /**
     * These getters return the flags from the last onSupport that ran with a listener. Before
     * that, all of them are false.
     */
    fun getIsLimited(): Boolean {
        return isLimited
    }

    fun getIsSupportRequestOAIDPermission(): Boolean {
        return isSupportRequestOAIDPermission
    }

    fun getIsSupported(): Boolean {
        return isSupported
    }

    /**
     * 请求 OAID 系统授权权限。
     */
    fun requestOAIDPermission(appContext: Context, listener: IPermissionCallbackListener) {
        MdidSdkHelper.requestOAIDPermission(appContext, listener)
    }

    fun setIdsUpdater(appIdsUpdater: AppIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater
    }

    /**
     * 伴生对象：提供静态常量和工具方法。
     */
    companion object {
        const val TAG: String = "TGAdvertLogOAIDHelper"
        // 证书资产文件后缀。
        const val ASSET_FILE_NAME_CERT: String = ".cert.pem"

        // 用于性能监控的纳秒级时间戳。
        @JvmStatic
        var startTimeNanos: Long = 0L
        /**
         * Both stamps live in the companion, so every OAIDHelper instance reads and writes the
         * same pair.
         */
        @JvmStatic
        var endTimeNanos: Long = 0L

        /**
         * 静态辅助方法：从 assets 目录读取全部证书内容（PEM 格式）。
         */
        @JvmStatic
        fun loadPemFromAssetFile(context: Context, assetFileName: String): String {
            try {
                val `in` = context.assets.open(assetFileName)
                val bf = BufferedReader(InputStreamReader(`in`))
                bf.use {
                    var result = StringBuilder()
                    // Each line is appended with a trailing newline, so the returned text ends in a
                    // newline even when the file does not.
                    var line = bf.readLine()
                    while (line != null) {
                        result.append(line).append('\n')
                        line = bf.readLine()
                    }
                    return result.toString()
                }
            } catch (e: IOException) {
                // On an IOException, such as a missing asset, the method logs and falls through to
                // the return below.
                TGLog.i(TAG, "loadPemFromAssetFile failed")
            }

            return ""
        }

        @JvmStatic
        fun getInstance(): OAIDHelper {
            // Returns the instance that SingletonHolder builds once. The constructor stays public,
            // so separate instances can still be created.
            return SingletonHolder.sInstance
        }
    }

    /**
     * 单例模式持有者实现。
     */
    object SingletonHolder {
        val sInstance: OAIDHelper = OAIDHelper()
    }
}
