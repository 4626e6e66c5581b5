/*
 * Builds a dynamic proxy together with its invocation handler in one call. The handler class is
 * instantiated through its no-argument constructor, which may be private, and a proxy for the
 * given interfaces is bound to it. Both are returned through a HandlerCapsulation, so the caller
 * can configure the handler and hand out the proxy. Reflection failures are rethrown as unchecked
 * RuntimeExceptions.
 */
package cn.talnelor.java.proxys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * 封装类,无参构造方法
 * 所有处理工具类都是静态方法.
 */
public final class CapsulationKits {
    private CapsulationKits() {
    }

    /**
     * 初始化
     *
     * @param handlerClass Handler.class
     * @param interfaces   代理接口
     * @return HandlerCapsulation<T>
     */
    public static <T extends InvocationHandler> HandlerCapsulation<T> capsulation(
            Class<T> handlerClass,
            Class[] interfaces) {
        try {
            Constructor<T> declaredConstructor = handlerClass.getDeclaredConstructor();
            // Needed for handlers whose constructor is private; without it newInstance throws
            // IllegalAccessException.
            declaredConstructor.setAccessible(true);
            final InvocationHandler handler = declaredConstructor.newInstance();
            // Every given class must be an interface that the handler's class loader can see.
            final Object proxy = Proxy.newProxyInstance(handler.getClass().getClassLoader(), interfaces, handler);
            return new HandlerCapsulation<T>() {
                @SuppressWarnings("unchecked")
                @Override
                public T getHandler() {
                    return (T) handler;
                }

                @Override
                public Object getProxy() {
                    return proxy;
                }
            };

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException("\u6d93\u5d85\u5f72\u9473\u85c9\u56ad\u941c\ufffd");
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("\u93c3\u72b2\u5f2c\u93c1\u7248\u702f\u95ab\u72b3\u67df\u5a09\ufffd");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new RuntimeException("InvocationTargetException");
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException("InstantiationException");
        }
    }

}
