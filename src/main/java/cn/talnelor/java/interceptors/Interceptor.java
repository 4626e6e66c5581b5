/*
 * Defines a yes-or-no interception check. AfterInterceptor splits that check into a condition and
 * an action that runs only when the condition holds.
 */
package cn.talnelor.java.interceptors;

/**
 * 拦截器接口
 */
public interface Interceptor {
    boolean onIntercept();

    abstract class AfterInterceptor implements Interceptor {
        @Override
        public final boolean onIntercept() {
            // afterIntercept runs before true is returned, and only on interception; the method is
            // final, so subclasses cannot change this order.
            if (this.isIntercept()) {
                this.afterIntercept();
                return true;
            }
            return false;
        }

        protected abstract boolean isIntercept();

        protected abstract void afterIntercept();
    }
}
