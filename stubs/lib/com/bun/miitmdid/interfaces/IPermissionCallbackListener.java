/* Stand-in for the MSA OAID SDK (com.bun.miitmdid): only the members the app calls; no device here supports it, so every query answers "device not supported" with an empty identifier set. */
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);

    void onAskAgain(List<String> permissions);
}
