/*
 * Tests an SSID; DeviceApScanner puts accepted ones in its hotspot list.
 */
package com.brirolin.module.add.ap;

@Deprecated
public interface SsidFilter {
    boolean accept(String ssid);
}
