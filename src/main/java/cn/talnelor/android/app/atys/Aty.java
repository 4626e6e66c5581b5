/*
 * Base activity that sends runtime permission requests and their results through PermissionKits.
 * It passes itself both as the requester and as the OnWaitPermissionCallback. Its explain, granted
 * and denied hooks are empty, for subclasses to override.
 */
package cn.talnelor.android.app.atys;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import cn.talnelor.android.kits.PermissionKits;

/**
 * Activity基类
 */
public class Aty extends AppCompatActivity implements PermissionKits.OnWaitPermissionCallback {

    protected final void waitPermission(int requestCode, String permission) {
        PermissionKits.waitPermission(this, permission, requestCode, this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Final, so subclasses cannot skip the hand-off to PermissionKits; the base class still
        // handles the result first.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
}
