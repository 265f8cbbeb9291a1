/* Stand-in for the AnyThink (TopOn) mediation SDK: only the members the app calls; it mediates no networks and answers every load with "no fill". */
package com.anythink.core.api;

import java.util.Map;

public abstract class ATInitMediation {
    public static String getStringFromMap(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value != null ? value.toString() : "";
    }

    public static int getIntFromMap(Map<String, Object> map, String key, int defaultValue) {
        try {
            return Integer.parseInt(getStringFromMap(map, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
