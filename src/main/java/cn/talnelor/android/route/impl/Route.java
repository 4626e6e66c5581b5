/*
 * Entry point that owns one rule manager, one interceptor manager, one try manager and the
 * application context, all shared by every request it builds. intent and uri each create a fresh
 * configurator, inject these shared objects and return it, so the caller can choose a by target
 * and an enter method. For uri requests, rule matching happens when by is called, so rules must be
 * registered before that call.
 */
package cn.talnelor.android.route.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.talnelor.android.route.EnterIntent;
import cn.talnelor.android.route.InterceptorManager;
import cn.talnelor.android.route.RuleManager;
import cn.talnelor.android.route.TryManager;

/**
 * 路由器.
 */
public final class Route {

    private final Context mGlobalApplicationContext;
    private final RuleManager mGlobalRuleManager;
    private final InterceptorManager mGlobalInterceptorManager;
    private final TryManager mGlobalTryManager;

    /**
     * The three managers start empty; register rules, interceptors and callbacks through the
     * getters before routing.
     */
    public Route(Application applicationContext) {
        this.mGlobalApplicationContext = applicationContext;
        this.mGlobalRuleManager = new RuleManagerImpl();
        this.mGlobalInterceptorManager = new InterceptorManagerImpl();
        this.mGlobalTryManager = new TryManagerImpl();
    }
    public Context getGlobalApplicationContext() {
        return mGlobalApplicationContext;
    }

    public final RuleManager getGlobalRuleManager() {
        return mGlobalRuleManager;
    }

    public final InterceptorManager getGlobalInterceptorManager() {
        return mGlobalInterceptorManager;
    }

    public final TryManager getGlobalTryManager() {
        return mGlobalTryManager;
    }

    /**
     * 根据Intent直接进入!
     */
    public final EnterIntent intent(Intent intent) {
        checkThrowNull(intent, "the intent is null");
        IntentEnterIntent intentEnterIntent = new IntentEnterIntent(intent);
        enterIntentSet(intentEnterIntent);
        return intentEnterIntent;
    }

    /**
     * 根据uri进入页面
     */
    public final EnterIntent uri(Uri uri) {
        checkThrowNull(uri, "the uri is null");
        UriEnterIntent uriEnterIntent = new UriEnterIntent(uri);
        enterIntentSet(uriEnterIntent);
        return uriEnterIntent;
    }

    /**
     * 根据uri字符串进入页面
     */
    public final EnterIntent uri(String uriString) {
        checkThrowNull(uriString, "the text is null");
        // A null string is rejected first, so Uri.parse never receives null. The parsed uri then
        // takes the same path as uri(Uri).
        return uri(Uri.parse(uriString));
    }

    /** 对基本属性进行设置  子类关联的最少的属性 */
    private void enterIntentSet(BaseEnterIntent enterIntent) {
        // Each configurator needs all four of these set before by is called, because enterSet and
        // rule matching read them.
        enterIntent.setApplicationContext(getGlobalApplicationContext());
        enterIntent.setRuleManager(getGlobalRuleManager());
        enterIntent.setEnterInterceptorManager(getGlobalInterceptorManager());
        enterIntent.setTryManger(getGlobalTryManager());
    }

    /** 对可能为空的参数检查 */
    static void checkThrowNull(Object o, String message) {
        if (o == null)
            throw new NullPointerException(message);
    }
}
