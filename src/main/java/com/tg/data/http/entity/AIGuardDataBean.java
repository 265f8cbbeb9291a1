package com.tg.data.http.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A device's AI guard plan: on/off (1 = on), the daily time range (HH:mm) and the alert interval
 * in hours up to maxInterval.
 */
public class AIGuardDataBean {
    @SerializedName("switch")
    public int mSwitch;
    public String start;
    public String end;
    public int interval;
    public int maxInterval;
}
