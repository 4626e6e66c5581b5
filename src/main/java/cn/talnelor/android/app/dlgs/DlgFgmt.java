/*
 * Dialog fragment that sizes and positions its dialog window from stored width, height and
 * gravity, and routes permissions through PermissionKits as Aty does. onCreateDialog registers the
 * fragment as the dialog's show listener. On the first show, onShow removes that listener, lets
 * initArgs write the fields into the window's LayoutParams, and applies them. The setters must
 * therefore be called before the dialog first shows.
 */
package cn.talnelor.android.app.dlgs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.talnelor.android.kits.PermissionKits;

public class DlgFgmt extends DialogFragment implements
        PermissionKits.OnWaitPermissionCallback, DialogInterface.OnShowListener {

    /**
     * Defaults written to the window unchanged when no setter is called; WRAP_CONTENT lets the
     * window fit its content.
     */
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;
    /**
     * Copied straight into LayoutParams.gravity, so it takes Gravity flag values.
     */
    private int gravity;

    protected final void waitPermission(int requestCode, String permission) {
        PermissionKits.waitPermission(this, permission, requestCode, this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Final so the forwarding to PermissionKits cannot be dropped; the superclass handling
        // runs first.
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

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Layout changes wait for the show callback instead of happening while the dialog is being
        // built.
        dialog.setOnShowListener(this);
        return dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Dialog dialog = getDialog();
        // No dialog is attached to the fragment, so there is no window to adjust.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams values = window.getAttributes();
        // Removing the listener limits the adjustment to the first show; showing the same dialog
        // again leaves the window as it is.
        dialog.setOnShowListener(null);
        initArgs(dialog, window, values);
        // Edits to the params object take effect on the window only once they are set back.
        window.setAttributes(values);
    }

    /**
     * Width and height default to WRAP_CONTENT and gravity to 0, and are written as they are if no
     * setter was called.
     * Override this to change other window attributes before they are applied.
     */
    protected void initArgs(Dialog dialog, Window window, WindowManager.LayoutParams values) {
        values.height = getHeight();
        values.width = getWidth();
        values.gravity = getGravity();
    }

    /**
     * Read only once, in onShow, so a change made after the first show does nothing.
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getGravity() {
        return this.gravity;
    }


    /**
     * DialogFragment has no such methods, so these false-returning hooks run only when something
     * calls them directly.
     */
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public boolean onKeyDown(int keyCode, MotionEvent motionEvent) {
        return false;
    }

    public boolean onKeyUp(int keyCode, MotionEvent motionEvent) {
        return false;
    }
}
