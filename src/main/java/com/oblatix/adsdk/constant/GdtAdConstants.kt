/*
 * Converts internal bidding loss reasons to GDT report codes: 1 stays 1, 2 becomes 101, 3 becomes
 * 2, and anything else becomes 10001.
 */
package com.oblatix.adsdk.constant

/**
 * Desc: gdt广告常量
 */
object GdtAdConstants {
    // 将竞价失败原因转换为gdt的上报原因码
    fun getBiddingLossReason(reason: Int): Int {
        return when (reason) {
            1 -> {
                1
            }
            2 -> {
                101
            }
            3 -> {
                2
            }
            else -> {
                10001
            }
        }
    }
}
