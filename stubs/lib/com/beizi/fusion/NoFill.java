/* Stand-in for the BeiZi fusion ad SDK: only the members the app calls; it serves no adverts and answers every load with "no fill". */
package com.beizi.fusion;

import android.os.Handler;
import android.os.Looper;

/** The answer of every load: no fill (code 3), on the main thread. */
final class NoFill {
    static final int CODE = 3;

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
