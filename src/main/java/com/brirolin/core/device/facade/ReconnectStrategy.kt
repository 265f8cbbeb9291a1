/*
 * Policy DeviceFacade asks before retrying a failed connection, and resets on success.
 */
package com.brirolin.core.device.facade

abstract class ReconnectStrategy {

    abstract fun shouldReconnect(): Boolean

    abstract fun reset()
}
