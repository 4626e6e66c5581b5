/*
 * Invocation handler that matches each proxy call by name and parameter types on a target that
 * need not implement the proxied interface, then invokes that match on the target.
 */
package cn.talnelor.java.proxys.handlers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 处理相同的方法：按方法名和参数类型在真实对象及其父类中查找并执行
 */
public class SameMethodHandler implements InvocationHandler {
    private Object mRealCallObj;

    public final void setRealCallObj(Object realCallObj) {
        mRealCallObj = realCallObj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (mRealCallObj != null) {
            String name = method.getName();
            Class<?>[] parameterTypes = method.getParameterTypes();
            Method realMethod = findMethod(mRealCallObj.getClass(), name, parameterTypes);
            if (realMethod != null) {
                // Lets private or otherwise inaccessible matches be invoked; null is returned when
                // there is no target or no match.
                realMethod.setAccessible(true);
                return realMethod.invoke(mRealCallObj, args);
            }
        }
        return null;
    }

    /**
     * getDeclaredMethod looks at only one class, so each miss recurses to the superclass until the
     * chain ends in null.
     */
    private Method findMethod(Class clazz, String name, Class<?>[] parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return findMethod(clazz.getSuperclass(), name, parameterTypes);
        }
    }
}
