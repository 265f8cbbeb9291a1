/*
 * Static helpers that read and write typed values in one fixed private SharedPreferences file,
 * whose name each method repeats. The Sync writers call commit, which writes to disk before
 * returning. The Async writers call apply, which updates memory at once and writes in the
 * background. With a null context the writers do nothing, and the readers return null, 0 or false
 * whatever default is passed in.
 */
package com.brirolin.base.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharePreference读写工具
 */
public class SharedPrefsUtils {
    /**
     * 删除数据
     * @param key
     */
    public static void remove(Context context, String key) {
        if(null == context){
            return;
        }
        // commit blocks until the removal is written, and removing a missing key changes nothing.
        SharedPreferences.Editor editor = context.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }


    // ============================ String ================================

    /**
     * 同步写字符串
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putStringSync(Context appContext, String key, String value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        // A null value deletes the key, the same as remove.
        editor.putString(key, value);
        // commit is synchronous, so the value is on disk when this returns; its boolean result is
        // discarded.
        editor.commit();
    }

    /**
     * 异步写字符串
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putStringAsync(Context appContext, String key, String value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply returns at once, and a read right afterwards still sees the new value because the
        // in-memory map is updated first.
        editor.apply();
    }


    /**
     * 读字符串，如果取值为null，返回默认值
     * @param key   键值对的key
     * @param defValue 如果取值为null，返回默认值
     * @return 指定key对应的字符串取值
     */
    public static String getString(Context appContext, String key, String defValue){
        if(null == appContext){
            // Returns null here, not defValue, when the context is missing.
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        // defValue is returned when the key is absent, and a key stored with another type throws
        // ClassCastException.
        return prefs.getString(key, defValue);
    }

    /**
     * 读字符串，如果取值为null，返回null
     * @param key   键值对的key
     * @return 指定key对应的字符串取值
     */
    public static String getStringOrNull(Context appContext, String key){
        if(null == appContext){
            return null;
        }
        // Passing null as the default means that an absent key and a null context both give null.
        return getString(appContext, key, null);
    }


    // ============================ Float ================================

    /**
     * 异步写Float
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putFloatAsync(Context appContext, String key, float value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 读Float
     * @param key   键值对的key
     * @param defValue 如果失败，返回默认值
     * @return 指定key对应的Float取值
     */
    public static float getFloat(Context appContext, String key, float defValue){
        if(null == appContext){
            // Returns 0, not defValue, when the context is missing; for example, getFloat(null, k,
            // 1.5f) gives 0.
            return 0;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        return prefs.getFloat(key, defValue);
    }

    /**
     * 读Float, 如果失败，返回0
     * @param key   键值对的key
     * @return 指定key对应的Float取值
     */
    public static float getFloatOrZero(Context appContext, String key){
        // An absent key and a null context both give 0, so callers cannot tell them apart.
        return getFloat(appContext, key, 0);
    }


    // ============================ Int ================================

    /**
     * 同步写int
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putIntSync(Context appContext, String key, int value){
        if(null == appContext){
            return;
        }
        // Use this variant when the value must survive an immediate process exit, since commit
        // waits for the disk write.
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 异步写int
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putIntAsync(Context appContext, String key, int value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        // The disk write from apply may still be pending if the process is killed right
        // afterwards.
        editor.apply();
    }

    /**
     * 读int
     * @param key   键值对的key
     * @param defValue 如果失败，返回默认值
     * @return 指定key对应的int取值
     */
    public static int getInt(Context appContext, String key, int defValue) {
        if(null == appContext){
            // As with getFloat, a null context gives 0 and ignores defValue.
            return 0;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    /**
     * 读int, 如果失败，返回0
     * @param key   键值对的key
     * @return 指定key对应的int取值
     */
    public static int getIntOrZero(Context appContext, String key) {
        // A stored 0 and a missing key look the same here; contains tells them apart.
        return getInt(appContext, key, 0);
    }

    // ============================ Boolean ================================

    /**
     * 同步写boolean
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putBooleanSync(Context appContext, String key, boolean value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 异步写boolean
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putBooleanAsync(Context appContext, String key, boolean value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        // The last apply wins: two async writes to one key keep the later value.
        editor.apply();
    }

    /**
     * 读boolean
     * @param key   键值对的key
     * @param defValue 如果失败，返回默认值
     * @return 指定key对应的boolean取值
     */
    public static boolean getBoolean(Context appContext, String key, boolean defValue){
        if(null == appContext){
            // A null context gives false even when defValue is true.
            return false;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 读boolean, 如果失败，返回false
     * @param key   键值对的key
     * @return 指定key对应的boolean取值
     */
    public static boolean getBooleanOrFalse(Context appContext, String key){
        if(null == appContext){
            return false;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        if(null == prefs) {
            return false;
        }

        // Behaves like getBoolean with a false default, and also returns false if prefs is null.
        return prefs.getBoolean(key, false);
    }

    // ============================ StringSet ================================

    /**
     * 异步写stringSet
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putStringSetAsync(Context appContext, String key, Set<String> value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        // A null set removes the key, as putStringSet with null does.
        editor.putStringSet(key, value);
        editor.apply();
    }

    /**
     * 读stringSet
     * @param key   键值对的key
     * @return 指定key对应的stringSet取值
     */
    public static Set<String> getStringSet(Context appContext, String key) {
        if(null == appContext){
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        // The returned set must not be modified in place; copy it before changing it and writing
        // it back, or the change may not persist.
        return prefs.getStringSet(key, null);
    }


    // ============================ long ================================



    /**
     * 异步写long
     * @param key   键值对的key
     * @param value 键值对的value
     */
    public static void putLongAsync(Context appContext, String key, long value){
        if(null == appContext){
            return;
        }
        SharedPreferences.Editor editor = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * 读long
     * @param key   键值对的key
     * @return 指定key对应的long取值
     */
    public static long getLong(Context appContext, String key) {
        if(null == appContext){
            return 0;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        // A missing key gives 0, the same as a stored 0 or a null context.
        return prefs.getLong(key, 0);
    }

    // ============================ other ================================

    /**
     * 判断sharedPreference 是否有该key
     * @param key 需要查找的key
     * @return key是否存在，如果sharedPreference未存在也直接返回false
     */
    public static boolean contains(Context appContext, String key){
        // A null context answers false, the same as an absent key.
        if(null == appContext){
            return false;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("iCam365", Context.MODE_PRIVATE);
        if(null == prefs) {
            return false;
        }
        // Reports presence whatever the stored type, so it can tell a stored default value from an
        // absent key.
        return prefs.contains(key);
    }

}
