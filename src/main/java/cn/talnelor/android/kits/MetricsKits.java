/*
 * Reads screen and window sizes and converts between dp and px. The screen width and height come
 * from a fresh DisplayMetrics, filled from the default display on every call. The window height
 * comes from a view's visible display frame. Both conversions scale by the density from the given
 * Resources and round to the nearest whole number.
 */
package cn.talnelor.android.kits;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class MetricsKits {

    /**
     * 获取{@link DisplayMetrics}
     *
     * @see DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A new DisplayMetrics is created and filled on each call, so callers get a snapshot and
        // never share one object.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取Window可展开的高度
     */
    public static int getDisplayHeight(View view) {
        // The bottom edge of the visible frame is used as the height, so any part of the window
        // hidden below that edge is left out.
        Rect rect = getDisplayRect(view);
        return rect.bottom;
    }

    /**
     * 获取{@link Rect}
     *
     * @see Rect
     */
    public static Rect getDisplayRect(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * dp转px
     */
    public static int dpTopx(Resources resources, float dp) {
        // For density 2.75 and 10 dp, 10 * 2.75 + 0.5 = 28.0, which the cast turns into 28 px;
        // adding 0.5 before the cast rounds positive values to the nearest integer.
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * px转dp
     */
    public static int pxTodp(Resources resources, float px) {
        final float scale = resources.getDisplayMetrics().density;
        // For density 2.75 and 28 px, 28 / 2.75 + 0.5 ≈ 10.68, which the cast truncates to 10 dp.
        return (int) (px / scale + 0.5f);
    }
}
