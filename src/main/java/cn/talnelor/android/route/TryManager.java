/*
 * Declares a registry of callbacks that are told about routing failures, whether they are recorded
 * before an entry attempt or thrown while starting a page.
 */
package cn.talnelor.android.route;

/**
 * 尝试进入管理者,观察所有的尝试包括UI的异步尝试操作和没有发出尝试前的检查
 */
public interface TryManager {
    /** 添加指定观察 */
    void register(OnTryCallback callback);
    /** 移除指定的观察 */
    void unregister(OnTryCallback callback);
    /** 清楚所有的尝试观察 */
    void clear();
    /** 通知所有已注册的观察者进入尝试 */
    void notifyTry(Exception exception);

    interface OnTryCallback{
       void OnTry(Exception e);
    }
}
