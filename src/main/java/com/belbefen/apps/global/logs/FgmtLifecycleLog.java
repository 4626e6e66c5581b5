/*
 * Logs each fragment lifecycle callback from a FragmentManager at debug level as the callback
 * name, an arrow and the fragment's fully qualified class name. It uses one logger and one lazily
 * built shared instance. Every override calls the superclass method first, then logs, and ignores
 * its other arguments.
 */
package com.belbefen.apps.global.logs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.talnelor.android.kits.L;

public final class FgmtLifecycleLog extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and the JVM
     * initializes it exactly once.
     */
    private static class Inner {
        private final static FgmtLifecycleLog instance = new FgmtLifecycleLog();
    }

    public static FgmtLifecycleLog getInstance() {
        return Inner.instance;
    }

    /**
     * The constructor is private, so the only instance is the one in the holder.
     */
    private FgmtLifecycleLog() {
    }

    /**
     * This field is set during construction, before the empty constructor body runs. Log filters
     * must match the tag exactly as it is spelled here.
     */
    private final L.Logger log = L.create("FgmtLifecycel");

    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        // The support library's superclass methods are empty, so these super calls add no
        // behaviour, and the log line follows them.
        super.onFragmentPreAttached(fm, f, context);
        // Unlike the activity logger, this uses getClass().getName(), which gives the full
        // package-qualified name.
        log.d("onFragmentPreAttached" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        log.d("onFragmentAttached" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        // The Pre callbacks fire before the fragment's own onAttach or onCreate. For a fresh
        // fragment the log shows PreAttached, Attached, PreCreated, then Created.
        log.d("onFragmentPreCreated" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        log.d("onFragmentCreated" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        log.d("onFragmentActivityCreated" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // Only the fragment class is logged; the created view v and the saved state are not.
        log.d("onFragmentViewCreated" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        log.d("onFragmentStarted" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        log.d("onFragmentResumed" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        log.d("onFragmentPaused" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        log.d("onFragmentStopped" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        log.d("onFragmentSaveInstanceState" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        log.d("onFragmentViewDestroyed" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        log.d("onFragmentDestroyed" + "->" + f.getClass().getName());
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        log.d("onFragmentDetached" + "->" + f.getClass().getName());
    }
}
