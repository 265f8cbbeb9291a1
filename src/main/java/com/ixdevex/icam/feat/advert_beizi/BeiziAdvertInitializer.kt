/*
 * Starts the Beizi SDK once per app run, and only from the main process. It uses the given appId,
 * or the bundled default when that is empty. Success is recorded in the shared
 * BeiziInitParameters.initSdk flag, which the banner and splash adverts also check before their
 * own fallback start. An optional AdInitChecker can stop the start by returning false for the
 * "beizi" key.
 */
package com.ixdevex.icam.feat.advert_beizi

import android.content.Context
import com.beizi.fusion.BeiZis
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog

class BeiziAdvertInitializer: AdvertInitializer {

    private val tag = "TGAdvertLog_BeiziAdvertInitializer"

    private val beiziConfig = BeiziConfig()

    override fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        appKey: String?,
        initChecker: AdInitChecker?,
    ) {
        TGLog.i(tag, "倍孜广告appId = $appId, appKey = $appKey" + "initChecker = $initChecker" +"config = $config")
        //只在主进程中初始化SDK
        if (ProcessUtils.isMainProcess()) {
            // This is checked before the checker, so a repeat call never asks it again. The flag
            // is held only in memory, so it resets when the process restarts.
            if(BeiziInitParameters.initSdk){
                //如果已经初始化了，就直接返回
                return
            }
            if (null != initChecker) {
                if (!initChecker.initAd("beizi")) {
                    TGLog.i(tag, "initChecker = false")
                    return
                }
            }
            BeiziInitParameters.appId = appId
            BeiziInitParameters.appKey = appKey
            // An empty caller appId is replaced with the bundled one before BeiZis.init. appKey is
            // stored but is not passed to the SDK here.
            if (StringUtils.isEmpty(BeiziInitParameters.appId)) {
                //如果appId为空，则使用默认配置的appId
                BeiziInitParameters.appId = beiziConfig.appId
            }
            BeiZis.init(context.applicationContext, BeiziInitParameters.appId, BeiziController(config))
            BeiziInitParameters.initSdk = true
            TGLog.i(tag, "倍孜广告初始化 appId = ${BeiziInitParameters.appId}")
        }
    }

}
