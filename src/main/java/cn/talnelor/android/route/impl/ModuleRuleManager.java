/*
 * Lets a group of rules act as one rule. Registered in another manager, the module matches
 * whenever any of its own rules matches, and it transforms with that first match.
 */
package cn.talnelor.android.route.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.talnelor.android.route.RuleManager;

/**
 * 模块管理者,对该模块数据转成可用的Intent
 */
public abstract class ModuleRuleManager extends RuleManagerImpl implements RuleManager.Rule {
    /** 模块内有匹配的规则时匹配成功 */
    @Override
    public boolean match(Uri uri) {
        return matchFind(uri) != null;
    }
    /** 使用模块内匹配的规则进行转换 */
    @Override
    public Intent transformIntent(Context context, Uri uri) {
        return matchFind(uri).transformIntent(context, uri);
    }
}
