/*
 * States a DeviceFacade reports to its connection-status observers.
 */
package com.brirolin.core.device.facade

/**
 * 网络连接状态枚举
 */
enum class Status {
    NONE,
    CONNECTING,
    RETRYING,
    SUCCESS,
    FAILED
}
