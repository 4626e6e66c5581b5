/*
 * Logs each activity lifecycle callback at debug level as the callback name, an arrow and the
 * activity's local class name, through one logger tagged ActivityLifecycle. The single instance
 * comes from getInstance.
 */
package com.belbefen.apps.global.logs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.talnelor.android.kits.L;

public final class AtyLifecycleLog implements Application.ActivityLifecycleCallbacks {

    /**
     * The holder class loads only on the first getInstance call, so the instance is created
     * lazily, and class initialization makes it happen exactly once even across threads.
     */
    private static class Inner {
        private final static AtyLifecycleLog instance = new AtyLifecycleLog();
    }

    public static AtyLifecycleLog getInstance() {
        return Inner.instance;
    }

    private AtyLifecycleLog() {
        log = L.create("ActivityLifecycle");
    }

    private L.Logger log;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName strips the application package from the class name, giving a short
        // name such as ui.MainActivity instead of the full one.
        log.d("onActivityCreated" + "->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log.d("onActivityStarted" + "->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log.d("onActivityResumed" + "->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log.d("onActivityPaused" + "->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log.d("onActivityStopped" + "->" + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log.d("onActivitySaveInstanceState" + "->" + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log.d("onActivityDestroyed" + "->" + activity.getLocalClassName());
    }
}
