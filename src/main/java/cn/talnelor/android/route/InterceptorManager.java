package cn.talnelor.android.route;

import android.content.Intent;

/**
 * 拦截器管理者,手动拦截该Intent
 */
public interface InterceptorManager {
    /** 添加指定拦截器 */
    void register(Interceptor interceptor);
    /** 移除指定拦截器 */
    void unregister(Interceptor interceptor);
    /** 清楚所有拦截器,谨慎使用 */
    void clear();
    /** true表示被拦截 */
    boolean isIntercept(Intent intent);
    
    /**
     * 拦截器可以过滤
     */
    interface Interceptor{
        /**
         * true表示当前需要拦截该Intent
         * @param intent 可能为null
         */
        boolean onIntercept(Intent intent);
    }
}
