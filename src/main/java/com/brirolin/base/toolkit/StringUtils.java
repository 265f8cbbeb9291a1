/*
 * Adds null-tolerant comparisons and a joiner to StringUtil.
 */
package com.brirolin.base.toolkit;

import java.util.Collection;

/**
 * StringUtil with the comparisons and joining its callers know under these names.
 */
public class StringUtils extends StringUtil {
    public static boolean equals(String a, String b) {
        // Two nulls are equal, and a null is never equal to a non-null.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A null collection gives "", and the divider goes only between items. For example, [a, b, c]
     * joined with "," gives "a,b,c", and a null item is appended as "null".
     */
    public static String join(Collection<?> items, String divider) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            boolean first = true;
            for (Object item : items) {
                if (!first) {
                    sb.append(divider);
                }
                first = false;
                sb.append(item);
            }
        }
        return sb.toString();
    }
}
