/*
 * Runs a single runtime-permission request from an Activity or a support Fragment. waitPermission
 * first checks whether the permission is granted. If it is, it reports success at once. If the
 * system says a rationale should be shown, it only calls onPermissionExplain and requests nothing,
 * so the caller must later call requestPermission itself. In the remaining case it asks the system
 * directly. The system's answer reaches the host's onRequestPermissionsResult, which must forward
 * it to this class's onRequestPermissionsResult with the same callback. The requestCode passed in
 * is what links a request to its result.
 */
package cn.talnelor.android.kits;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 权限
 */

public final class PermissionKits {

    /**
     * 是否安全的权限
     */
    public static boolean isSafetyPremission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * 在Fragment中申请权限
     */
    public static void waitPermission(Fragment fragment, String permission, int requestCode,
                                      OnWaitPermissionCallback callback) {
        Context context = fragment.getContext();
        if (!isSafetyPremission(context, permission)) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {

                if (null != callback) {
                    // The explain branch only notifies the callback. The permission stays
                    // unrequested until the caller invokes requestPermission.
                    callback.onPermissionExplain(requestCode, permission);
                }
            } else {
                requestPermission(fragment, requestCode, permission);
            }
        } else {
            if (null != callback) {
                // The immediate grant passes only the requestCode, so the callback's permission
                // array is empty here. The result path, by contrast, passes the requested names.
                callback.onPermissionGranted(requestCode);
            }
        }
    }

    /**
     * 在Activity中申请权限
     */
    public static void waitPermission(Activity context, String permission, int requestCode,
                                      OnWaitPermissionCallback callback) {
        if (!isSafetyPremission(context, permission)) {
            // Same decision tree as the Fragment overload, but the rationale check goes through
            // ActivityCompat instead of the Fragment.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                if (null != callback) {
                    callback.onPermissionExplain(requestCode, permission);
                }
            } else {
                requestPermission(context, requestCode, permission);
            }
        } else {
            if (null != callback) {
                callback.onPermissionGranted(requestCode);
            }
        }
    }

    /**
     * 在Activity中申请权限
     */
    public static void requestPermission(Activity activity, int requestCode, String... permission) {
        ActivityCompat.requestPermissions(activity, permission, requestCode);
    }

    /**
     * 在Fragment中申请权限
     */
    public static void requestPermission(Fragment fragment, int requestCode, String... permission) {
        // Requesting through the Fragment sends the result to the Fragment's own
        // onRequestPermissionsResult instead of the Activity's.
        fragment.requestPermissions(permission, requestCode);
    }

    /**
     * 在{@link Activity#onRequestPermissionsResult(int, String[], int[])}和{@link Fragment#onRequestPermissionsResult(int, String[], int[])}方法中调用
     */
    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String permissions[],
                                                  @NonNull int[] grantResults,
                                                  OnWaitPermissionCallback callback) {
        if (null != callback) {
            // 请求被取消时结果数组为空
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                callback.onPermissionGranted(requestCode, permissions);
            } else {
                callback.onPermissionDenied(requestCode, permissions);
            }
        }
    }

    /**
     * Receives the three outcomes of the flow. onPermissionExplain means nothing was requested
     * yet. onPermissionGranted and onPermissionDenied carry the requestCode of the matching
     * request.
     */
    public interface OnWaitPermissionCallback {

        void onPermissionExplain(int requestCode, String... permission);

        void onPermissionGranted(int requestCode, String... permission);

        void onPermissionDenied(int requestCode, String... permission);
    }
}
