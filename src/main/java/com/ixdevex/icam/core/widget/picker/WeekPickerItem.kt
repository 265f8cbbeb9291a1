/*
 * Named, checkable entry for a week picker.
 */
package com.ixdevex.icam.core.widget.picker

data class WeekPickerItem(var name: String, var isChecked: Boolean = false) {

    /**
     * Equality and hashCode use only name, so items differing only in isChecked are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as WeekPickerItem
        if (name != other.name) return false
        return true
    }

    override fun hashCode() = name.hashCode()

    override fun toString(): String {
        return "WeekPickerItem(name=$name, isChecked=$isChecked)"
    }
}
