/*
 * Fragment that calls onLazy when the view exists, the user-visible hint is true and the
 * lazy-finish flag is false. The check runs after onActivityCreated and on each hint change.
 * resetLazy(true) is the forced path: it clears the flag and reloads whenever checkForceLazy
 * allows, whatever the visibility. Subclasses end repeat loads by setting the flag.
 */
package cn.talnelor.android.app.fgmts;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 包含延迟加载逻辑的Fragment
 */
public abstract class LazyFgmt extends Fgmt {
    /**
     * Only set by subclasses or cleared by a forced reset; performLazy leaves it alone.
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
        // Hint changes arriving before the view existed failed their check, so it is retried once
        // the activity is created.
        resetLazy(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        resetLazy(false);
    }

    /**
     * 重新加载
     */
    protected final void resetLazy(boolean forceLazyload) {
        // Forcing skips view and visibility checks, so onLazy may run for a hidden fragment.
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
        // Order is cheap first; subclasses add conditions by AND-ing with this result.
        return getUserVisibleHint() && isViewCreated() && !isLazyFinish();
    }

    /**
     * 运行加载
     */
    private void performLazy() {
        onLazy();
    }

    /**
     * 检查强制加载条件
     *
     * @return
     */
    protected boolean checkForceLazy() {
        return true;
    }

    /**
     * 数据加载<br>
     * 仅在视图被创建完成 并且 可见 并且 马上要完成时间时被调用一次
     */
    protected abstract void onLazy();
}
