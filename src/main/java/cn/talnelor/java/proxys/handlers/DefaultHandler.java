/*
 * Invocation handler that forwards each proxy call to a settable target object, and returns null
 * while no target is set.
 */
package cn.talnelor.java.proxys.handlers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * <p/>拦截器
 */
public class DefaultHandler implements InvocationHandler {
    private Object mRealCallObj;

    public DefaultHandler() {
    }

    public DefaultHandler(Object realCallObj) {
        setRealCallObj(realCallObj);
    }

    public final void setRealCallObj(Object realCallObj) {
        mRealCallObj = realCallObj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Reading the field once keeps the null check and the call on the same target.
        Object realCallObj = mRealCallObj;
        if (realCallObj != null) {
            return method.invoke(realCallObj, args);
        }
        return null;
    }
}
