/*
 * Stores the four-view screen's display mode in MMKV under displayModeKey. Single view is the
 * default until playerDisplayMode is assigned.
 */
package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

/**
 * 监控界面配置信息
 */
object CameraPlayerFourConfig {

    /**
     * 画面显示模式：竖直排列
     */
    const val PLAYER_DISPLAY_MODE_VERTICAL = 0

    /**
     * 画面显示模式：单画面（默认）
     */
    const val PLAYER_DISPLAY_MODE_SINGLE = 1

    const val displayModeKey = "player_four_display_mode_config"

    @JvmStatic
    var playerDisplayMode: Int by MMKVDelegates(
        displayModeKey,
        PLAYER_DISPLAY_MODE_SINGLE,
        displayModeKey
    )

}
