package cn.talnelor.android.kits;

import android.os.Build;

/**
 * SDK
 */
public final class Sdk {

    /**
     * SDK version
     */
    public static int verInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * SDK version compare to {@code version}
     */
    public static boolean exceed(int version) {
        // Strictly greater: on API 23, exceed(23) is false while exceedEqualTo(23) is true.
        return verInt() > version;
    }

    /**
     * SDK version compare to {@code version}
     */
    public static boolean exceedEqualTo(int version) {
        return verInt() >= version;
    }

    /**
     * SDK version compare to {@code version}
     */
    public static boolean less(int version) {
        // Strictly less: on API 23, less(23) is false while lessEqualTo(23) is true.
        return verInt() < version;
    }

    /**
     * SDK version compare to {@code version}
     */
    public static boolean lessEqualTo(int version) {
        return verInt() <= version;
    }
}
