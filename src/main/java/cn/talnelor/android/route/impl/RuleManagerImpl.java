/*
 * Keeps registered rules in order in a synchronized list and returns the first rule whose match
 * accepts a uri. Rules can be registered as instances, as classes created through their
 * no-argument constructor, or by class name. The class and name paths log failures and skip them
 * instead of throwing.
 */
package cn.talnelor.android.route.impl;

import android.net.Uri;
import android.util.Log;

import cn.talnelor.android.route.RuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 匹配出可用的Intent信息
 */
class RuleManagerImpl implements RuleManager {
    static final String TAG = "RuleManager";
    private final List<Rule> mRules=Collections.synchronizedList(new ArrayList<Rule>());
    @Override
    public final void register(Rule rule) {
        if (rule==null)
            throw new NullPointerException("rule is null!!!");
        // A rule equal to one already registered is skipped, so each rule is tried at most once
        // per lookup.
        if (mRules.indexOf(rule)!=-1)
            return;
        else
            mRules.add(rule);
    }
    @Override
    public final <C extends Rule> void register(Class<C> rule) {
        try {
            // newInstance needs an accessible no-argument constructor; otherwise the failure is
            // logged and the rule is not registered.
            register(rule.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.w(TAG, ">>>InstantiationException");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.w(TAG, ">>>IllegalAccessException");
        }
    }
    @Override
    public final void register(String clazzName) {
        try {
            Class ruleClass = Class.forName(clazzName);
            register(ruleClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.w(TAG, "ClassNotFound>>>" + clazzName);
        }
    }
    @Override
    public final void clear() {
        if (mRules.size()==0)
            return;
        else
        synchronized (mRules){
            mRules.clear();
        }
    }
    @Override
    public Rule matchFind(Uri uri) {
        synchronized (mRules){
            Rule rule = null;
            // The first match wins, so more specific rules should be registered before broader
            // ones. The result is null when no rule matches.
            for (Rule item:mRules) {
                if (item.match(uri)){
                    rule=item;
                    break;
                }
            }
            return rule;
        }
    }
}
