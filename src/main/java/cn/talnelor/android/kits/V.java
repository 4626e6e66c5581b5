/*
 * Static helpers for views. They cover typed lookup by id, switching visibility, dispatching a
 * click, detaching a view from its parent and testing whether a touch point lies inside a view.
 * Lookups cast the found view to whatever type the caller assigns it to, without checking.
 */
package cn.talnelor.android.kits;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.IdRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * {@link View}
 */
public final class V {
    /**
     * The throwing constructor keeps this static-only class from being instantiated.
     */
    private V() {
        throw new RuntimeException("undefinde constructor");
    }

    /**
     * {@link View#findViewById(int)}
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View view, @IdRes int id) {
        // The cast is unchecked. Asking for the wrong type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (V) view.findViewById(id);
    }

    /**
     * {@link Activity#findViewById(int)}
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(Activity view, @IdRes int id) {
        return (V) view.findViewById(id);
    }

    /**
     * 显示一个View
     *
     * @see View#setVisibility(int)
     * @see View#VISIBLE
     */
    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏一个View
     *
     * @see View#setVisibility(int)
     * @see View#INVISIBLE
     */
    public static void hide(View view) {
        // INVISIBLE still reserves the view's layout space, unlike GONE in gone().
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * 隐藏一个View
     *
     * @see View#setVisibility(int)
     * @see View#GONE
     */
    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * 应用一个点击事件
     *
     * @see View.OnClickListener
     */
    public static void click(View view, View.OnClickListener listener) {
        // Without a listener the view's own registered handler runs.
        if (listener == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            view.callOnClick();
        } else if (listener != view) {
            listener.onClick(view);
        }
    }

    /**
     * 从父布局中移除一个View
     *
     * @see View
     * @see ViewGroup
     */
    public static boolean removeFromParent(View view) {
        ViewParent viewParent = view.getParent();

        // A view without a parent is reported as not removed.
        if (null != viewParent) {
            ViewGroup parent = (ViewGroup) viewParent;
            try {
                // The result is true only when removeView finishes without throwing. Any exception
                // it raises is swallowed and reported as false.
                parent.removeView(view);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /**
     * 触摸事件的点是否在View内
     *
     * @see View
     * @see MotionEvent
     */
    public static boolean isTouch(View view, MotionEvent ev) {
        int[] location = new int[2];
        // The view's top-left corner in window coordinates becomes the rectangle's origin; its
        // width and height extend it.
        view.getLocationInWindow(location);

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();

        // For a view at (100, 200) of size 50×40, the rect spans (100, 200) to (150, 240). Point
        // (120, 230) is inside. Point (150, 230) is outside, because Rect.contains excludes the
        // right and bottom edges.
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }
}
