package com.tg.data.http.entity;

import java.util.List;

/**
 * A day of cloud recordings: the continuous (normal) segments and the event segments.
 */
public class EventData {
    private List<EventMessageBean> normal;
    private List<EventMessageBean> event;

    public List<EventMessageBean> getNormal() {
        return normal;
    }

    public List<EventMessageBean> getEvent() {
        return event;
    }
}
