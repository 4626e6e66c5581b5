package cn.talnelor.android.app.fgmts.initalize;

import android.arch.lifecycle.LiveData;

/**
 * getInitalize supplies the LiveData the fragment observes, and doInitalize is called when loading
 * starts.
 */
public interface InitalizeViewModel {

    /**
     * 获取 初始化数据<br/>
     * 执行初始化操作
     * @see #doInitalize()
     *
     * @return
     */
    LiveData getInitalize();

    /**
     * 请求后台初始化数据<br/>
     * 主动控制初始化时机
     * @see #getInitalize
     */
    void doInitalize();
}
