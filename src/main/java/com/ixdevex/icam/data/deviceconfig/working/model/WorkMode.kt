/*
 * Battery work modes, each tied to an integer code.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

enum class WorkMode(val value: Int) {
    POWER_SAVING(0),
    PERFORMANCE_FIRST(1),
    SUPER_POWER_SAVING(2),
    USER_DEFINED(3),
    MICRO_POWER(4),
    POWER_SUPPLY(5);

    companion object {
        private val ENUMS = values()

        /**
         * Looks up by array position, so each code must equal its constant's declaration index;
         * codes outside 0..5 give null.
         */
        fun of(value: Int) = if (value in 0..5) ENUMS[value] else null
    }
}
