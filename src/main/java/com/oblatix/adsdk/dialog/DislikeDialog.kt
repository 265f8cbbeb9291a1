/*
 * Shows a CSJ dislike dialog as a plain list of filter-word names. Tapping a row passes that word
 * to the listener set by setOnDislikeItemClick, if one is set, and then dismisses the dialog.
 */
package com.oblatix.adsdk.dialog

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.ListView
import com.bytedance.sdk.openadsdk.DislikeInfo
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract

/** Lists the reasons a network (CSJ) banner can be closed with; a chosen one closes the banner. */
class DislikeDialog(context: Context, dislikeInfo: DislikeInfo?) : TTDislikeDialogAbstract(context) {
    private var onDislikeItemClick: OnDislikeItemClick? = null

    interface OnDislikeItemClick {
        fun onItemClick(filterWord: FilterWord)
    }

    init {
        // A null dislikeInfo or word list gives an empty list, and a word with no name shows as a
        // blank row, so row positions still index the words.
        val words = dislikeInfo?.filterWords.orEmpty()
        val list = ListView(context)
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, words.map { it.name ?: "" })
        list.setOnItemClickListener { _, _, position, _ ->
            onDislikeItemClick?.onItemClick(words[position])
            dismiss()
        }
        setContentView(list)
    }

    fun setOnDislikeItemClick(listener: OnDislikeItemClick) {
        onDislikeItemClick = listener
    }
}
