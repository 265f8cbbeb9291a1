/*
 * Holds a log tag and a removeCircleWave method with an empty body.
 */
package com.tg.map.util;

public class MapAnimatorHelper {
    public static final String TAG = "MapAnimatorHelper";

    public void removeCircleWave() {
    }
}
