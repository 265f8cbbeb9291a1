/*
 * Immutable status report for observers; the error fields matter only for FAILED, which toString
 * then prints.
 */
package com.brirolin.core.device.facade

data class ConnectStatus(
    val status: Status, val errorCode: Int = 0, val errorMessage: String = ""
) {
    override fun toString(): String {
        return if (status == Status.FAILED) "FAILED ($errorCode, $errorMessage)"
        else status.name
    }
}
