/*
 * Resolves its uri into an intent at by time using the global rules, so each enter carries either
 * a ready intent or a recorded failure.
 */
package cn.talnelor.android.route.impl;

import android.content.Intent;
import android.net.Uri;

import cn.talnelor.android.route.RuleManager;
import cn.talnelor.android.route.exceptions.NotFoundRuleException;
import cn.talnelor.android.route.exceptions.NullIntentException;

/**
 * 进入前的记录
 */
class UriEnterIntent extends BaseEnterIntent {
    private final Uri mEnterUri;
    UriEnterIntent(Uri enterUri) {
        mEnterUri = enterUri;
    }

    /**
     * 根据规则将uri转换成Intent
     * @param enter 没有匹配规则或转换结果为null时记录异常,进入时只通知异常而不进入页面
     */
    @Override
    void enterSet(BaseEnter enter) {
        super.enterSet(enter);
        // Matching runs on each by call, so rules registered afterwards do not affect an enter
        // that already exists.
        RuleManager.Rule rule = getRuleManager().matchFind(mEnterUri);
       if (rule==null){
           enter.addException(new NotFoundRuleException("enterUri>>>" + mEnterUri.toString()));
       }
       else{
           // Rules get the application context, not the by target.
           Intent transformIntent =rule.transformIntent(getApplicationContext(), mEnterUri);
           if (transformIntent ==null)
               enter.addException(new NullIntentException("the uri<"+ mEnterUri +"> transform intent is null of rule<"+rule+">"));
           else
               enter.setEnterIntent(transformIntent);
       }
    }

}
