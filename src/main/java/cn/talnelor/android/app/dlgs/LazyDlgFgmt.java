/*
 * Dialog fragment that calls the subclass's onLazy once three things hold: the view exists, the
 * user-visible hint is true, and the lazy-finish flag is false. The check runs after
 * onActivityCreated and on every visibility-hint change. This class never sets the flag to true
 * itself, so subclasses set it to stop repeat loads.
 */
package cn.talnelor.android.app.dlgs;

import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class LazyDlgFgmt extends DlgFgmt {

    /**
     * Cleared by a forced load and otherwise changed only through setLazyFinish.
     */
    private boolean isLazyFinish = false;

    /**
     * 设置 是否完成初始化操作
     *
     * @param isLazyFinish
     */
    public final void setLazyFinish(boolean isLazyFinish) {
        this.isLazyFinish = isLazyFinish;
    }

    /**
     * 判断 是否完成初始化操作
     *
     * @return
     */
    public final boolean isLazyFinish() {
        return isLazyFinish;
    }

    /**
     * 判断 视图是否创建
     *
     * @return
     */
    public final boolean isViewCreated() {
        return getView() != null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retries the check here, because a hint set before the view existed failed the earlier
        // check.
        callLazyload(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        callLazyload(false);
    }

    /**
     * 触发 数据加载
     */
    protected final void callLazyload(boolean forceLazyload) {
        // The forced path skips the view, visibility and flag checks, clears the flag, and loads
        // if checkForceLazy allows it.
        if (forceLazyload) {
            if (checkForceLazy()) {
                setLazyFinish(false);
                performLazy();
            }
        } else {
            if (checkLazyload()) {
                performLazy();
            }
        }
    }

    /**
     * 检查预加载条件
     *
     * @return
     */
    protected boolean checkLazyload() {
        return getUserVisibleHint() && isViewCreated() && !isLazyFinish();
    }

    /**
     * 运行加载
     */
    private void performLazy() {
        // Does not mark loading finished, so onLazy runs again on the next passing check unless
        // the flag is set.
        onLazy();
    }

    protected boolean checkForceLazy() {
        return true;
    }

    /**
     * 数据加载<br>
     * 仅在视图被创建完成 并且 可见 并且 马上要完成时间时被调用一次
     */
    protected abstract void onLazy();
}
