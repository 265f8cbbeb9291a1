/*
 * Routes each proxied call to a target object, first offering it to an optional interceptor that
 * can swallow it. A call that is not intercepted either runs at once on the calling thread, or is
 * wrapped in a MethodCall and posted to a main-looper Handler. In the posted case, handleMessage
 * invokes it later and the proxy returns null. The target can be held through a WeakReference, so
 * it may be garbage-collected while proxies still exist.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import error.ExceptionReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyHandler implements InvocationHandler, ProxyInterceptor, Handler.Callback {
    /**
     * Holds either the object itself or a WeakReference to it, depending on useWeakReference; read
     * it only through getTarget.
     */
    public Object target;
    public ProxyInterceptor interceptor;
    public Handler handler;

    /**
     * 是否是弱指针
     */
    public boolean useWeakReference;

    /**
     * 是否是异步执行
     */
    public boolean asyncInvoke;

    public ProxyHandler(Object target) {
        this(target, null);
    }

    public ProxyHandler(Object target, ProxyInterceptor interceptor) {
        this(target, interceptor, false);
    }

    public ProxyHandler(Object target, ProxyInterceptor interceptor, boolean useWeakReference) {
        this(target, interceptor, useWeakReference, false);
    }

    public ProxyHandler(Object target, ProxyInterceptor interceptor, boolean useWeakReference, boolean asyncInvoke) {
        // useWeakReference has to be set before wrapTarget runs, because wrapTarget reads it.
        this.useWeakReference = useWeakReference;
        this.interceptor = interceptor;
        this.asyncInvoke = asyncInvoke;
        this.target = wrapTarget(target);
        // Messages always go to the main looper, whichever thread builds this handler.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // With a weak target this can be null after collection; the call still proceeds, and
        // MethodCall reports the failure.
        Object target = getTarget();
        if (!intercept(target, method, args)) {
            MethodCall call = new MethodCall(target, method, args);
            if (asyncInvoke) {
                return invokeAsync(call);
            } else {
                return invokeSync(call);
            }
        }
        // Intercepted calls return null as well.
        return null;
    }


    @Override
    public boolean intercept(Object target, Method method, Object[] args) {
        if (interceptor != null) {
            // An interceptor that throws is reported and treated as not intercepting, so the call
            // still goes ahead.
            try {
                return interceptor.intercept(target, method, args);
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main thread, and the method's return value is discarded.
        MethodCall.callFrom(msg.obj);
        return true;
    }

    public final Object invokeSync(MethodCall call) {
        try {
            return call.call();
        } catch (Throwable e) {
            return null;
        }
    }

    public final Object invokeAsync(MethodCall call) {
        // Sends what 0, with the MethodCall as obj for handleMessage to unwrap.
        handler.obtainMessage(0, call).sendToTarget();
        return null;
    }

    public final Object getTarget() {
        return useWeakReference ? ((WeakReference<?>) target).get() : target;
    }

    public final Object wrapTarget(Object target) {
        return useWeakReference ? new WeakReference<>(target) : target;
    }
}
