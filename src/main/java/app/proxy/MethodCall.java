/*
 * Packages a reflective call so it can be invoked later, for example from a main-thread message;
 * any failure is reported and yields null.
 */
package app.proxy;

import error.ExceptionReporter;

import java.lang.reflect.Method;

public class MethodCall {

    public Object target;
    public Method method;
    public Object[] args;

    public MethodCall(Object target, Method method, Object[] args) {
        this.target = target;
        this.method = method;
        this.args = args;
    }

    public Object call() {
        Object result = null;
        try {
            result = method.invoke(target, args);
        } catch (Throwable t) {
            ExceptionReporter.report(t);
        }
        return result;
    }

    /**
     * The argument must be a MethodCall, otherwise a ClassCastException is thrown.
     */
    public static Object callFrom(Object arg) {
        return ((MethodCall) arg).call();
    }
}
