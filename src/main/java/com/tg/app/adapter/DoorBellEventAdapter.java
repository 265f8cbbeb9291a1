package com.tg.app.adapter;

import android.content.Context;

import com.tg.data.http.entity.LampEventMessageBean;

import java.util.List;

/** A passive bell's events, listed like a lamp's: time, name and the first picture. */
public class DoorBellEventAdapter extends LampEventAdapter {

    public DoorBellEventAdapter(Context context, List<LampEventMessageBean> events) {
        super(context, events);
    }
}
