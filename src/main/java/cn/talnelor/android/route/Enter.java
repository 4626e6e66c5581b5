package cn.talnelor.android.route;

import android.os.Bundle;

/**
 * 进入api，包括startActivity和startActivityForResult
 */
public interface Enter {
    /** 进入指定activity */
    void enter();
    /** 进入指定activity */
    void enter(TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enter(Bundle bundle);
    /** 进入指定activity */
    void enter(Bundle bundle, TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enter(InterceptorManager.Interceptor interceptor);
    /** 进入指定activity */
    void enter(InterceptorManager.Interceptor interceptor, Bundle bundle);
    /** 进入指定activity */
    void enter(InterceptorManager.Interceptor interceptor, TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enter(InterceptorManager.Interceptor interceptor, Bundle bundle, TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enterForResult(int requestCode);
    /** 进入指定activity */
    void enterForResult(int requestCode, TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enterForResult(int requestCode, Bundle bundle);
    /** 进入指定activity */
    void enterForResult(int requestCode, Bundle bundle, TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enterForResult(int requestCode, InterceptorManager.Interceptor interceptor);
    /** 进入指定activity */
    void enterForResult(int requestCode, InterceptorManager.Interceptor interceptor, TryManager.OnTryCallback callback);
    /** 进入指定activity */
    void enterForResult(int requestCode, InterceptorManager.Interceptor interceptor, Bundle bundle);
    /** 进入指定activity */
    void enterForResult(int requestCode, InterceptorManager.Interceptor interceptor, Bundle bundle, TryManager.OnTryCallback callback);
}
