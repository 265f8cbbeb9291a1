/*
 * SsidFilter that accepts non-null SSIDs starting with the given prefix, matched case-sensitively.
 */
package com.brirolin.module.add.ap;

@Deprecated
public class PrefixSsidFilter implements SsidFilter {

    private String prefix;

    public PrefixSsidFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public boolean accept(String ssid) {
        return ssid != null && ssid.startsWith(prefix);
    }
}
