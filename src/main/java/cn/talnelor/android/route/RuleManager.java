package cn.talnelor.android.route;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 解析规则管理者,使用匹配策略将uri转换成适合的Intent.
 */
public interface RuleManager {
    /** 注册解析规则 */
    void register(Rule rule);
    /** 注册解析规则类 */
    <C extends Rule> void register(Class<C> rule);
    /** 注册解析规则类 , <code>clazzName</code>类全路径名字*/
    void register(String clazzName);
    /** 清除所有解析规则 , 谨慎使用*/
    void clear();
    /** 使用第一次匹配的解析规则 , 返回null表示没有找到匹配规则 */
    Rule matchFind(Uri uri);

    /**
     *  解析规则：对uri匹配,对不同的uri数据组装返回不同的Intent.
     */
    public interface Rule {
        /** 对uri进行匹配，只有匹配成功才进行转换 */
        boolean match(Uri uri);
        /** 将匹配的uri转换成Intent */
        Intent transformIntent(Context context, Uri uri);
    }
}
