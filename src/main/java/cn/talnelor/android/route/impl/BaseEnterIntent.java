/*
 * Holds the global managers and application context that Route injects. Its by methods turn them
 * into an enter object bound to the given Context, Activity or fragment. Each by call creates a
 * fresh enter and passes it through enterSet, which subclasses override to also supply the intent
 * or record failures before the enter is returned. The by methods are final, so subclasses
 * customise the result through enterSet.
 */
package cn.talnelor.android.route.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import cn.talnelor.android.route.Enter;
import cn.talnelor.android.route.EnterIntent;
import cn.talnelor.android.route.InterceptorManager;
import cn.talnelor.android.route.RuleManager;
import cn.talnelor.android.route.TryManager;

/**
 * 进入前的记录
 */
class BaseEnterIntent implements EnterIntent {

    private TryManager mTryManger;
    private RuleManager mRuleManager;
    private InterceptorManager mInterceptorManager;
    /**
     * Passed to rules in UriEnterIntent, so transformIntent receives this context rather than the
     * by target.
     */
    private Context mApplicationContext;
    @Override
    public final Enter by(Context context) {
        // Creates a new enter on each call, so repeated by calls never share recorded exceptions
        // or an intent.
        ContextEnter enter=new ContextEnter(context);
        enterSet(enter);
        return enter;
    }
    @Override
    public final Enter by(Activity activity) {
        ActivityEnter enter =new ActivityEnter(activity);
        enterSet(enter);
        return enter;
    }
    @Override
    public final Enter by(Fragment fragment) {

        FragmentEnter enter =new FragmentEnter(fragment);
        enterSet(enter);
        return enter;
    }
    @Override
    public final Enter by(android.support.v4.app.Fragment fragment) {
        SupportFragmentEnter enter =new SupportFragmentEnter(fragment);
          enterSet(enter);
          return enter;
    }
    void setTryManger(TryManager tryManger) {
        mTryManger = tryManger;
    }
    void setRuleManager(RuleManager ruleManager) {
        mRuleManager = ruleManager;
    }
    void setEnterInterceptorManager(InterceptorManager enterInterceptorManager){
        this.mInterceptorManager = enterInterceptorManager;
    }
    void setApplicationContext(Context applicationContext){
        this.mApplicationContext = applicationContext;
    }
    RuleManager getRuleManager() {
        return mRuleManager;
    }
    InterceptorManager getInterceptorManager() {
        return mInterceptorManager;
    }
    TryManager getTryManger() {
        return mTryManger;
    }
    Context getApplicationContext() {
        return mApplicationContext;
    }
    /**
     * 为进入器设置拦截器管理者和尝试管理者
     */
    void enterSet(BaseEnter enter){
          // The managers are shared by reference, so interceptors and callbacks registered on the
          // Route afterwards still apply to this enter.
          enter.setInterceptorManager(this.getInterceptorManager());   
          enter.setTryManager(this.getTryManger());
    }
}
