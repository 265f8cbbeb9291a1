/*
 * Uses reflection to reach the hidden android.os.ServiceManager class, its static sCache field and
 * its getService(String) method. All three are resolved once, when this class loads.
 * getServiceCache reads the static field and returns it as a map from service name to IBinder.
 */
package app.reflect;

import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

import common.ReflectUtils;

/**
 * 反射ServiceManager类，获取字段sCache
 */
public class ServiceManagerReflect {
    public static Field sCacheField;
    public static Class<?> serviceManagerClass;
    public static Method getServiceMethod;

    static {
        serviceManagerClass = ReflectUtils.classForName("android.os.ServiceManager");
        sCacheField = ReflectUtils.getField(getServiceManagerClass(), "sCache");
        // The field is made accessible here so that later static reads of it succeed.
        sCacheField.setAccessible(true);
        getServiceMethod = ReflectUtils.getMethod(getServiceManagerClass(), "getService", String.class);
    }

    public static Field getSCacheField() {
        return sCacheField;
    }

    public static Class<?> getServiceManagerClass() {
        return serviceManagerClass;
    }

    public static Method getGetServiceMethod() {
        return getServiceMethod;
    }

    /**
     * 获取系统 ServiceManager类中 sCache字段
     */
    public static HashMap<String, IBinder> getServiceCache() {
        // sCache is static, so the read needs no ServiceManager instance.
        return (HashMap<String, IBinder>) ReflectUtils.getStaticFieldValue(ServiceManagerReflect.getSCacheField());
    }
}
