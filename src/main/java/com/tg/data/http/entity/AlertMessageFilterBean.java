package com.tg.data.http.entity;

/**
 * An alarm-message kind a device can report: its tag and the label shown for it.
 */
public class AlertMessageFilterBean {
    public String tag;
    public String name;
    public String tag_name;
    public String tag_type;
    /** Whether the kind is found by the AI service. */
    public boolean ai_type;

    public String getTag() {
        return tag;
    }

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_type() {
        return tag_type;
    }

    public boolean isAiType() {
        return ai_type;
    }
}
