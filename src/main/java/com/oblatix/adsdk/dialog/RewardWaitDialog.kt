package com.oblatix.adsdk.dialog

import android.app.Activity

/** The wait dialog shown while a reward video loads. */
class RewardWaitDialog(activity: Activity) : WaitDialog(activity)
