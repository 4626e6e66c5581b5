/*
 * Turns a loaded value into an InitalizeResult, where returning null means the checker gives no
 * verdict. The wrapper asks its delegates in order and returns the first non-null result. A
 * checker that can abstain, such as the network one, therefore works as a pre-filter ahead of one
 * that always answers. The context-holding base stores what ContextKits.getRealApplicationContext
 * returns, not the passed context.
 */
package cn.talnelor.android.app.fgmts.initalize;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import cn.talnelor.android.kits.ContextKits;
import cn.talnelor.android.kits.NetKits;

import java.util.List;

/**
 * 初始化 结果校验器
 */
public interface InitalizeResultChecker {

    /**
     * 校验 结果
     *
     * @param object
     * @return
     */
    InitalizeResult check(Object object);

    /**
     * 组合多个检测器, 返回第一个非空结果
     */
    class WrapInitalizeResultChecker implements InitalizeResultChecker {

        /**
         * Null only when a null array is passed explicitly, in which case check returns null.
         */
        private final InitalizeResultChecker[] checkers;

        public WrapInitalizeResultChecker(InitalizeResultChecker... checkers) {
            this.checkers = checkers;
        }

        @Override
        public InitalizeResult check(Object object) {
            if (checkers == null) {
                return null;
            }
            // Order sets priority. With (net, list) and a null value: no connection gives net
            // failure; with a connection, the net checker abstains and the list checker gives web
            // failure.
            for (int i = 0; i < checkers.length; i++) {
                InitalizeResult initalizeResult = checkers[i].check(object);
                if (initalizeResult != null) {
                    return initalizeResult;
                }
            }
            // Reached when the array is empty or every delegate abstains; InitalizeFgmt treats
            // this null as generic failure.
            return null;
        }
    }

    /**
     * 抽象 初始化结果检测器
     */
    abstract class AbstractInitalizeResultChecker implements InitalizeResultChecker {

        private final Context applicationContext;

        public AbstractInitalizeResultChecker(Context context) {
            // Keeps the converted context rather than the argument, so the checker does not hold
            // the caller's context itself.
            applicationContext = ContextKits.getRealApplicationContext(context);
        }

        public final Context getApplicationContext() {
            return applicationContext;
        }
    }

    /**
     * List数据详情 初始化结果检测器
     */
    class ListInitalizeResultChecker extends AbstractInitalizeResultChecker {

        public ListInitalizeResultChecker(Context context) {
            super(context);
        }

        @Override
        public InitalizeResult check(Object object) {
            // Null and any non-list value give web failure; an empty list gives success-empty, a
            // one-element list plain success.
            if (object instanceof List) {
                if (((List) object).size() > 0) {
                    return new InitalizeResult(true, InitalizeResult.RESULT_CODE_SUCCEED);
                } else {
                    return new InitalizeResult(true, InitalizeResult.RESULT_CODE_SUCCEED_EMPTY);
                }
            } else {
                return new InitalizeResult(false, InitalizeResult.RESULT_CODE_FAILURE_WEB);
            }
        }

    }


    /**
     * Reports only a missing value caused by the network, leaving every other case to the next
     * checker.
     */
    class NetInitalizeResultChecker extends AbstractInitalizeResultChecker {

        public NetInitalizeResultChecker(Context context) {
            super(context);
        }

        @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
        @Override
        public InitalizeResult check(Object object) {
            // Only a null value is examined; a non-null value, or null while the network is
            // available and connected, returns null so the next checker decides.
            if (object == null && (!NetKits.isAvailable(getApplicationContext())
                    || !NetKits.isConnected(getApplicationContext()))) {
                return new InitalizeResult(false, InitalizeResult.RESULT_CODE_FAILURE_NET);
            }
            return null;
        }

    }

    class ObjectInitalizeResultChecker extends AbstractInitalizeResultChecker {

        public ObjectInitalizeResultChecker(Context context) {
            super(context);
        }

        @Override
        public InitalizeResult check(Object object) {
            // Accepts anything, null included, so placed last in a wrapper it always ends the
            // chain with success.
            return new InitalizeResult(true, InitalizeResult.RESULT_CODE_SUCCEED);
        }

    }

    class ListIgnoreSizeInitalizeResultChecker extends AbstractInitalizeResultChecker {

        public ListIgnoreSizeInitalizeResultChecker(Context context) {
            super(context);
        }

        @Override
        public InitalizeResult check(Object object) {
            // Unlike ListInitalizeResultChecker, an empty list counts as plain success rather than
            // empty.
            if (object instanceof List) {
                return new InitalizeResult(true, InitalizeResult.RESULT_CODE_SUCCEED);
            } else {
                return new InitalizeResult(false, InitalizeResult.RESULT_CODE_FAILURE_WEB);
            }
        }

    }
}
