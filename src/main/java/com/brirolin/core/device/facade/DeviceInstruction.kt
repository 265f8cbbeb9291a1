package com.brirolin.core.device.facade

/**
 * One control message between the app and a device: its type and payload (little-endian
 * layouts of AVIOCTRLDEFs).
 */
class DeviceInstruction(val type: Int, val payload: ByteArray?)
