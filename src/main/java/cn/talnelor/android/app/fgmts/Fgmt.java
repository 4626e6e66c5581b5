/*
 * Base support Fragment with the same permission routing as the activity base. waitPermission
 * hands this fragment to PermissionKits as requester and callback, and the final
 * onRequestPermissionsResult forwards every result there. It also declares touch and key hooks
 * that return false.
 */
package cn.talnelor.android.app.fgmts;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.talnelor.android.kits.PermissionKits;

public class Fgmt extends Fragment implements PermissionKits.OnWaitPermissionCallback {

    protected final void waitPermission(int requestCode, String permission) {
        PermissionKits.waitPermission(this, permission, requestCode, this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Final so subclasses cannot bypass PermissionKits; the superclass handling runs before
        // the forwarding.
        PermissionKits.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionExplain(int requestCode, String... permissions) {
    }

    @Override
    public void onPermissionGranted(int requestCode, String... permissions) {
    }

    @Override
    public void onPermissionDenied(int requestCode, String... permissions) {
    }

    /**
     * 触摸事件分发
     *
     * @param motionEvent
     * @return
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Fragment declares none of these three methods, so they run only when something invokes
        // them directly.
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
