package app.proxy;

import java.lang.reflect.Method;

/**
 * 消息拦截器
 */
public interface ProxyInterceptor {

    /**
     * 消息拦截
     *
     * @param target 接收调用的对象
     * @param method 需要执行的方法
     * @param args   方法参数
     * @return true if has been intercepted
     */
    boolean intercept(Object target, Method method, Object[] args);
}
