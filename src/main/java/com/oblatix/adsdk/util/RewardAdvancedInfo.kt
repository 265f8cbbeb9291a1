package com.oblatix.adsdk.util

/** Adds up the advanced rewards of one CSJ reward advert. */
class RewardAdvancedInfo {
    private var amount = 0f

    fun proxyRewardModel(model: RewardBundleModel, isFinal: Boolean) {
        amount += model.rewardAmount * (if (model.rewardPropose > 0f) model.rewardPropose else 1f)
    }

    fun getRewardAdvancedAmount(): Int = amount.toInt()
}
