package common;

import java.lang.reflect.Method;

public class MethodFinder {

    /**
     * Gets a method declared by the class itself, made accessible when it is not public.
     *
     * @return the Method, or null when the class or the method is missing
     */
    public static Method getMethod(final Class<?> cls, final String methodName, final Class<?>... params) {
        if (cls == null) {
            return null;
        }
        try {
            final Method method = cls.getDeclaredMethod(methodName, params);
            if (!MemberUtils.isPublicMember(method)) {
                method.setAccessible(true);
            }
            return method;
        } catch (final NoSuchMethodException e) { // NOPMD
            // ignore
        }
        return null;
    }
}
