/*
 * Dynamic-proxy handler that forwards each call to the wrapped target and runs the delegate's
 * beforeInvoke and afterInvoke hooks around it, passing the target rather than the proxy.
 */
package com.iflytek.croods.daq.crash;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class MethodHandler implements InvocationHandler {
    private Object mTarget;
    private IDelegate mDelegate;

    public MethodHandler(Object target, IDelegate delegate) {
        mTarget = target;
        mDelegate = delegate;
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
        mDelegate.beforeInvoke(mTarget, method, args);
        // If the target throws, reflection wraps the error in InvocationTargetException and
        // afterInvoke is not reached.
        Object result = method.invoke(mTarget, args);
        mDelegate.afterInvoke(mTarget, method, args);
        return result;
    }
}
