/*
 * Lazy fragment whose root view is an InitializeLayout state container, driven by a view model's
 * LiveData. onViewCreated registers this fragment as the layout's view factory and state listener.
 * onActivityCreated subscribes to the LiveData before the superclass runs the first lazy check.
 * onLazy shows the initialize state; when that state change finishes, afterInitialize asks the
 * view model to load. Each LiveData value goes through the subclass's checker, and the result
 * picks the content, empty, net-error or web-error state. The after* handlers then set the lazy
 * flag so only content and empty stop later loads. No lazy load starts while the layout is still
 * initializing.
 */
package cn.talnelor.android.app.fgmts.initalize;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talnelor.android.app.fgmts.LazyFgmt;
import cn.talnelor.android.kits.L;
import cn.talnelor.android.widget.InitializeLayout;

/**
 * 支持初始化结果处理的延迟加载Fragment
 */
public abstract class InitalizeFgmt extends LazyFgmt implements InitializeLayout.ViewFactory, InitializeLayout.OnStateChangeFinishListener, Observer<Object> {
    static final String TAG = "InitalizeFgmt";
    /**
     * Optional; without it nothing is observed and onLazy shows content directly. It must be set
     * before onActivityCreated for the subscription to happen.
     */
    private InitalizeViewModel initalizeViewModel;

    public final void setInitalizeViewModel(InitalizeViewModel initalizeViewModel) {
        this.initalizeViewModel = initalizeViewModel;
    }

    public final InitalizeViewModel getInitalizeViewModel() {
        return initalizeViewModel;
    }


    /**
     * 获取初始化布局
     *
     * @return
     */
    public final InitializeLayout getInitializeLayout() {
        // The cast holds because onCreateView always returns an InitializeLayout; before the view
        // exists this returns null.
        return (InitializeLayout) getView();
    }

    /**
     * 禁用 预加载<br>
     * 当初始化布局处于加载状态时, 不能进行任何预加载操作
     *
     * @return
     */
    @Override
    protected boolean checkForceLazy() {
        // The base check always passes, so isInitializeing reads the layout at once; forcing needs
        // the view to exist.
        return super.checkForceLazy() && !isInitializeing();
    }

    @Override
    protected boolean checkLazyload() {
        // Short-circuit order matters: the superclass check confirms the view exists before
        // isInitializeing touches the layout.
        return super.checkLazyload() && !isInitializeing();
    }

    /**
     * 判断 初始化布局否处于加载状态
     *
     * @return
     */
    protected boolean isInitializeing() {
        return getInitializeLayout().getState() == InitializeLayout.STATE_INITIALIZE;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fresh InitializeLayout is the root every time, which getInitializeLayout's cast relies
        // on.
        return new InitializeLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewFactory's methods are not implemented here, so concrete subclasses supply them.
        getInitializeLayout().setViewFactory(this);
        getInitializeLayout().addOnStateChangeFinishListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Subscribing before super matters: super's lazy check can lead to doInitalize, so the
        // observer must already be attached when data arrives.
        if (getInitalizeViewModel() != null) {
            getInitalizeViewModel().getInitalize().observe(this, this);
        }
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void onLazy() {
        // With a view model, loading starts only after the initialize state finishes showing;
        // without one, content appears straight away.
        if (getInitalizeViewModel() != null) {
            getInitializeLayout().showInitialize();
        } else {
            getInitializeLayout().showContent();
        }
    }

    /**
     * 处理 状态变更完成
     *
     * @param state
     */
    @Override
    public void onStateChangeFinish(int state) {
        // Initialize and both error states clear the flag so a later hint change or reset retries;
        // content and empty set it so loading stops.
        switch (state) {
            case InitializeLayout.STATE_INITIALIZE:
                afterInitialize();
                break;
            case InitializeLayout.STATE_EMPTY:
                afterEmpty();
                break;
            case InitializeLayout.STATE_CONTENT:
                afterContent();
                break;
            case InitializeLayout.STATE_WEB_ERROR:
                afterWebError();
                break;
            case InitializeLayout.STATE_NET_ERROR:
                afterNetError();
                break;
            default:
                afterCustom(state);
                break;
        }
    }

    /**
     * 强制重新初始化
     */
    protected void forceResetInitalize() {
        // Clears the flag and reloads even if loading had finished or the fragment is hidden; it
        // is blocked only while initializing.
        resetLazy(true);
    }


    /**
     * 重新初始化<br>
     * 调用后, 如果视图已创建 并且 可见<br>
     * 则会调用{@link #onLazy()}
     */
    protected void resetInitalize() {
        resetLazy(false);
    }


    /**
     * 处理初始化
     */
    protected void afterInitialize() {
        // The flag is cleared before requesting data, and the answer comes back later through
        // onChanged.
        setLazyFinish(false);
        if (getInitalizeViewModel() != null) {
            getInitalizeViewModel().doInitalize();
        }
    }


    /**
     * 处理空数据
     */
    protected void afterEmpty() {
        setLazyFinish(true);
    }

    /**
     * 处理web error
     */
    protected void afterWebError() {
        setLazyFinish(false);
    }

    /**
     * 处理网络错误
     */
    protected void afterNetError() {
        setLazyFinish(false);
    }

    /**
     * 处理内容显示
     */
    protected void afterContent() {
        setLazyFinish(true);
    }

    /**
     * 自定义处理
     */
    protected void afterCustom(int state) {
    }

    /**
     * 处理 初始化结果
     *
     * @param o
     */
    @Override
    public void onChanged(@Nullable Object o) {
        // A null verdict becomes generic failure, code 0, which processFailureResultCode does not
        // handle, so the layout state is left unchanged.
        InitalizeResult initalizeResult = getInitalizeResultChecher().check(o);
        if (initalizeResult == null) {
            initalizeResult = new InitalizeResult(false, InitalizeResult.RESULT_CODE_FAILURE);
            L.d(TAG, "checker return NULL");
        }
        // The success flag picks the handler because codes overlap: code 1 means empty on success
        // but net error on failure.
        if (initalizeResult.isSucceed() ? processSucceedResultCode(initalizeResult.resultCode()) : processFailureResultCode(initalizeResult.resultCode())) {
            L.d(TAG, "resultCode=" + initalizeResult.resultCode() + ",被处理");
        } else {
            L.d(TAG, "resultCode=" + initalizeResult.resultCode() + ",未处理");
        }
    }

    /**
     * 处理失败结果
     *
     * @param resultCode
     * @return
     */
    protected boolean processFailureResultCode(int resultCode) {
        // RESULT_CODE_FAILURE (0) and unknown codes return false and change no state; overrides
        // can handle more codes.
        switch (resultCode) {
            case InitalizeResult.RESULT_CODE_FAILURE_NET:
                getInitializeLayout().showNetError();
                return true;
            case InitalizeResult.RESULT_CODE_FAILURE_WEB:
                getInitializeLayout().showWebError();
                return true;
        }
        return false;
    }

    /**
     * 处理成功结果
     *
     * @param resultCode
     * @return
     */
    protected boolean processSucceedResultCode(int resultCode) {
        // Other codes return false, leaving the layout as it is; subclasses may handle custom
        // codes by overriding.
        switch (resultCode) {
            case InitalizeResult.RESULT_CODE_SUCCEED:
                getInitializeLayout().showContent();
                return true;
            case InitalizeResult.RESULT_CODE_SUCCEED_EMPTY:
                getInitializeLayout().showEmpty();
                return true;
        }
        return false;
    }

    /**
     * 获取数据结果检查器
     *
     * @return
     */
    protected abstract InitalizeResultChecker getInitalizeResultChecher();
}
