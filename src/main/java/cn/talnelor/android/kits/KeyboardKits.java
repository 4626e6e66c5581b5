/*
 * Shows, hides and measures the soft keyboard through InputMethodManager. It also offers a
 * touch-dispatch helper to stand in for an Activity's dispatchTouchEvent. On ACTION_DOWN that
 * helper asks isShouldHideInput whether the tap lies outside the focused view, hiding the keyboard
 * and clearing focus if so. It then dispatches the event to the window and to the activity.
 */
package cn.talnelor.android.kits;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * kits of keyboard
 */

public class KeyboardKits {

    private KeyboardKits() {
        throw new RuntimeException("undefind");
    }

    /**
     * 判断点击位置是否在当前View区域以外，是则需要隐藏软键盘.
     */
    public static boolean isShouldHideInput(View v, MotionEvent ev) {
        // With no focused view there is nothing to hide from, so false is returned.
        if (v != null) {
            int[] location = {0, 0};
            // Bounds are in window coordinates, so the event must be in the same space. The checks
            // are strict, so a tap exactly on an edge counts as outside. Example: a view at left
            // 0, top 100, sized 200 by 50, contains (10, 120) but not (10, 150).
            v.getLocationInWindow(location);

            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点住的是输入框的区域
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 点击当前View区域以外的区域进行收起键盘
     */
    public static boolean onTouchCurrentViewExceptHideKey(Activity act, MotionEvent event) {
        // Only ACTION_DOWN can hide the keyboard. Every action then goes to the window as the
        // activity's own dispatch would, without re-entering the activity's dispatchTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = act.getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns true only for a
                    // non-null view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
            act.onUserInteraction();
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (act.getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Reached when no view in the window consumed the event, so the activity's own handler
        // gets it last.
        return act.onTouchEvent(event);
    }

    /**
     * 设置软键盘隐藏
     */
    public static void hideSoftInput(Context mContext, View v) {
        if (v == null) return;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen; forceHideSoftInput
        // passes 0, which hides it either way.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 强制隐藏键盘.
     */
    public static void forceHideSoftInput(Context mContext, IBinder windowToken) {
        if (windowToken == null) return;
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * 显示键盘并请求焦点.
     */
    public static void showSoftInput(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This differs from forceShowSoftInput only in passing no flags instead of SHOW_FORCED.
        imm.showSoftInput(v, 0);
        v.requestFocus();
    }

    /**
     * 强制显示键盘并请求焦点.
     */
    public static void forceShowSoftInput(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        v.requestFocus();
    }

    /**
     * 计算软键盘高度.
     */
    public static int calcKeyboardHeight(Activity mActivity) {
        View realScreenView = mActivity.getWindow().getDecorView().getRootView();
        int displayHeight = MetricsKits.getDisplayHeight(realScreenView);
        int screenHeight = MetricsKits.getScreenHeight(mActivity);

        // The gap between the screen height and the root view's display height, both taken from
        // MetricsKits, is returned as the keyboard height; it is 0 when they are equal.
        return screenHeight - displayHeight;
    }

}
