package com.tg.data.http.entity;

import com.tg.data.bean.DeviceItem;

import java.util.List;

/**
 * One page of the account's devices with their details.
 */
public class UserDeviceListBean {
    private List<DeviceItem> items;
    private int total;

    public List<DeviceItem> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
    }
}
