/* Stand-in for the JD (JADYun) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADSplash {
    public JADSplash(Context context, JADSlot slot) { }

    public void loadAd(JADSplashListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoadFailure(-1, "no fill"));
    }

    public void setCountDownListener(JADSplashCountDownListener l) { }
    public void destroy() { }
    public JADExtra getJadExtra() { return null; }
}
