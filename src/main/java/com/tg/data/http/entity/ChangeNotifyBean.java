package com.tg.data.http.entity;

import java.util.List;

/**
 * Answer to a notify-settings change: the settings' id and the push kinds now enabled.
 */
public class ChangeNotifyBean {
    private long id;
    private List<String> push_params;

    public long getId() {
        return id;
    }

    public List<String> getPush_params() {
        return push_params;
    }
}
