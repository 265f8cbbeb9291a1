/* Stand-in for the MSA OAID SDK (com.bun.miitmdid): only the members the app calls; no device here supports it, so every query answers "device not supported" with an empty identifier set. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupportRequestOAIDPermission();
}
