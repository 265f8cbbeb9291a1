/* Stand-in for the MSA OAID SDK (com.bun.miitmdid): only the members the app calls; no device here supports it, so every query answers "device not supported" with an empty identifier set. */
package com.bun.miitmdid.core;

import android.content.Context;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import java.util.Collections;

public final class MdidSdkHelper {
    /** InitSdk answer: the device does not support the identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static boolean InitCert(Context context, String cert) { return false; }

    public static void setGlobalTimeout(long timeoutMs) { }

    public static int InitSdk(Context context, boolean logOn, boolean sdCard, boolean internal, boolean black, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        if (listener != null) listener.onDenied(Collections.emptyList());
    }
}
