package cn.talnelor.java.proxys;

import java.lang.reflect.InvocationHandler;

/**
 * 拦截器封装类
 */
public interface HandlerCapsulation<Handler extends InvocationHandler> {
    /**
     * 获取代理器
     */
    public Handler getHandler();

    /**
     * 获取代理
     */
    public Object getProxy();

}
