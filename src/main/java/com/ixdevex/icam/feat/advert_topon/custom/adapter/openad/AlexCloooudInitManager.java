/*
 * Initialises the OpenAD SDK once per process and passes the outcome to every adapter that asked
 * for it. The first initSDK call marks the manager as initializing, queues its callback and posts
 * the actual SDK setup to the main thread. Calls that arrive while setup is running only queue
 * their callbacks, and calls after a successful setup get onSuccess at once. When the SDK reports
 * back, callbackResult notifies and clears the whole queue under the lock and lowers the
 * initializing flag, so a failed setup can be started again by the next call.
 */
package com.ixdevex.icam.feat.advert_topon.custom.adapter.openad;

import android.app.Application;
import android.content.Context;

import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.MediationInitCallback;
import com.ixdevex.icam.feat.advert_topon.TopOnThirdSDKInit;
import com.open.ad.cloooud.api.listener.COaidProvider;
import com.open.ad.polyunion.newedition.contract.DeniedUpDeviceInfo;
import com.open.ad.polyunion.newedition.contract.InitSDKListener;
import com.open.ad.polyunion.view.AdView;
import com.open.ad.polyunion.view.InitSDKConfig;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AlexCloooudInitManager extends ATInitMediation {

    public final String logTag = "TGAdvertLog_AlexCloooudInitManager";

    public static volatile AlexCloooudInitManager instance;


    /**
     * Double-checked locking: volatile on instance lets the unsynchronised first check see a fully
     * built object, and the second check inside the lock stops two threads from both creating one.
     */
    public static AlexCloooudInitManager getInstance() {
        if (instance == null) {
            synchronized (AlexCloooudInitManager.class) {
                if (instance == null) {
                    instance = new AlexCloooudInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards the callbacks list and the check-and-set of initializing, in both initSDK and
     * callbackResult.
     */
    public final Object lock = new Object();

    @Override
    public String getNetworkName() {
        return "OpenAD";
    }

    @Override
    public String getNetworkSDKClass() {
        return "com.jd.ad.polyunion.view.AdView";
    }

    @Override
    public String getNetworkVersion() {
        return "";
    }

    /**
     * Created lazily by the first initSDK call under the lock; it holds the callbacks waiting for
     * the current setup and is emptied after each outcome.
     */
    public List<MediationInitCallback> callbacks;

    public AtomicBoolean initializing = new AtomicBoolean(false);

    /**
     * Set only on success, from a thread-pool task; once true, initSDK skips the lock and answers
     * the caller immediately.
     */
    public boolean initialized;

    @Override
    public void initSDK(Context context, Map<String, Object> serverExtra, MediationInitCallback callback) {
        if (initialized) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        synchronized (lock) {
            if (initializing.get()) {
                if (callback != null) {
                    callbacks.add(callback);
                }
                return;
            }

            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            initializing.set(true);
        }

        // start init polySdk
        String appId = ATInitMediation.getStringFromMap(serverExtra, "app_id");
        // Only the caller that started setup reaches this point, after leaving the lock; callers
        // arriving during setup were queued inside the lock instead.
        if (callback != null) {
            callbacks.add(callback);
        }

        // The application context is what the SDK receives, and startSdkInit casts it to
        // Application.
        final Context fContext = context.getApplicationContext();
        final String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();

        // SDK setup is posted to the main thread, so initSDK returns before any callback fires.
        runOnMainThread(() -> startSdkInit(appId, appName, fContext));
    }

    private void startSdkInit(String appId, String appName, final Context fContext) {
        if (ATSDK.isNetworkLogDebug()) {
            TGLog.i(logTag, "start init,OpenADAdapter");
        }
        try {
            InitSDKConfig initConfig = new InitSDKConfig.Builder()
                    .AppId(appId)
                    .appName(appName)
                    .RewardVideoScreenDirection(1)
                    .debug(false)
                    .setDeniedUpDeviceInfo(new DeniedUpDeviceInfo() {
                    })
                    .setOaidProvider(new COaidProvider() {
                        @Override
                        public String getOaid() {
                            TGLog.i(logTag, "start init,OpenADAdapter [setOaid] = " + TopOnThirdSDKInit.getDeviceOAID());
                            return "";
                        }
                    })
                    .build();
            // If the application context is not an Application, this cast throws and the catch
            // below reports a failure with an empty code and the exception message.
            Application application = (Application) fContext;
            AdView.initSDK(application, initConfig, new InitSDKListener() {
                @Override
                public void initializeSucceed() {
                    // On success, initialized is set and the queue is drained on the thread pool
                    // rather than on the SDK's callback thread.
                    runOnThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            initialized = true;
                            callbackResult(true, null, null);
                        }
                    });
                }

                @Override
                public void initializeFail() {
                    callbackResult(false, "10000", "初始化失败");
                }
            });
        } catch (Throwable e) {
            callbackResult(false, "", e.getMessage());
        }
    }

    public final void callbackResult(boolean success, String code, String msg) {
        synchronized (lock) {
            // A failure message is built as the code, a bar and the text, so code 10000 gives
            // "10000 | " followed by the message; null entries in the queue are skipped.
            final int N = this.callbacks.size();
            MediationInitCallback each;
            for(int i = 0; i < N; ++i) {
                each = this.callbacks.get(i);
                if (each != null) {
                    if (success) {
                        each.onSuccess();
                    } else {
                        each.onFail(code + " | " + msg);
                    }
                }
            }
            this.callbacks.clear();
            // Lowering initializing only after the queue is cleared lets a later call, after a
            // failure, start setup again.
            this.initializing.set(false);
        }
    }
}
