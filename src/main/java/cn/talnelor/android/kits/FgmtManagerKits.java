package cn.talnelor.android.kits;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * FgmtManagerKits is a simple way for preforming some simple actions on FragmentManager.
 * Typically, these methods are to be used so that one doesnt need to handle any
 * <b>FragmentManager</b> methods on their own.
 */

public final class FgmtManagerKits {

    private FgmtManagerKits() {
        throw new RuntimeException("undefinde constructor");
    }

    /**
     * 隐藏全部已存在的fragments.并返回传入的<b>transaction</b>事务。
     */
    public static FragmentTransaction hideAll(FragmentManager mFgmtManager, FragmentTransaction transaction, boolean autoCommit) {
        // The list can be null or contain null slots. Nulls are skipped. With a null list nothing
        // is committed, even when autoCommit is true.
        List<Fragment> fragments = mFgmtManager.getFragments();
        if (null != fragments) {
            for (int i = 0; i < fragments.size(); i++) {
                Fragment mFgmt = fragments.get(i);
                if (mFgmt != null) {
                    transaction.hide(mFgmt);
                }
            }

            if (autoCommit) {
                // commit() runs asynchronously and throws IllegalStateException after the host
                // state is saved.
                transaction.commit();
            }
        }
        // When autoCommit is false, the caller must commit the returned transaction.
        return transaction;
    }

    /**
     * 隐藏全部已存在的fragments.并返回一个新的<b>transaction</b>事务。
     */
    public static FragmentTransaction hideAll(FragmentManager mFgmtManager, boolean autoCommit) {
        // Starts a fresh transaction that only these hides use.
        return hideAll(mFgmtManager, mFgmtManager.beginTransaction(), autoCommit);
    }

    /**
     * 隐藏全部已存在的fragments.并返回一个新的<b>transaction</b>事务。
     */
    public static FragmentTransaction hideAll(FragmentActivity mActivity, boolean autoCommit) {
        return hideAll(mActivity.getSupportFragmentManager(), autoCommit);
    }
}
