/*
 * Receives AnyThink's outcome for a single Oblatix bid and forwards it to the engine that produced
 * the bid, as a map with string keys. Each notify method sends at most one notice and then drops
 * its engine reference, so only the first outcome call after construction reaches the engine.
 * Prices are declared in RMB cents, the same unit as the bid result the banner adapter reports.
 */
package com.oblatix.adsdk.adapter

import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingNotice
import com.anythink.core.api.ATInitMediation
import com.oblatix.adsdk.biz.core.OblatixAdEngine
import com.oblatix.adsdk.ext.adLog

class OblatixATBiddingNotice(var oblatixAdEngine: OblatixAdEngine?) : ATBiddingNotice {
    companion object {
        const val TAG = "OblatixATBiddingNotice"
    }

    override fun notifyBidDisplay(isWinner: Boolean, displayPrice: Double) {
        adLog("$TAG, notifyBidDisplay isWinner:$isWinner displayPrice:$displayPrice")
        oblatixAdEngine?.sendDisplayNotification(mutableMapOf<String, Any>().apply {
            put("IS_WINNER", isWinner)
            put("DISPLAY_PRICE", displayPrice)
        })
        oblatixAdEngine = null
    }

    override fun notifyBidLoss(lossCode: String?, winPrice: Double, extra: MutableMap<String, Any>?) {
        adLog("$TAG, notifyBidLoss lossCode:$lossCode winPrice:$winPrice")
        // For example, lossCode "2" gives 3, "102" or "103" gives 1, and anything else, including
        // null, gives 5.
        val reason = when (lossCode) {
            "2" -> 3
            "102", "103" -> 1
            else -> 5
        }
        // Reads "adn_id" from extra, using -1 when the key is missing. Every value is forwarded
        // unchanged.
        val adnId = when (val networkId = ATInitMediation.getIntFromMap(extra, "adn_id", -1)) {
            1 -> 1
            2 -> 2
            3 -> 3
            4 -> 4
            else -> networkId
        }
        oblatixAdEngine?.sendLossNotification(mutableMapOf<String, Any>().apply {
            put("WIN_PRICE", winPrice)
            put("LOSS_REASON", reason)
            put("ADN_ID", adnId)
        })
        oblatixAdEngine = null
    }

    override fun notifyBidWin(costPrice: Double, secondPrice: Double, extra: MutableMap<String, Any>?) {
        adLog("$TAG, notifyBidWin costPrice:$costPrice secondPrice:$secondPrice")
        oblatixAdEngine?.sendWinNotification(mutableMapOf<String, Any>().apply {
            put("WIN_PRICE", costPrice)
            put("HIGHEST_LOSS_PRICE", secondPrice)
        })
        oblatixAdEngine = null
    }

    /**
     * Uses the same unit as the ATBiddingResult.success call in the banner adapter.
     */
    override fun getNoticePriceCurrency(): ATAdConst.CURRENCY = ATAdConst.CURRENCY.RMB_CENT
}
