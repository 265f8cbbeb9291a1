package com.tg.data.http.entity;

/**
 * Which cloud services have ever been bought for a device.
 */
public class DeviceServiceBoughtStatusBean {
    public boolean ai;
    public boolean sim;
    public boolean car;
    public boolean storage;
}
