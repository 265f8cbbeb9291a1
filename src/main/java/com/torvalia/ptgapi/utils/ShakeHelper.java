/*
 * Keeps shake detection listeners per caller key, with each key's SensorInterface and
 * SensorManager held in two concurrent maps. registerSensor gets the listener from CallManager
 * asynchronously, stores it and attaches it to the accelerometer. unregisterSensor removes both
 * entries under the same key and detaches the listener. Both methods must get the same key, and
 * unregistering detaches only what the callback has already stored.
 */
package com.torvalia.ptgapi.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.torvalia.adsdk.lib.helper.CallManager;
import com.torvalia.adsdk.lib.helper.interfaces.SensorInterface;

import java.util.concurrent.ConcurrentHashMap;

public class ShakeHelper {

    private static ConcurrentHashMap<String, SensorInterface> sensorEventListenerMap = new ConcurrentHashMap<>();

    private static ConcurrentHashMap<String, SensorManager> mSensorManagerMap = new ConcurrentHashMap<>();

    public interface ShakeListener {
        /**
         * 摇一摇
         */
        void shaking();
    }

    public static void registerSensor(final String hashCode, final int interval,
                                      final Context context, ShakeListener shakeListener) {
        // The interval and ShakeListener go to CallManager, which hands back the SensorInterface
        // to register.
        CallManager.getSensorEventListener(shakeListener, interval, new ISensorInterfaceListener() {
            @Override
            public void callback(SensorInterface sensorInterface) {
                SensorInterface previous = getSensorInterface(hashCode);
                addSensorInterface(hashCode, sensorInterface);
                SensorManager previousManager = getSensorManager(hashCode);
                if (previousManager != null && previous != null && previous != sensorInterface) {
                    previousManager.unregisterListener(previous);
                    previous.unregisterListener();
                    Sensor sensor = previousManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    if (sensor != null) {
                        previousManager.registerListener(sensorInterface, sensor,
                                SensorManager.SENSOR_DELAY_GAME);
                    }
                }
                // Only the first callback for a key creates the SensorManager. A later callback
                // for the same key replaces the stored SensorInterface, detaching the earlier one
                // and attaching the new one above.
                if (previousManager == null) {
                    SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    // Without an accelerometer nothing is registered, but the manager is still
                    // stored so that unregisterSensor finds it.
                    if (mSensor != null) {
                        mSensorManager.registerListener(sensorInterface, mSensor,
                                SensorManager.SENSOR_DELAY_GAME);
                    }
                    addSensorManager(hashCode, mSensorManager);
                }
            }
        });
    }

    public static void unregisterSensor(String hashCode) {
        SensorManager sensorManager = removeSensorManager(hashCode);
        SensorInterface sensorInterface = removeSensorInterface(hashCode);
        // Both entries are removed even if only one exists. The sensor listener is detached only
        // when both were present, while the interface's own unregisterListener runs whenever one
        // was stored.
        if (sensorManager != null && sensorInterface != null) {
            sensorManager.unregisterListener(sensorInterface);
        }
        if (sensorInterface != null) {
            sensorInterface.unregisterListener();
        }
    }

    /**
     * These synchronized helpers make each check-then-act on the maps atomic with respect to one
     * another.
     */
    private synchronized static void addSensorManager(String key, SensorManager sensorManager) {
        mSensorManagerMap.put(key, sensorManager);
    }

    private synchronized static SensorManager removeSensorManager(String key) {
        SensorManager sensorManager = null;
        if (mSensorManagerMap.containsKey(key)) {
            sensorManager = mSensorManagerMap.remove(key);
        }
        return sensorManager;
    }

    private synchronized static SensorManager getSensorManager(String key) {
        SensorManager sensorManager = null;
        if (mSensorManagerMap.containsKey(key)) {
            sensorManager = mSensorManagerMap.get(key);
        }
        return sensorManager;
    }

    private synchronized static void addSensorInterface(String key, SensorInterface sensorInterface) {
        sensorEventListenerMap.put(key, sensorInterface);
    }

    private synchronized static SensorInterface getSensorInterface(String key) {
        SensorInterface sensorInterface = null;
        if (sensorEventListenerMap.containsKey(key)) {
            sensorInterface = sensorEventListenerMap.get(key);
        }
        return sensorInterface;
    }

    private synchronized static SensorInterface removeSensorInterface(String key) {
        SensorInterface sensorInterface = null;
        if (sensorEventListenerMap.containsKey(key)) {
            sensorInterface = sensorEventListenerMap.remove(key);
        }
        return sensorInterface;
    }

    public interface ISensorInterfaceListener {
        void callback(SensorInterface sensorInterface);
    }

}
