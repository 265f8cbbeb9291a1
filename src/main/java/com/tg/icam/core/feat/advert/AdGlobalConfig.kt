/*
 * Holds the process-wide ad configuration and answers per-placement questions from it. loadConfig
 * first fills the in-memory TGADConfigEntity from the cache through TGAdvertConfig. Then, only
 * while requireAd is false, it schedules a delayed server request whose result replaces the
 * entity, rewrites the cache and sets requireAd. initAdConfig resets the entity to an empty one,
 * or to the localAdConfig JSON when localDebug is true, and caches it. Every query goes through
 * platformList, which is empty while the global switch is 0, so each lookup then returns its
 * default.
 */
package com.tg.icam.core.feat.advert

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.tg.appcommon.android.TGLog
import com.brirolin.base.toolkit.TGThreadPool

class AdGlobalConfig private constructor() {

    /**
     * The holder object is initialised on first access, so the single instance is created lazily
     * by class loading.
     */
    private object SInstanceHolder {
        val sInstance: AdGlobalConfig = AdGlobalConfig()
    }

    /**
     * Guards the server request: once set, later loadConfig calls skip the request. The response
     * handler rewrites it from the server switches, and a failed request sets it back to false, so
     * a later loadConfig can request again.
     */
    @Volatile
    private var requireAd :Boolean = false
    /**
     * Written from the caller's thread in loadConfigImpl and from the callback thread of the
     * delayed request, and read by all the query members.
     */
    private var tgAdConfigEntity: TGADConfigEntity? = null

    /**
     * 加载全局配置
     */
    interface AdGlobalConfigListener {

        fun onSuccess()

    }

    companion object {
        const val TAG = "TGAdvertLog_AdGlobalConfig"

        /**
         * Only the value true counts; false and null both mean the cached or server configuration
         * is used.
         */
        @JvmStatic
        var localDebug: Boolean? = false
        @JvmStatic
        var localAdConfig: String = "";
        @JvmStatic
        fun getInstance(): AdGlobalConfig {
            return SInstanceHolder.sInstance
        }

        @get:JvmName("instance")
        val instance: AdGlobalConfig get() = SInstanceHolder.sInstance


        /**
         * Must run before loadConfig or initAdConfig for the local JSON to be used, since both
         * only read these fields at call time.
         */
        @JvmStatic
        fun localConfigDebug(localDebug: Boolean, config: String) {
            AdGlobalConfig.localDebug = localDebug
            AdGlobalConfig.localAdConfig = config
        }
    }


    /**
     * 加载配置 TGADConfigEntity  本地缓存读取
     *
     * @param context
     * @param listener
     */
    fun loadConfig(context: Context?, listener: AdGlobalConfigListener?) {
        //1 先从本地缓存读取，如果本地缓存有值，则回调
        loadConfigImpl(context!!, listener)
        //2 从网络上进行请求，更新缓存
        TGLog.i(TAG, "requireAd $requireAd"+" localDebug = $localDebug")
        // The check and the set happen under one lock, so concurrent loadConfig calls schedule at
        // most one request.
        synchronized(AdGlobalConfig::class.java) {
            //判断是否需要请求 如果已经操作 则不需要了
            if (requireAd) {
                return
            }
            requireAd = true
        }

        try {
            //延时请求
            loadConfigDelayed(context, listener)
        } catch (e: Exception) {
            TGLog.i(TAG, "loadConfigImpl stackTraceString:"+Log.getStackTraceString(e))
        }

    }


    /**
     * 从本地读取广告配置
     *
     * 如果本地没有，则初始化默认配置
     *
     * @param context
     * @param listener
     */
    private fun loadConfigImpl(context: Context, listener: AdGlobalConfigListener?) {
        TGLog.i(TAG, "loadConfigImpl requireAd $requireAd"+" localDebug = $localDebug")
        //从本地读取广告配置 TGADConfigEntity
        // 同步读取
        tgAdConfigEntity = TGAdvertConfig.getAdObject(context, TGADConfigEntity::class.java)
        TGLog.i(TAG, "loadConfigImpl mTGADConfigEntity = $tgAdConfigEntity")
        // With a cached entity the listener is told at once. In local debug mode the entity is
        // first replaced by the local JSON.
        if (null != tgAdConfigEntity) {
            if (null != localDebug && localDebug == true){
                //使用本地调试的数据
                initAdConfig(context)
            }
            listener?.onSuccess()
        }else{
            // With no cache the listener is not called here; it is called only after the delayed
            // request, if one is scheduled.
            initAdConfig(context);
        }
    }




    /**
     * 延时从服务器请求广告配置，更新缓存
     *
     * @param context
     * @param listener
     */
    private fun loadConfigDelayed(context: Context?, listener: AdGlobalConfigListener?) {
        // Runs after 500 ms on TGThreadPool. The listener's onSuccess at the end always fires,
        // even after failure, so a listener can be called twice, once from the cache and once
        // here.
        TGThreadPool.executeDelay({
            val _this = this
            TGLog.i(TAG, "require requireAd" + _this.requireAd)
            TGAdvertConfig.require(context!!) { resp ->
                TGLog.i(TAG, "require adConfigEntityResp = $resp")
                if (resp != null) {
                    if (resp.success) {
                        //返回 TGADConfigEntity 类型
                        val responseObject: TGADConfigEntity? = resp.data as TGADConfigEntity?
                        TGLog.i(TAG, "require TGADConfigEntity = $responseObject"+" requireAd true")

                        // requireAd ends up true only when globalAdSwitch is null or nonzero and
                        // the response has a non-empty platform list, for example switch 0 gives
                        // false.
                        if (null != responseObject) {
                            // The in-memory entity is replaced when the current one has no
                            // platforms, or when the first platform's name is unchanged. If the
                            // first name differs, the old entity stays in memory for this session.
                            if(null != responseObject.list && responseObject.list!!.isNotEmpty()){
                                //更新，服务器的更新下
                                if(null != _this.tgAdConfigEntity && null != _this.tgAdConfigEntity!!.list && _this.tgAdConfigEntity!!.list!!.isNotEmpty()){
                                    //首个平台名称未变化，则更新；变化了，则不更新
                                    if (StringUtils.equals(
                                            responseObject.list!![0].name,
                                            _this.tgAdConfigEntity!!.list!![0].name
                                        )
                                    ) {
                                        _this.tgAdConfigEntity = responseObject
                                    }
                                }else{
                                    _this.tgAdConfigEntity = responseObject
                                }
                            }

                            //广告总开关控制
                            _this.requireAd = (responseObject.globalAdSwitch == null
                                    || responseObject.globalAdSwitch != 0)
                                    && null != responseObject.list
                                    && responseObject.list!!.isNotEmpty()
                            TGLog.i(TAG, "require requireConfigAsync requireAd = $requireAd")
                            // The response is cached even when the in-memory entity was kept, so
                            // the next loadConfigImpl reads the new server data.
                            TGAdvertConfig.saveAdObject(context, responseObject)
                            if (null != localDebug && localDebug == true){
                                //使用本地调试的数据
                                _this.initAdConfig(context)
                            }
                        }else{
                            // Success without data, a failed request and a null response all reset
                            // to the empty or local-debug entity and overwrite the cache with it.
                            _this.initAdConfig(context)
                        }
                    }else{
                        //请求失败，不展示广告
                        _this.requireAd = false
                        _this.initAdConfig(context)
                    }
                }else{
                    _this.initAdConfig(context)
                }
                TGLog.i(TAG, "requireConfigAsync requireAd" + _this.requireAd)
                listener?.onSuccess()
            }

        }, 500)
    }


    /**
     * Replaces whatever entity was loaded. Outside local debug mode the new entity has no platform
     * list, so every placement lookup returns its default afterwards.
     */
    fun initAdConfig(context: Context) {

        tgAdConfigEntity = TGADConfigEntity();
        if (localDebug == true) {
            TGLog.i(TAG, "initAdConfig")
            val gson = Gson()
            TGLog.i(TAG,  "initAdConfigFromDefaultJson: $localAdConfig")
            tgAdConfigEntity = gson.fromJson(localAdConfig, TGADConfigEntity::class.java)
        }
        TGAdvertConfig.saveAdObject(context, tgAdConfigEntity)
    }

    /**
     * 获取广告加载超时时间 ms
     *
     * @return
     */
    fun getAdLoadTimeoutMs(placementId: String?): Int {
        val platformList = platformList
        if (null != platformList && platformList.isNotEmpty()) {
            for (adPlatform in platformList) {
                if (null == adPlatform || null == adPlatform.list) {
                    continue
                }
                val placementList = adPlatform.list
                if (null == placementList || placementList.isEmpty()) {
                    continue
                }
                for (adPlacement in placementList) {
                    if (StringUtils.equals(adPlacement.adId, placementId)) {
                        // The first placement whose adId equals placementId wins, searching
                        // platforms in list order. With no match the result is 6000.
                        return adPlacement.loadTimeoutMs!!
                    }
                }
            }
        }
        //默认值
        return 6000;
    }

    /**
     * Returns 0 when nothing is loaded. isAdSwitch compares it with 1, so values other than 1
     * disable ads there even though isServerEnable accepts any nonzero value.
     */
    val adSwitch: Int
        get() = if (tgAdConfigEntity != null) tgAdConfigEntity!!.globalAdSwitch!! else 0

    /**
     * True only when ads are enabled in AdvertManager and backupAdSwitch is exactly 1; null or any
     * other value gives false.
     */
    val isBackupAdSwitch: Boolean
        get() = if (AdvertManager.advertEnable
            && tgAdConfigEntity != null && tgAdConfigEntity!!.backupAdSwitch != null
            && tgAdConfigEntity!!.backupAdSwitch == 1
        ) {
            true
        } else {
            false
        }

    /**
     * 是否广告开关
     *
     * @return
     */
    val isServerEnable: Boolean
        get() = null != tgAdConfigEntity && (tgAdConfigEntity!!.globalAdSwitch == null || tgAdConfigEntity!!.globalAdSwitch != 0)

    /**
     * Lets callers force the request guard. Setting false allows the next loadConfig to schedule a
     * new server request.
     */
    fun setRequireAd(requireAd: Boolean) {
        this.requireAd = requireAd
    }

    /**
     * Returns a new empty list while the server switch is off, which makes every lookup below fall
     * through to its default.
     */
    val platformList: List<AdPlatform>?
        get() {
            val platformList: List<AdPlatform>? = if (isServerEnable) {
                tgAdConfigEntity!!.list
            } else {
                ArrayList()
            }
            return platformList
        }


    /**
     * 是否广告开关 是否展示广告
     *
     * @param placementId   广告位id
     * @return
     */
    fun isAdSwitch(placementId: String?): Boolean {
        // All three must hold: ads enabled in AdvertManager, the global switch exactly 1, and the
        // placement's own switch exactly 1.
        return AdvertManager.advertEnable &&
                adSwitch == 1 &&
                isPlacementSwitchOn(placementId)
    }

    /**
     * 获取展示的最小间隔
     * 单位 毫秒
     * @return
     */
    fun getAdSwitchTimeoutMs(placementId: String): Int {
        var switchTimeout = getSwitchTimeoutMs(placementId)
        // A configured 0 and a missing placement both give 0 from getSwitchTimeoutMs, so either
        // becomes 300 * 1000 = 300000 ms, five minutes.
        if (switchTimeout == 0) {
            switchTimeout = 300 * 1000
        }
        return switchTimeout
    }

    /**
     * 获取展示的间隔
     *
     * @return
     */
    fun getShowInterval(placementId: String?): Int {
        val platformList = platformList
        if (null != platformList && platformList.isNotEmpty()) {
            for (adPlatform in platformList) {
                if (null == adPlatform || null == adPlatform.list) {
                    continue
                }
                val placementList = adPlatform.list
                if (null == placementList || placementList.isEmpty()) {
                    continue
                }
                for (adPlacement in placementList) {
                    if (StringUtils.equals(adPlacement.adId, placementId)) {
                        return adPlacement.showIntervalMs!!
                    }
                }
            }
        }
        // 0 is returned when the placement is not found or the server switch is off.
        return 0
    }

    /** 是否展示广告
     * 单个placementId 展示开关
     *
     * @param placementId
     * @return
     */
    fun isPlacementSwitchOn(placementId: String?): Boolean {
        val platformList = platformList
        if (null != platformList && platformList.isNotEmpty()) {
            for (adPlatform in platformList) {
                if (null == adPlatform || null == adPlatform.list) {
                    continue
                }
                val placementList = adPlatform.list
                if (null == placementList || placementList.isEmpty()) {
                    continue
                }
                for (adPlacement in placementList) {
                    if (StringUtils.equals(adPlacement.adId, placementId)) {
                        // Only the value 1 turns a placement on; a missing placement is treated as
                        // off.
                        return adPlacement.switch == 1
                    }
                }
            }
        }
        return false
    }


    /**
     * 获取广告展示超时时间 ms
     *
     * @return
     */
    fun getSwitchTimeoutMs(placementId: String?): Int {
        val platformList = platformList
        if (null != platformList && platformList.isNotEmpty()) {
            for (adPlatform in platformList) {
                if (null == adPlatform || null == adPlatform.list) {
                    continue
                }
                val placementList = adPlatform.list
                if (null == placementList || placementList.isEmpty()) {
                    continue
                }
                for (adPlacement in placementList) {
                    if (StringUtils.equals(adPlacement.adId, placementId)) {
                        return adPlacement.switchTimeoutMs!!
                    }
                }
            }
        }
        //默认值
        return 0 * 1000
    }

    /**
     * 通过placementId 获取广告类型
     *
     * @param placementId
     * @return
     */
    fun getAdType(placementId: String?): AdType? {
        val platformList = platformList
        if (null != platformList && platformList.isNotEmpty()) {
            for (adPlatform in platformList) {
                if (null == adPlatform || null == adPlatform.list) {
                    continue
                }
                val placementList = adPlatform.list
                if (null == placementList || placementList.isEmpty()) {
                    continue
                }
                for (adPlacement in placementList) {
                    if (StringUtils.equals(adPlacement.adId, placementId)) {
                        return AdType.fromValue(adPlacement.adType!!)
                    }
                }
            }
        }
        // A missing placement gives ERROR, while a found placement with an unrecognised type
        // string gives null from fromValue.
        return AdType.ERROR
    }

    /**
     * 通过placementId 获取广告的thirdid
     *
     * @param placementId
     * @return
     */
    fun getThirdId(placementId: String?): String {
        val platformList = platformList
        if (null != platformList && platformList.isNotEmpty()) {
            for (adPlatform in platformList) {
                if (null == adPlatform || null == adPlatform.list) {
                    continue
                }
                val placementList = adPlatform.list
                if (null == placementList || placementList.isEmpty()) {
                    continue
                }
                for (adPlacement in placementList) {
                    if (StringUtils.equals(adPlacement.adId, placementId)) {
                        // A found placement with no thirdId yields an empty string, the same
                        // result as a missing placement.
                        return if (null == adPlacement.thirdId) {
                            ""
                        } else {
                            adPlacement.thirdId!!
                        }
                    }
                }
            }
        }
        return ""
    }
}
