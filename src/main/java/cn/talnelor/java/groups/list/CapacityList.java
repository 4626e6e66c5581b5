/*
 * Wraps a list and refuses any insertion that would push its size past a fixed maximum. Each add
 * or addAll compares the current size plus the incoming count against maxCapacity before
 * delegating to WrapList. A refused insertion leaves the list unchanged and calls the overload
 * callback proxy. set, remove and the other methods pass through without a check.
 */
package cn.talnelor.java.groups.list;

import cn.talnelor.java.proxys.CapsulationKits;
import cn.talnelor.java.proxys.HandlerCapsulation;
import cn.talnelor.java.proxys.handlers.BatchHandler;

import java.util.Collection;
import java.util.List;

public class CapacityList<E> extends WrapList<E> {
    private final int mMaxCapacity;
    private final HandlerCapsulation<BatchHandler> mOnOverloadCallbacks;


    public CapacityList(List<E> list, int maxCapacity) {
        super(list);
        mMaxCapacity = maxCapacity;
        // The capsulation pairs a BatchHandler with a proxy that implements OnOverloadCallback.
        // callOverload invokes the proxy, and getOnOverloadCallbacks exposes the handler where
        // callbacks are registered.
        mOnOverloadCallbacks = CapsulationKits.capsulation(BatchHandler.class, new Class[]{OnOverloadCallback.class});
    }

    public boolean add(E e) {
        // With maxCapacity 3 and size 3, the check is 4 > 3, so the element is rejected and false
        // is returned instead of an exception being thrown.
        if (this.size() + 1 > this.maxCapacity()) {
            this.callOverload();
            return false;
        } else {
            return super.add(e);
        }
    }

    public void add(int index, E element) {
        // This overload returns nothing, so a refused insert is only visible through the callback.
        if (this.size() + 1 > this.maxCapacity()) {
            this.callOverload();
        } else {
            super.add(index, element);
        }

    }

    public boolean addAll(Collection<? extends E> c) {
        // The check is all-or-nothing: with size 2, max 3 and a collection of 2, the check is 4 >
        // 3, so nothing is added even though one element would fit.
        if (this.size() + c.size() > this.maxCapacity()) {
            this.callOverload();
            return false;
        } else {
            return super.addAll(c);
        }
    }

    public boolean addAll(int index, Collection<? extends E> c) {
        if (this.size() + c.size() > this.maxCapacity()) {
            this.callOverload();
            return false;
        } else {
            return super.addAll(index, c);
        }
    }

    private void callOverload() {
        ((OnOverloadCallback) mOnOverloadCallbacks.getProxy()).onOverload();
    }

    public final int maxCapacity() {
        return this.mMaxCapacity;
    }

    public final BatchHandler<OnOverloadCallback> getOnOverloadCallbacks() {
        return mOnOverloadCallbacks.getHandler();
    }


    public interface OnOverloadCallback {
        void onOverload();
    }
}
