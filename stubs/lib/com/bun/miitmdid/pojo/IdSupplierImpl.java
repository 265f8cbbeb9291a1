/* Stand-in for the MSA OAID SDK (com.bun.miitmdid): only the members the app calls; no device here supports it, so every query answers "device not supported" with an empty identifier set. */
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** The identifiers of a device that supports none: all empty. */
public class IdSupplierImpl implements IdSupplier {
    public boolean isSupported() { return false; }
    public boolean isLimited() { return false; }
    public String getOAID() { return ""; }
    public String getVAID() { return ""; }
    public String getAAID() { return ""; }
    public boolean isSupportRequestOAIDPermission() { return false; }
}
