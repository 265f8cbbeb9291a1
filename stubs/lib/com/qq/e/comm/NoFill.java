/* Stand-in for the GDT (Tencent) ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;
import com.qq.e.comm.util.AdError;

/** The answer of every load: no fill (5004), on the main thread. */
public final class NoFill {
    public static final AdError ERROR = new AdError(5004, "no fill");

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
