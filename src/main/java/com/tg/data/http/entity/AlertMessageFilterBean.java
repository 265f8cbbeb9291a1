package com.tg.data.http.entity;

/**
 * An alarm-message kind a device can report: its tag and the label shown for it.
 */
public class AlertMessageFilterBean {
    public String tag;
    public String name;
}
