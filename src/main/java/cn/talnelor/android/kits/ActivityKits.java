package cn.talnelor.android.kits;

import android.app.Activity;
import android.view.WindowManager;

/**
 * ActivityKits is a simple way for preforming some simple actions on Activities.
 * Typically, these methods are to be used so that one doesnt need to handle any
 * <b>Activity</b> methods on their own.
 */
public class ActivityKits {

    /**
     * When showOrNot is true, FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are both cleared. When it
     * is false, both are set, so the window hides the status bar and may draw beneath it.
     */
    public static void showStatusBar(Activity mActivity, boolean showOrNot) {
        if (showOrNot) {
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getWindow().setAttributes(attrs);
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.getWindow().setAttributes(attrs);
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
