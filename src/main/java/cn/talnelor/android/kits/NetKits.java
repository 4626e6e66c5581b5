/*
 * Reports whether the active network is connected or available. The two Context-taking checks
 * fetch the active NetworkInfo through getActiveNetworkInfoCompat and hand it to the matching
 * NetworkInfo check. Those checks treat a null NetworkInfo, meaning no active network, as false.
 * Callers of the Context variants need the ACCESS_NETWORK_STATE permission.
 */
package cn.talnelor.android.kits;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresPermission;

/**
 * 网络信息
 */
public final class NetKits {
    /**
     * The throwing constructor keeps the class from being instantiated; it only holds static
     * helpers.
     */
    private NetKits() {
        throw new RuntimeException("undefinde constructor");
    }

    /**
     * 网络是否已连接
     *
     * @see ConnectivityManager
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isConnected(Context pContext) {
        return checkConnected(getActiveNetworkInfoCompat(pContext));
    }

    /**
     * 网络是否可用
     *
     * @see ConnectivityManager
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isAvailable(Context pContext) {
        return checkAvailable(getActiveNetworkInfoCompat(pContext));
    }

    /**
     * 判断网络是否已连接
     *
     * @see NetworkInfo
     */
    public static boolean checkConnected(NetworkInfo pInfo) {
        // Short-circuit evaluation makes a null NetworkInfo yield false instead of throwing.
        return null != pInfo && pInfo.isConnected();
    }

    /**
     * 判断网络是否可用
     *
     * @see NetworkInfo
     */
    public static boolean checkAvailable(NetworkInfo pInfo) {
        return null != pInfo && pInfo.isAvailable();
    }

    /**
     * 获取在网络信息
     *
     * @see ConnectivityManager
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static NetworkInfo getActiveNetworkInfoCompat(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23 and above, the active Network object is fetched first and then resolved to its
        // NetworkInfo. Older releases use the single getActiveNetworkInfo call instead.
        if (Sdk.exceedEqualTo(Build.VERSION_CODES.M)) {
            return manager.getNetworkInfo(manager.getActiveNetwork());
        } else {
            return manager.getActiveNetworkInfo();
        }
    }
}
