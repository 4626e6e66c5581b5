package cn.talnelor.java.proxys.handlers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 批量处理，执行的方法返回值都为null
 */
public final class BatchHandler<E> implements InvocationHandler {
    private final Object mLock = new Object();
    private final List<E> batchs = new ArrayList<>();

    //暂不开放
    private BatchHandler() {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Every call is forwarded to each registered object in insertion order while holding the
        // lock. A copy is iterated, so a target may add or remove targets inside the call. Results
        // are dropped and null is always returned, so this suits interfaces whose methods return
        // void.
        synchronized (mLock) {
            for (E batch : new ArrayList<>(batchs)) {
                method.invoke(batch, args);
            }
        }
        return null;
    }

    /**
     * 添加执行对象
     *
     * @param object 批处理执行具备相同的方法对象
     */
    public final void addToBatch(E object) {
        // Null and objects already present by equals are ignored, so each target is called once
        // per invocation.
        //正在操作,一次只能进行一个操作避免出问题
        synchronized (mLock) {
            if (null != object && -1 == batchs.indexOf(object)) {
                batchs.add(object);
            }
        }
    }

    /**
     * 移除
     *
     * @param object 移除该对象
     */
    public final void removeToBatch(E object) {
        // Null or absent objects are ignored. remove(Object) drops the single equal entry.
        //正在操作,一次只能进行一个操作避免出问题
        synchronized (mLock) {
            if (null != object && -1 != batchs.indexOf(object)) {
                batchs.remove(object);
            }
        }
    }

    /**
     * 清除操作
     */
    public final void clear() {
        synchronized (mLock) {
            batchs.clear();
        }
    }

}
