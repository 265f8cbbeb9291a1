/*
 * Fills ad tracking URLs by swapping placeholder query values for live data such as timestamps,
 * view sizes, touch coordinates, motion readings and device identifiers. parseMacroReplaces must
 * run first: it reads JSON rules from the ad config manager into four maps keyed by ad source,
 * which the object keeps for its whole lifetime. replaceMacroUrl and dpReplaceMacroUrl then
 * rebuild a URL's query one parameter at a time. For each value that equals a configured
 * placeholder they ask getReplaceValue for data, and getWH, getXY and getRuleValue fall back to
 * configured defaults or special rules. The log-URL helpers either store the ip for later YS_IP
 * replacements or append a signature.
 */
package com.oblatix.adsdk.util

import android.net.Uri
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.ezvizlog.JsonUtils
import org.json.JSONArray

object MacroReplaceUtil {
    /**
     * Field names read from each rule object in the macro config JSON; adSource picks the ad
     * source a rule applies to.
     */
    private const val AD_SOURCE = "adSource"
    private const val REPLACE_STRS = "replaceStrs"

    private const val SPECIAL_RULE = "specialRule"
    private const val DEFAULT_VALUE = "defaultValue"
    private const val DP_REPLACE_STRS = "dpReplaceStrs"

    /**
     * Empty until parseIPFromDclogUrl finds a non-empty ip parameter, and it is then shared by
     * every later YS_IP replacement.
     */
    private var ip = ""

    /**
     * Keys looked up in the specialRule maps to choose the YS_SLD_CLICK value for each show type;
     * see getClickKey.
     */
    private const val CLICK_GIF = "CLICK_GIF"
    private const val SHAKE = "SHAKE"
    private const val UP_SWIPE = "UP_SWIPE"
    private const val RED_ENVELOPE_WAR = "RED_ENVELOPE_WAR"
    /**
     * Macro names: they are the keys of each replaceStrs object and the cases of getReplaceValue,
     * while that object's values are the placeholder texts expected in URLs.
     */
    private const val YS_WIDTH = "YS_WIDTH"
    private const val YS_HEIGHT = "YS_HEIGHT"
    private const val YS_ANDROID_ID = "YS_ANDROID_ID"
    private const val YS_IMEI = "YS_IMEI"
    private const val YS_MAC = "YS_MAC"
    private const val YS_OAID = "YS_OAID"
    private const val YS_OS = "YS_OS"
    private const val YS_UA = "YS_UA"
    private const val YS_IP = "YS_IP"
    private const val YS_TIMESTAMP_MSEC = "YS_TIMESTAMP_MSEC"
    private const val YS_TIMESTAMP_MESC = "YS_TIMESTAMP_MESC"
    private const val YS_TIMESTAMP_SEC = "YS_TIMESTAMP_SEC"
    private const val YS_TURN_TIME_MSEC = "YS_TURN_TIME_MSEC" // 转化时间，单位ms
    private const val YS_TURN_TIME_SEC = "YS_TURN_TIME_SEC" // 转化时间sec
    private const val YS_RAW_DOWN_X = "YS_RAW_DOWN_X"
    private const val YS_RAW_DOWN_Y = "YS_RAW_DOWN_Y"
    private const val YS_RAW_UP_X = "YS_RAW_UP_X"
    private const val YS_RAW_UP_Y = "YS_RAW_UP_Y"
    private const val YS_DOWN_X = "YS_DOWN_X"
    private const val YS_DOWN_Y = "YS_DOWN_Y"
    private const val YS_UP_X = "YS_UP_X"
    private const val YS_UP_Y = "YS_UP_Y"
    private const val YS_IMP_AREA = "YS_IMP_AREA"
    private const val YS_REQ_WIDTH = "YS_REQ_WIDTH"
    private const val YS_REQ_HEIGHT = "YS_REQ_HEIGHT"
    private const val YS_BUTTON_AREA = "YS_BUTTON_AREA"
    private const val YS_CLICK_AREA = "YS_CLICK_AREA"
    private const val YS_CLICK_XY = "YS_CLICK_XY"
    private const val YS_SLD = "YS_SLD"
    private const val YS_SLD_CLICK = "YS_SLD_CLICK"
    private const val YS_CLIKC_ID = "YS_CLIKC_ID"
    private const val YS_ACCELER_X = "YS_ACCELER_X"
    private const val YS_ACCELER_Y = "YS_ACCELER_Y"
    private const val YS_ACCELER_Z = "YS_ACCELER_Z"
    private const val YS_ANGLE_X = "YS_ANGLE_X"
    private const val YS_ANGLE_Y = "YS_ANGLE_Y"
    private const val YS_ANGLE_Z = "YS_ANGLE_Z"

    /**
     * Per ad source, the replaceStrs array whose objects map macro name to placeholder text.
     */
    private val macroKeyValuesMap = LinkedHashMap<Int, JSONArray>()
    /**
     * Per ad source, the dpReplaceStrs array used only by dpReplaceMacroUrl.
     */
    private val dpMacroKeyValuesMap = LinkedHashMap<Int, JSONArray>()
    /**
     * Per ad source, objects mapping click-style keys such as SHAKE to the YS_SLD_CLICK value.
     */
    private val specialRuleMap = LinkedHashMap<Int, JSONArray>()
    /**
     * Per ad source, objects mapping macro name to the fallback used by getWH and getXY.
     */
    private val defaultValueMap = LinkedHashMap<Int, JSONArray>()

    /**
     * 解析宏替换内容
     */
    @Suppress("UNCHECKED_CAST")
    fun parseMacroReplaces() {
        // Maps are never cleared here, so a rule with a missing or empty array leaves any earlier
        // entry in place. A later rule with the same adSource replaces the earlier array, and a
        // missing adSource reads as 0.
        try {
            val replaces = OblatixAdConfigManager.macroReplaces
            if (replaces?.isNotEmpty() == true) {
                adLog("parseMacroReplaces replaces:$replaces")
                val rulesJson = JSONArray(replaces)
                val size = rulesJson.length()
                for (i in 0 until size) {
                    val jsonObject = rulesJson.getJSONObject(i)
                    val adSource = jsonObject.optInt(AD_SOURCE)
                    val replaceStrs = jsonObject.optJSONArray(REPLACE_STRS)
                    if (replaceStrs != null) {
                        val len = replaceStrs.length()
                        if (len > 0) {
                            adLog("macroKeyValuesMap adSource:$adSource length:$len")
                            macroKeyValuesMap[adSource] = replaceStrs
                        }
                    }
                    val specialRule = jsonObject.optJSONArray(SPECIAL_RULE)
                    if (specialRule != null) {
                        val len = specialRule.length()
                        if (len > 0) {
                            adLog("specialRuleMap adSource:$adSource length:$len")
                            specialRuleMap[adSource] = specialRule
                        }
                    }
                    val defaultValue = jsonObject.optJSONArray(DEFAULT_VALUE)
                    if (defaultValue != null) {
                        val len = defaultValue.length()
                        if (len > 0) {
                            adLog("defaultValueMap adSource:$adSource length:$len")
                            defaultValueMap[adSource] = defaultValue
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A malformed rule stops parsing the rest of this config, but rules already stored are
            // kept.
            e.printStackTrace()
        }

        // Parsed in its own try so a failure in the first config does not stop the dp rules; only
        // dpReplaceStrs is read from these rules.
        try {
            val dpReplaces = OblatixAdConfigManager.macroDpReplaces
            if (dpReplaces?.isNotEmpty() == true) {
                adLog("parseMacroReplaces dpReplaces:$dpReplaces")
                val rulesJson = JSONArray(dpReplaces)
                val size = rulesJson.length()
                for (i in 0 until size) {
                    val jsonObject = rulesJson.getJSONObject(i)
                    val replaceStrs = jsonObject.optJSONArray(DP_REPLACE_STRS)
                    if (replaceStrs != null) {
                        val len = replaceStrs.length()
                        if (len > 0) {
                            val adSource = jsonObject.optInt(AD_SOURCE)
                            adLog("dpMacroKeyValuesMap adSource:$adSource length:$len")
                            dpMacroKeyValuesMap[adSource] = replaceStrs
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @param url dp 宏上报数据组装，部分数据固定
     */
    fun dpReplaceMacroUrl(adSource: Int, url: String): String {
        // Uses only the dp placeholder map, with no special rules or defaults and fixed zero
        // inputs. Size and coordinate macros become "0", YS_CLICK_XY "0_0", YS_IMP_AREA "0_0_0_0"
        // and YS_SLD_CLICK "0", while turn-time, motion and angle macros keep their placeholder.
        try {
            val uri = Uri.parse(url)
            val parameterNames = uri.queryParameterNames
            // A URL without query parameters, or one whose parsing throws, is returned unchanged.
            if (parameterNames?.isNotEmpty() == true) {
                val builder = uri.buildUpon()
                // The query is cleared and rebuilt. A parameter with an empty value is not
                // re-added, and for a repeated name only the first value survives because
                // getQueryParameter returns the first.
                builder.clearQuery()
                val replaceMaps = getReplaceMaps(dpMacroKeyValuesMap[adSource])
                val downXY = IntArray(2)
                val upXY = IntArray(2)
                val width = 0
                val height = 0
                val clickType = 0
                val showType = 0
                val clickTime = 0L
                val speed: FloatArray? = null
                val angle: FloatArray? = null
                for (key in parameterNames) {
                    val value = uri.getQueryParameter(key)
                    if (value?.isEmpty() == false) {
                        replaceMacroUrl(
                            replaceMaps, null, null, builder, key, value, downXY, upXY,
                            width, height, clickType, showType, clickTime, speed, angle
                        )
                    }
                }
                return builder.build().toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }

    @Suppress("UNCHECKED_CAST")
    private fun getReplaceMaps(replaceStrs: JSONArray?): List<Map<String, String>>? {
        try {
            replaceStrs?.let {
                val list = ArrayList<Map<String, String>>()
                val len = it.length()
                for (i in 0 until len) {
                    val item = it.getJSONObject(i)
                    val itemMap = JsonUtils.fromJson(item.toString(), Map::class.java) as Map<String, String>
                    list.add(itemMap)
                }
                return list
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * @param adSource 广告类型
     * @param url      adclick url 包含宏替换字段
     * @param downXY   down XY
     * @param upXY     up XY
     * @param width    width 请求 width
     * @param height   height 请求 height
     * @param showType 显示样式 1摇一摇 和点击有关
     * @param clickTime 显示到点击时间
     */
    fun replaceMacroUrl(
        adSource: Int, url: String, downXY: IntArray, upXY: IntArray,
        width: Int, height: Int, clickType: Int, showType: Int, clickTime: Long,
        speed: FloatArray?, angle: FloatArray?
    ): String {
        // The three rule arrays for adSource are converted once per call, not once per parameter.
        // Example: with replaceStrs [{"YS_DOWN_X":"__DX__"}], showType 0, clickType 0 and downXY
        // [35, 80], the query dx=__DX__&t=1 becomes dx=35&t=1.
        try {
            val uri = Uri.parse(url)
            val parameterNames = uri.queryParameterNames
            if (parameterNames?.isNotEmpty() == true) {
                val builder = uri.buildUpon()
                // The query is rebuilt under the same empty-value and first-value rules as in
                // dpReplaceMacroUrl.
                builder.clearQuery()
                val replaceStrs = macroKeyValuesMap[adSource]
                val speciaStrs = specialRuleMap[adSource]
                val defaultStrs = defaultValueMap[adSource]
                val replaceMaps = getReplaceMaps(replaceStrs)
                val ruleMaps = getReplaceMaps(speciaStrs)
                val defaultMaps = getReplaceMaps(defaultStrs)
                for (key in parameterNames) {
                    val value = uri.getQueryParameter(key)
                    if (value?.isEmpty() == false) {
                        replaceMacroUrl(
                            replaceMaps, ruleMaps, defaultMaps, builder, key, value, downXY,
                            upXY, width, height, clickType, showType, clickTime, speed, angle
                        )
                    }
                }
                return builder.build().toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return url
    }

    /**
     * Scans every rule map in order, and when the URL value equals a placeholder, that map key
     * names the macro. The first non-null replacement is appended and ends the search, while a
     * null one lets the scan go on. If nothing matches, or an exception is thrown, for example
     * from a speed array shorter than three, the original value is appended so the parameter is
     * still re-added.
     */
    private fun replaceMacroUrl(
        replaceMaps: List<Map<String, String>>?, ruleMaps: List<Map<String, String>>?,
        defaultMaps: List<Map<String, String>>?, builder: Uri.Builder,
        key: String, value: String, downXY: IntArray, upXY: IntArray, width: Int, height: Int,
        clickType: Int, showType: Int, clickTime: Long, speed: FloatArray?, angle: FloatArray?
    ) {
        try {
            if (replaceMaps?.isNotEmpty() == true) {
                for (replaceMap in replaceMaps) {
                    for ((key1, value1) in replaceMap) {
                        if (value == value1) {
                            getReplaceValue(
                                key1, downXY, upXY, width, height, clickType, showType,
                                clickTime, speed, angle, ruleMaps, defaultMaps
                            )?.let {
                                builder.appendQueryParameter(key, it)
                                return
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        builder.appendQueryParameter(key, value)
    }

    /**
     * 获取替换值
     */
    private fun getReplaceValue(
        markKey: String, downXY: IntArray, upXY: IntArray, width: Int, height: Int,
        clickType: Int, showType: Int, clickTime: Long, speed: FloatArray?,
        angle: FloatArray?, ruleMaps: List<Map<String, String>>?, defaultMaps: List<Map<String, String>>?
    ): String? {
        val instance = OblatixAdDataInstance.applicationInfo
        // A null result means the placeholder is left as it is.
        return when (markKey) {
            // Both millisecond timestamp names give the same current time in milliseconds.
            YS_TIMESTAMP_MSEC -> getTimeMill().toString()
            YS_TIMESTAMP_MESC -> getTimeMill().toString()
            YS_TIMESTAMP_SEC -> getTimeMillSec().toString()
            // Sizes go through getWH, so a zero size or clickType -1 falls back to the configured
            // default for that macro name.
            YS_WIDTH -> getWH(markKey, width, clickType, defaultMaps)
            YS_HEIGHT -> getWH(markKey, height, clickType, defaultMaps)
            YS_REQ_WIDTH -> getWH(markKey, width, clickType, defaultMaps)
            YS_REQ_HEIGHT -> getWH(markKey, height, clickType, defaultMaps)
            YS_OS -> "2"
            YS_IP -> ip
            YS_ANDROID_ID -> instance.androidId
            YS_MAC -> instance.macAddress
            YS_IMEI -> instance.imei
            YS_OAID -> instance.oaid
            YS_UA -> LocalInfo.getInstance().userAgent
            // Both parts use the YS_IMP_AREA default entry. For example, width 640, height 0,
            // clickType 0 and no default give 0_0_640_0.
            YS_IMP_AREA -> "0_0_${getWH(markKey, width, clickType, defaultMaps)}_${
                getWH(markKey, height, clickType, defaultMaps)
            }"
            // Conversion time is only filled for showType 1. With clickTime 2500 the seconds form
            // is 2 because integer division truncates.
            YS_TURN_TIME_MSEC -> if (showType != 1) null else clickTime.toString()
            YS_TURN_TIME_SEC -> if (showType != 1) null else (clickTime / 1000).toString()
            // Coordinates go through getXY, which for showType 1 or clickType -1 uses the
            // configured default or null. The raw and plain forms read the same arrays.
            YS_UP_X -> getXY(markKey, upXY[0], clickType, showType, defaultMaps)
            YS_UP_Y -> getXY(markKey, upXY[1], clickType, showType, defaultMaps)
            YS_DOWN_X -> getXY(markKey, downXY[0], clickType, showType, defaultMaps)
            YS_DOWN_Y -> getXY(markKey, downXY[1], clickType, showType, defaultMaps)
            YS_RAW_DOWN_X -> getXY(markKey, downXY[0], clickType, showType, defaultMaps)
            YS_RAW_DOWN_Y -> getXY(markKey, downXY[1], clickType, showType, defaultMaps)
            YS_RAW_UP_X -> getXY(markKey, upXY[0], clickType, showType, defaultMaps)
            YS_RAW_UP_Y -> getXY(markKey, upXY[1], clickType, showType, defaultMaps)
            // Built from the up coordinates as x_y, so upXY [120, 300] gives 120_300. If either
            // side is null, the whole macro stays unfilled.
            YS_CLICK_XY -> {
                val x = getXY(markKey, upXY[0], clickType, showType, defaultMaps)
                val y = getXY(markKey, upXY[1], clickType, showType, defaultMaps)
                if (x != null && y != null) {
                    "${x}_$y"
                } else {
                    null
                }
            }
            // Constant replacements that ignore the click. They are non-null, so the placeholder
            // is always replaced.
            YS_CLIKC_ID -> ""
            YS_CLICK_AREA -> "2"
            YS_BUTTON_AREA -> ""
            // The click type as text, so clickType -1 gives "-1".
            YS_SLD -> clickType.toString()
            // Looks up the click-style key for showType among the special rules. For example,
            // showType 8 with no RED_ENVELOPE_WAR rule falls back to "8".
            YS_SLD_CLICK -> getRuleValue(
                ruleMaps,
                getClickKey(showType), showType.toString()
            )
            // Motion readings are only reported for showType 1 with a non-null array. Indexes 0 to
            // 2 are read for X, Y and Z, so the array needs at least three values.
            YS_ACCELER_X -> if (showType == 1 && speed != null) {
                "${speed[0]}"
            } else {
                null
            }
            YS_ACCELER_Y -> if (showType == 1 && speed != null) {
                "${speed[1]}"
            } else {
                null
            }
            YS_ACCELER_Z -> if (showType == 1 && speed != null) {
                "${speed[2]}"
            } else {
                null
            }

            // Angles follow the same showType 1 and three-value rule as acceleration.
            YS_ANGLE_X -> if (showType == 1 && angle != null) {
                "${angle[0]}"
            } else {
                null
            }
            YS_ANGLE_Y -> if (showType == 1 && angle != null) {
                "${angle[1]}"
            } else {
                null
            }
            YS_ANGLE_Z -> if (showType == 1 && angle != null) {
                "${angle[2]}"
            } else {
                null
            }
            else -> {
                // An unknown macro name keeps its placeholder.
                null
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun getRuleValue(
        replaceMaps: List<Map<String, String>>?,
        markKey: String, defaultV: String?
    ): String? {
        // Returns the value of the first map, in list order, that has markKey, or defaultV
        // otherwise; a null list always gives defaultV.
        if (replaceMaps != null) {
            for (replaceMap in replaceMaps) {
                for ((key, value) in replaceMap) {
                    if (markKey == key) {
                        return value
                    }
                }
            }
        }
        return defaultV
    }

    private fun parseFromDclogUrl(surl: String, key: String): String? {
        // Finds the first occurrence of key anywhere in surl, skips the key plus one character for
        // '=', and reads up to the next '&' or the end. For example, a=1&appReqId=xyz&b=2 gives
        // xyz. Not found gives null. A key at the very end with no character after it makes
        // substring throw, which is caught and also gives null.
        try {
            val begin = surl.indexOf(key)
            if (begin < 0) {
                return null
            }
            val end = surl.indexOf("&", begin).let { if (it < 0) surl.length else it }
            return surl.substring(begin + key.length + 1, end)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 从DCLOG url 里面解析 appReqId 字段并追加签名
     */
    fun parseAppReqIdFromDclogUrl(surl: String): String {
        // The signature is added with a leading '&', so surl is expected to already hold a query.
        // Without a non-empty appReqId the URL is returned unchanged.
        var adclickUrl = surl
        val appReqId = parseFromDclogUrl(surl, "appReqId")
        if (appReqId?.isNotEmpty() == true) {
            val signature = "&signature=" + AesEcbPkcd5Util.encryptHex(appReqId)
            adclickUrl += signature
            adLog("parseAppReqIdFromDclogUrl $adclickUrl")
        }
        return adclickUrl
    }

    /**
     * A missing or empty ip value keeps the previously stored ip.
     */
    fun parseIPFromDclogUrl(surl: String) {
        val ipStr = parseFromDclogUrl(surl, "ip")
        if (ipStr?.isNotEmpty() == true) {
            ip = ipStr
        }
    }

    fun getWH(markKey: String, value: Int, clickType: Int, defaultMaps: List<Map<String, String>>?): String? {
        // Example: width 0 with defaults {YS_WIDTH: 1080} gives 1080, and with no entry it gives
        // the value itself, "0". clickType -1 forces the default lookup even for a non-zero size.
        return if (value == 0 || clickType == -1) {
            getRuleValue(defaultMaps, markKey, value.toString())
        } else {
            value.toString()
        }
    }

    fun getXY(markKey: String, value: Int, clickType: Int, showType: Int, defaultMaps: List<Map<String, String>>?): String? {
        // Unlike getWH, the fallback is null rather than the value. For showType 1 with no default
        // the macro is left unfilled even if real coordinates were passed.
        return if (showType == 1 || clickType == -1) {
            getRuleValue(defaultMaps, markKey, null)
        } else {
            value.toString()
        }
    }

    fun getClickKey(showType: Int): String {
        // Show types 1, 8 and 7 have their own special-rule keys; every other show type, including
        // 0, uses UP_SWIPE.
        return when (showType) {
            1 -> SHAKE
            8 -> RED_ENVELOPE_WAR
            7 -> CLICK_GIF
            else -> UP_SWIPE
        }
    }

    /**
     * 获取时间戳,毫秒
     */
    fun getTimeMill(): Long {
        return System.currentTimeMillis()
    }

    /**
     * 获取时间戳 秒
     */
    fun getTimeMillSec(): Long {
        // Integer division truncates, so 1999 ms counts as 1 second.
        return System.currentTimeMillis() / 1000
    }
}
