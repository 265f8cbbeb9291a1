/*
 * One row of the record-type dialog: whether it is the current type, its name and its description.
 */
package com.ixdevex.icam.feat.devicerecording.setting

data class VideoRecordTypeItem(
    val isChecked: Boolean,
    val title: String,
    val desc: String,
)
