/*
 * Declares an empty final class with no members.
 */
package com.brirolin.module.core.wifi.scan;

public final class WifiEmptyMarker {
}
