/*
 * Builds java.lang.reflect proxies whose calls pass through a ProxyHandler. The variants differ in
 * which interfaces are proxied, whether an interceptor may swallow calls, whether the target is
 * held weakly, and whether calls run later on the main thread. Every variant ends in createProxy,
 * which uses the target's class loader.
 */
package app.proxy;

import java.lang.reflect.Proxy;

public class ProxyFactory {

    @SuppressWarnings("unchecked")
    public static <T> T newProxyForClass(Object target, Class<?> clazz, ProxyInterceptor interceptor, boolean isWeak, boolean isAsync) {
        return (T) createProxy(target, new Class<?>[]{clazz}, interceptor, isWeak, isAsync);
    }

    @SuppressWarnings("unchecked")
    public static <T> T newProxy(Object target, Class<?> clazz) {
        // Defaults to a weak target and asynchronous dispatch, so each proxied call returns null
        // at once.
        return (T) newProxyForClass(target, clazz, null, true, true);
    }

    public static <T> T newProxyNoHandler(Object target, Class<?> clazz) {
        return newMultiProxy(target, new Class[]{clazz}, null);
    }

    public static <T> T newProxyWithHandler(Object target, Class<?> clazz, ProxyInterceptor interceptor) {
        return newMultiProxy(target, new Class[]{clazz}, interceptor);
    }

    public static <T> T newProxyStrict(Object target, Class<?> clazz, ProxyInterceptor interceptor) {
        // Holds the target strongly and calls it on the caller's thread, returning its real
        // result.
        return newProxyForClass(target, clazz, interceptor, false, false);
    }

    public static <T> T newAllInterfacesProxy(Object target) {
        // Only the interfaces declared directly by the target's class are included, not those of
        // its superclasses.
        return newMultiProxy(target, target.getClass().getInterfaces(), null);
    }

    public static <T> T newAllInterfacesProxyWithHandler(Object target, ProxyInterceptor interceptor) {
        return newMultiProxy(target, target.getClass().getInterfaces(), interceptor);
    }

    @SuppressWarnings("unchecked")
    public static <T> T newMultiProxy(Object target, Class<?>[] interfaces, ProxyInterceptor handler) {
        // Uses a strong reference and asynchronous dispatch.
        return (T) createProxy(target, interfaces, handler, false, true);
    }

    public static <T> T createProxy(Object target, Class<?>[] interfaces, ProxyInterceptor handler, boolean isWeak, boolean isAsync) {
        return (T) Proxy.newProxyInstance(
                target.getClass().getClassLoader(),
                interfaces,
                new ProxyHandler(target, handler, isWeak, isAsync)
        );
    }
}
