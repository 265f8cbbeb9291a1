package com.tg.app.view

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates

/**
 * 回放界面配置信息
 */
class ACPlayBackViewConfig {
    /**
     *0 表示列表，1表示图示 type
     */
    var listMode by MMKVDelegates("play_back_view_list_mode", 0)


}
