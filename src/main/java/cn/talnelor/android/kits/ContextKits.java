/*
 * Wraps PackageManager, InputMethodManager and ActivityManager queries about the current app. Each
 * safeGet method catches NameNotFoundException, prints its stack trace and returns null instead of
 * throwing. The overloads that take no package name, and those that take a component class,
 * resolve against the context's own package. The remaining helpers check the keyboard's input
 * state and foreground status by process name, and return the application context with a fallback.
 */
package cn.talnelor.android.kits;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class ContextKits {

    private ContextKits() {
        throw new RuntimeException("undefinde constructor");
    }

    /**
     * 安全的获取PackageInfo的实例
     */
    public static PackageInfo safeGetPackageInfo(Context mContext, String packageName, int mFlags) {
        try {
            // Flags go straight to PackageManager and decide which optional fields of the result
            // are filled.
            return mContext.getPackageManager().getPackageInfo(packageName, mFlags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static PackageInfo safeGetPackageInfo(Context mContext, int mFlags) {
        return safeGetPackageInfo(mContext, mContext.getPackageName(), mFlags);
    }

    public static ApplicationInfo safeGetApplicationInfo(Context mContext, int flag) {
        ApplicationInfo info = null;
        try {
            // Looks up the context's own package; on NameNotFoundException the initial null is
            // returned.
            info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * 安全的获取ActivityInfo的实例
     */
    public static ActivityInfo safeGetActivityInfo(Activity mContext, int mFlags) {
        try {
            // 获取包管理器
            return mContext.getPackageManager().getActivityInfo(mContext.getComponentName(), mFlags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安全的获取ServiceInfo的实例
     */
    public static ServiceInfo safeGetServiceInfo(Context mContext, Class<? extends Service> mServiceClz, int mFlags) {
        // ComponentName takes the package from the context, so only services declared in this
        // package can be found.
        ComponentName componentName = new ComponentName(mContext, mServiceClz);
        try {
            return mContext.getPackageManager().getServiceInfo(componentName, mFlags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安全的获取ReceiverInfo的实例
     */
    public static ActivityInfo safeGetReceiverInfo(Context mContext, Class<? extends BroadcastReceiver> mReceiverClz, int mFlags) {
        ComponentName componentName = new ComponentName(mContext, mReceiverClz);
        try {
            // PackageManager describes receivers with ActivityInfo, hence this return type.
            return mContext.getPackageManager().getReceiverInfo(componentName, mFlags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过InputMethodManager判断软键盘是否处于活动状态。
     *
     * @param mActivity Context
     * @return 是否处于活动状态
     */
    public static boolean isSoftInputShow(Context mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks InputMethodManager whether any view is currently active in the input method.
        return imm.isActive();
    }


    public static boolean checkAppIsForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // A null process list is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            // Matching is on the exact process name, so a process whose name adds a suffix to the
            // package does not count; the first match with IMPORTANCE_FOREGROUND returns true.
            if (appProcess.processName.equals(packageName)) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkAppIsForeground(Context context) {
        return checkAppIsForeground(context, context.getPackageName());
    }

    /**
     * 获取真实的Application环境.
     */
    public static Context getRealApplicationContext(Context mContext) {
        // If getApplicationContext returns null, the given context itself is returned, so a
        // non-null argument never yields null.
        Context applicationContext = mContext.getApplicationContext();
        if (applicationContext == null) {
            return mContext;
        }
        return applicationContext;
    }

}
