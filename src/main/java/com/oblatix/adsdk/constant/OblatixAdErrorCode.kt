/*
 * Lists the numeric error codes and message strings the SDK reports for ad failures. All the
 * specific codes lie between 1 and 22, below AD_HTTP_ERROR_BASE (100000). The two bases split
 * larger values into ranges: for example, 200005 is above AD_SDK_ERROR_BASE and counts as an SDK
 * error.
 */
package com.oblatix.adsdk.constant

/**
 * Desc: 此class用于声明广告异常是的网络传递错误码
 */
object OblatixAdErrorCode {

    // 广告错误码
    const val AD_REQUEST_TIMEOUT_ERROR = 1
    const val AD_RESULT_OVER_BIZ_ERROR = 2
    const val AD_PARAMETER_INVALID_ERROR = 3
    const val AD_IMAGE_URL_ERROR = 4
    const val AD_VIDEO_URL_ERROR = 12
    const val AD_SDK_PARAMETER_ERROR = 5
    const val AD_IMAGE_LOAD_ERROR = 6
    const val AD_UNKNOWN_ERROR = 7
    const val AD_STYLE_NOT_SUPPORT = 8
    const val AD_SDK_TYPE_NOT_SUPPORT = 9
    const val AD_VIDEO_LOAD_ERROR = 10
    const val AD_VIDEO_PLAY_ERROR = 11
    const val AD_SPLASH_TOTAL_TIMEOUT = 13
    const val AD_IMAGE_NETWORK_ERROR: Int = 14
    const val AD_IMAGE_TIMEOUT_ERROR: Int = 15
    const val AD_VIDEO_DOWNLOAD_FAIL = 22
    const val AD_UNVALID_ERROR: Int = 16
    const val AD_REQUEST_NETWORK_ERROR: Int = 17
    const val AD_REQUEST_ERROR_DESC = "ad request error"
    const val AD_RESULT_OVER_BIZ_ERROR_DESC = "ad biz error clear "

    //广告Server端返回的关闭广告的状态码
    const val AD_REQUEST_CONFIG_CLOSE = 20
    const val AD_BIDDING_FAIL = 22

    //省网自控竞价超时（当条件满足时，竞价超时直接采用自有广告）
    const val AD_RTB_LOAD_TIME_OUT = 18
    /**
     * This is the message for AD_RTB_LOAD_TIME_OUT; each _DESC string pairs with the code of the
     * same stem.
     */
    const val AD_RTB_LOAD_TIME_OUT_DESC = "rtb ad load timeout"

    //展示广告超时（当条件满足时，展示广告超时触发异常处理）
    const val AD_SHOW_TIME_OUT = 19
    const val AD_SHOW_TIME_OUT_DESC = "ad show timeout"

    //小于此基数错误是超时或者数据异常
    const val AD_HTTP_ERROR_BASE = 10_0000

    //外部接入广告资源无数据
    const val AD_LOAD_EMPTY = 21

    //大于此基数错误为sdk的异常
    const val AD_SDK_ERROR_BASE = 20_0000
}
