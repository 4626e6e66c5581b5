/*
 * Chains interceptors and is itself an Interceptor, so chains can nest. onIntercept asks each
 * member in insertion order and stops at the first that returns true; an empty chain returns
 * false. Every method synchronizes on the instance, so adding, removing or clearing cannot
 * interleave with a running pass.
 */
package cn.talnelor.java.interceptors;

import cn.talnelor.java.kits.CheckKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器链功能
 */
public class InterceptList implements Interceptor {
    /**
     * addInterceptor keeps this list free of nulls and of duplicates by equals.
     */
    private final List<Interceptor> mIntorceptors = new ArrayList<>();


    public synchronized boolean onIntercept() {
        for (int i = 0; i < this.mIntorceptors.size(); i++) {
            // Once an interceptor returns true, the interceptors after it are not called.
            if (this.mIntorceptors.get(i).onIntercept()) {
                return true;
            }
        }
        return false;
    }

    public synchronized InterceptList addInterceptor(Interceptor interceptor) {
        if (CheckKit.isNull(interceptor)) {
            return this;
        } else {
            // A duplicate by equals is ignored, and the first registration keeps its position.
            if (-1 == this.mIntorceptors.indexOf(interceptor)) {
                this.mIntorceptors.add(interceptor);
            }

            return this;
        }
    }

    public synchronized InterceptList removeInterceptor(Interceptor interceptor) {
        if (CheckKit.isNull(interceptor)) {
            return this;
        } else {
            int index = this.mIntorceptors.indexOf(interceptor);
            if (-1 != index) {
                // Only one entry can match, because duplicates are never added.
                this.mIntorceptors.remove(index);
            }

            return this;
        }
    }

    public synchronized int clear() {
        // Returns how many interceptors were removed, which is 0 when the chain was already empty.
        int size = this.mIntorceptors.size();
        if (size > 0) {
            this.mIntorceptors.clear();
        }
        return size;
    }


}
