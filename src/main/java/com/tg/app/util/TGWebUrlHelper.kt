/*
 * Builds a full URL that carries the current app language from a relative or absolute address.
 * complement first runs normalizeUrl, which makes sure a '?' is present, then runs appendLanguage,
 * which always adds '&language='.
 */
package com.tg.app.util

import com.blankj.utilcode.util.ActivityUtils
import app.api.ApiUrls
import com.tg.appcommon.android.LanguageUtils

/**
 * 补全静态资源
 * 获取 Activity 当前语言，并追加到 URL 参数
 */
object TGWebUrlHelper {

    @JvmStatic
    fun complement(url: String): String {
        // A blank input is returned unchanged, so "" stays "" and gets no language parameter.
        return if (url.isBlank()) url else appendLanguage(normalizeUrl(url))
    }

    fun appendLanguage(s: String): String {
        val topActivity = ActivityUtils.getTopActivity()
        val language = LanguageUtils.getLanguage(topActivity?.applicationContext)
        return "$s&language=$language"
    }

    fun normalizeUrl(url: String): String {
        if (url.isBlank()) return url
        return url.let {
            // Example: "/a.html" becomes ApiUrls.staticUrl + "/a.html?", and complement then turns it into
            // "...a.html?&language=xx".
            if (!it.startsWith("http")) {
                "${ApiUrls.staticUrl}$it"
            } else {
                it
            }
        }.let {
            // 是否追加 "?" 取决于原始 url
            if (!url.contains("?")) {
                "$it?"
            } else {
                it
            }
        }
    }
}
