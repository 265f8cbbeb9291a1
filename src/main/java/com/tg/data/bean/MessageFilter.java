package com.tg.data.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The message screen's chosen event filter for one device, stored as the filter text.
 */
@Entity
public class MessageFilter {
    @Id
    public long id;
    public long deviceId;
    public String filter;
}
