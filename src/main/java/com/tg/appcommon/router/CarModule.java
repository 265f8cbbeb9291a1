package com.tg.appcommon.router;

import android.content.Context;

import com.tg.appcommon.car.IMapView;

/**
 * The car module: its map view and its trip pages. A module that offers them registers itself
 * with ModuleManager.
 */
public interface CarModule {
    IMapView createMapView(Context context, String from);

    void openTrackDetail(Context context, Object device);
}
