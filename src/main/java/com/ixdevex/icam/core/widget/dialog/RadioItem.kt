package com.ixdevex.icam.core.widget.dialog

/** A row of BottomItemListDialog. */
class RadioItem(val name: String, var isChecked: Boolean = false)
