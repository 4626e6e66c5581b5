/*
 * Opens SharedPreferences files by name. The name can be given as a string resource id, a plain
 * string or a class. Every overload funnels into Context.getSharedPreferences, and the mode
 * defaults to MODE_PRIVATE. Class-based names drop the app's package prefix. getPreferences names
 * the file after the runtime class of the Context passed in.
 */
package cn.talnelor.android.kits;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences
 */
public final class SharedPreferencesKits {
    /**
     * The throwing constructor keeps this static-only class from being instantiated.
     */
    private SharedPreferencesKits() {
        throw new RuntimeException("undefinde constructor");
    }

    public static SharedPreferences getSharedPreferences(Context context, int name, int mode) {
        // Here the int name is a string resource id, resolved to the file name through getString.
        return getSharedPreferences(context, context.getString(name), mode);
    }

    public static SharedPreferences getSharePreferences(Context context, int name) {
        return getSharedPreferences(context, name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getSharedPreferences(context, name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, Class<?> clazz, int mode) {
        return getSharedPreferences(context, loadLocalClassName(context.getPackageName(), clazz.getName()), mode);
    }

    public static SharedPreferences getSharedPreferences(Context context, Class<?> clazz) {
        return getSharedPreferences(context, clazz, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context, int mode) {
        // The runtime class is used, so each Activity subclass gets its own file.
        return getSharedPreferences(context, context.getClass(), mode);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPreferences(context, Context.MODE_PRIVATE);
    }

    /**
     * For package "com.app", "com.app.ui.Main" becomes "ui.Main". "com.application.X" is kept
     * whole because the character after the prefix is 'o', not '.'. A class name equal to the
     * package is also kept, because of the length check.
     */
    static String loadLocalClassName(String prePackage, String className) {
        int PackageNameLen = prePackage.length();
        if (className.startsWith(prePackage)
                && className.length() > PackageNameLen
                && className.charAt(PackageNameLen) == '.') {
            return className.substring(PackageNameLen + 1);
        }
        return className;
    }
}
