/*
 * Shared entry logic for every way of starting a page. A configurator sets the intent, interceptor
 * manager and try manager, and may record exceptions, before the caller picks an enter method.
 * Every enter and enterForResult overload ends in one of two four-argument methods. Each of them
 * first reports any recorded exceptions, then consults the global and per-call interceptors, and
 * only then hands the intent to the subclass hook. Failures thrown by the hook go to the try
 * manager and the per-call callback rather than to the caller.
 */
package cn.talnelor.android.route.impl;

import android.content.Intent;
import android.os.Bundle;

import cn.talnelor.android.route.Enter;
import cn.talnelor.android.route.InterceptorManager;
import cn.talnelor.android.route.InterceptorManager.Interceptor;
import cn.talnelor.android.route.TryManager;
import cn.talnelor.android.route.TryManager.OnTryCallback;
import cn.talnelor.android.route.exceptions.RouterException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * base进入器的实现!
 */
abstract class BaseEnter implements Enter {
    /**
     * Failures found while preparing the intent. The list is synchronized so that adds and the
     * notify loop can share it, and any entry here stops the page from starting.
     */
    private final List<RouterException> mExceptions=Collections.synchronizedList(new ArrayList<RouterException>());
    private Intent mEnterIntent;
    private InterceptorManager mInterceptorManager;
    private TryManager mTryManager;
    public void setEnterIntent(Intent enterIntent) {
        mEnterIntent = enterIntent;
    }
    public Intent getEnterIntent() {
        return mEnterIntent;
    }
    public void setInterceptorManager(InterceptorManager interceptorManager){
        this.mInterceptorManager = interceptorManager;
    }
    public InterceptorManager getInterceptorManager() {
        return mInterceptorManager;
    }

    public void setTryManager(TryManager tryManager) {
        mTryManager = tryManager;
    }
    public TryManager getTryManager() {
        return mTryManager;
    }
    /**
     * Ignores null and any exception already in the list by equals, so recording the same
     * exception twice notifies only once.
     */
    final void addException(RouterException e){
        synchronized (mExceptions) {
            if (e!=null&&mExceptions.indexOf(e)==-1)
                mExceptions.add(e);
        }
    }
    /**
     * Needs the interceptor manager to be set first. The global manager is asked first, so the
     * per-call interceptor runs only when no registered interceptor has blocked; either one
     * returning true stops the entry.
     */
    boolean isIntercept(InterceptorManager.Interceptor interceptor){
        if (getInterceptorManager().isIntercept(getEnterIntent()))
            return true;
        else if (interceptor!=null&&interceptor.onIntercept(getEnterIntent()))
            return true;
        else
            return false;
    }
    boolean isTryExceptions(){
     return mExceptions.size()>0;
    }
    /**
     * Each recorded exception goes first to the global try manager and then to the per-call
     * callback, in recorded order. The list lock is held throughout, so the callbacks run under
     * it.
     */
    void notifyTryException(OnTryCallback callback) {
        synchronized (mExceptions) {
            for (Exception exception : mExceptions) {
                getTryManager().notifyTry(exception);
                if (callback!=null)callback.OnTry(exception);
            }
        }
    }
    @Override
    public void enter() {
        enter(null,null,null);
    }
    @Override
    public void enter(OnTryCallback callback) {
        enter(null,null,callback);
    }
    @Override
    public void enter(Bundle options) {
        enter(null,options,null);
    }
    @Override
    public void enter(Bundle options,OnTryCallback callback) {
        enter(null,options,callback);
    }
    @Override
    public void enter(Interceptor interceptor) {
        enter(interceptor,null,null);
    }
    @Override
    public void enter(Interceptor interceptor, OnTryCallback callback) {
        enter(interceptor,null,callback);
    }
    @Override
    public void enter(Interceptor interceptor, Bundle options) {
        enter(interceptor,options,null);
    }

    @Override
    public void enterForResult(int requestCode,Interceptor interceptor, Bundle options) {
        enterForResult(requestCode,interceptor,options,null);
    }

    @Override
    public void enterForResult(int requestCode) {
        enterForResult(requestCode,null,null,null);
    }

    @Override
    public void enterForResult(int requestCode,OnTryCallback callback) {
        enterForResult(requestCode,null,null,callback);
    }

    @Override
    public void enterForResult(int requestCode,Bundle options) {
        // Goes through the three-argument overload, which passes a null callback to the full
        // version.
        enterForResult(requestCode,null,options);
    }

    @Override
    public void enterForResult(int requestCode,Bundle options, OnTryCallback callback) {
        enterForResult(requestCode, null, options,callback);
    }

    @Override
    public void enterForResult(int requestCode,Interceptor interceptor) {
        enterForResult(requestCode,interceptor,null,null);
    }
    @Override
    public void enterForResult(int requestCode,Interceptor interceptor, OnTryCallback callback) {
        enterForResult(requestCode,interceptor,null,callback);
    }
    @Override
    public void enter(Interceptor interceptor, Bundle options, OnTryCallback callback) {
        // Recorded exceptions take priority over interception: when any exist, they are reported
        // and neither the interceptors nor the start are tried.
        if (isTryExceptions())
            notifyTryException(callback);
        else if (isIntercept(interceptor))
            return;
        else {
            // Anything thrown while starting, such as no activity matching the intent, is reported
            // the same way as recorded exceptions instead of propagating.
            try {
                internalEnter(getEnterIntent(), options);
            }catch (Exception e){
                getTryManager().notifyTry(e);
                if (callback!=null)callback.OnTry(e);
            }
        }
    }
    @Override
    public void enterForResult(int requestCode,Interceptor interceptor, Bundle options,OnTryCallback callback) {
        if (isTryExceptions())
            notifyTryException(callback);
        else if (isIntercept(interceptor))
            return;
        else {
            try {
                internalEnterForResult(getEnterIntent(),requestCode, options);
            }catch (Exception e){
                getTryManager().notifyTry(e);
                if (callback!=null)callback.OnTry(e);
            }

        }
    }
    /**
     * 进入
     */
    abstract void internalEnter(Intent enterIntent,Bundle options);

    /**
     * 通过结果进入
     */
    abstract void internalEnterForResult(Intent enterIntent,int requestCode,Bundle options);
}
