package com.brirolin.module.camera.webrtc;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service (as a foreground service where the system asks for one) and remembers the
 * intent it started, so that stopService stops that same service.
 */
public class ServiceLaunchHelper {

    private Intent launched;

    private ServiceLaunchHelper() {
    }

    public static ServiceLaunchHelper getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void startService(Context context, Intent intent) {
        launched = intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith("ForegroundService")) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public synchronized void stopService(Context context) {
        if (launched != null) {
            context.stopService(launched);
            launched = null;
        }
    }

    private static class Holder {
        private static final ServiceLaunchHelper INSTANCE = new ServiceLaunchHelper();
    }
}
