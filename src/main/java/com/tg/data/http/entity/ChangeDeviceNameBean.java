package com.tg.data.http.entity;

/**
 * Data of a rename answer: the device's name as the server stored it.
 */
public class ChangeDeviceNameBean {
    public String name;
}
