/*
 * Sets up the TgSdk for the app: multidex is installed when the base context is attached, and
 * onCreate initializes the SDK with a callback that logs SDK events by code. The same instance is
 * re-attached to the SDK after each configuration change. Any error from the framework's memory
 * trimming is caught and logged rather than thrown.
 */
package com.norrator.icam365;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tg.app.TgSdk;
import com.tg.appcommon.android.AppLogger;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(MultiDexApplication.class)
public class BriroLinApplication extends Hilt_BriroLinApplication {
    private static final String TAG = "BriroLinApplication";

    /**
     * A single method reference to the static logEvent, kept in a field so the same callback
     * object is handed to init.
     */
    private final TgSdk.CodeMessageCallback callback = BriroLinApplication::logEvent;

    /**
     * Only codes 0, 1 and 2 are handled; any other code falls through the switch and is ignored.
     */
    private static void logEvent(int code, String data) {
        switch (code) {
            case 0: {
                Log.d(TAG, "你的账号被挤下线了，请处理");
                break;
            }
            case 1: {
                // It needs to parse json here to get corresponding value
                Log.d(TAG, "增加设备成功，设备名称为：" + data);
                // For code 1, data is parsed as a JSON object so its "name" field can be logged
                // after the raw payload.
                JSONObject jsonObject = JSON.parseObject(data);

                Log.d(TAG, "增加设备成功，设备名称为 name：" + jsonObject.getString("name"));
                break;
            }
            case 2: {
                // It needs to parse json here to get corresponding value

                Log.d(TAG, "删除设备成功，设备UUID为：" + data);
                // For code 2, the same parse reads the "uuid" field instead.
                JSONObject jsonObject = JSON.parseObject(data);
                Log.d(TAG, "删除设备成功，设备UUID为：" + jsonObject.getString("uuid"));
                break;
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached before the SDK installs multidex on it.
        TgSdk.getInstance().installMultiDex(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TgSdk.getInstance().attachContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TgSdk.getInstance().init(this, callback, false);
        AppLogger.log(TAG, "Program start ..............");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.i(TAG + "TAG", "onTrimMemory: level = " + level);
        // Any Throwable from the framework is caught and logged, so a trim request never crashes
        // the process.
        try {
            super.onTrimMemory(level);
        } catch (Throwable t) {
            Log.i(TAG + "TAG", "onTrimMemory: err = " + t);
        }

    }


}
