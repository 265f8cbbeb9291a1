package com.oblatix.adsdk.util

import android.os.Bundle

/** The reward details that the CSJ reward advert hands over in its extra bundle. */
class RewardBundleModel(bundle: Bundle?) {
    val rewardName: String? = bundle?.getString("reward_name")
    val rewardAmount: Int = bundle?.getInt("reward_amount") ?: 0
    val rewardPropose: Float = bundle?.getFloat("reward_propose") ?: 0f
    val serverErrorCode: Int = bundle?.getInt("reward_server_error_code") ?: 0
    val serverErrorMsg: String? = bundle?.getString("reward_server_error_msg")
}
