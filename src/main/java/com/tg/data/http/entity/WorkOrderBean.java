package com.tg.data.http.entity;

/**
 * A device's open customer-service order: its id and page, unread replies, and whether the badge
 * is shown.
 */
public class WorkOrderBean {
    public int id;
    public String url;
    public int count;
    public boolean enabled;
}
