package common;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * Gets an accessible <code>Field</code> by name respecting scope.
     * 
     * @param cls
     *            the class to reflect
     * @param fieldName
     *            the field name to obtain
     * @return the Field object
     */
    public static Field getField(Class<?> cls, String fieldName) {
        // A null class returns null here, where FieldUtils would throw; a blank name still throws.
        if (cls != null) {
            return FieldUtils.getField(cls, fieldName, true); // 强制反射字段（即使是私有的）
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... params) {
        return MethodFinder.getMethod(cls, methodName, params);
    }

    /**
     * Returns null when the class is not found; Class.forName also initializes the class it loads.
     */
    public static Class<?> classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null both on failure and for void methods, so null alone does not signal an error.
     * Argument mismatches and a null target for an instance method still throw.
     */
    @SuppressWarnings("unchecked")
    public static <V> V invokeMethod(Method method, Object obj, Object... args) {
        V v = null;
        try {
            v = (V) method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * 获取字段的值
     * @param field 字段
     * @param obj 实例对象，如果是静态变量，可以用空对象
     * @param <V> 值类
     * @return 字段值，获取失败返回null
     */
    public static <V> V getFieldValue(Field field, Object obj) {
        V v = null;
        if (field != null) {
            try {
                // The unchecked cast only fails where the caller assigns the result to an
                // incompatible type.
                v = (V) field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    public static <V> V getStaticFieldValue(Field field) {
        return getFieldValue(field, null);
    }
}
