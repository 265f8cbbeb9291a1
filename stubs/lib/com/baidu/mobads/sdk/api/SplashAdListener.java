/* Stand-in for the Baidu Mobads SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.baidu.mobads.sdk.api;

public interface SplashAdListener {
    void onADLoaded();

    void onAdFailed(String reason);
}
