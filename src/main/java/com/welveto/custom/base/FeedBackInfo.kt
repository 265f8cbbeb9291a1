package com.welveto.custom.base

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A frequent question and its answer.
 */
@Parcelize
data class FeedBackInfo(val title: String?, val answer: String?) : Parcelable
