/*
 * Measures the soft-keyboard height on each global layout of the activity's decor view, from
 * activate until unActivate. Each layout asks KeyboardKits for the height, stores it as the
 * current height and notifies every listener. The first positive height seen while nothing is
 * cached is kept in a static cache shared by all instances. It is also persisted to
 * SharedPreferences named after this class, and each new instance reloads it in its constructor.
 * getKeyboardHeight returns that cached value or DEFAULT_HEIGHT.
 */
package cn.talnelor.android.kits.keyboard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.ViewTreeObserver;

import cn.talnelor.android.kits.KeyboardKits;
import cn.talnelor.android.kits.SharedPreferencesKits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 键盘高度处理
 */

public final class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Returned by getKeyboardHeight until a measured height has been cached.
     */
    static final int DEFAULT_HEIGHT = 567;
    static final String KEY_KEYBOARD_HEIGHT = KeyboardHeightHelper.class.getCanonicalName() + ".Key:KeyboardHeight";

    /**
     * -1 means no height is cached. Being static, it is shared by every instance, and each
     * constructor overwrites it with the value on disk.
     */
    private static int cacheHeight = -1;
    private Activity context;
    private SharedPreferences preferences;
    /**
     * Last measured height; -1 before the first layout, which getHeight reports as 0.
     */
    private int height = -1;
    private final List<OnKeyboardHeightChangeListener> mListeners = new ArrayList<>();

    public KeyboardHeightHelper(Activity context) {
        this.context = context;
        preferences = SharedPreferencesKits.getSharedPreferences(this.context, KeyboardHeightHelper.class);
        cacheHeight = loadDisk();
    }

    public static boolean isDefault() {
        return -1 == cacheHeight;
    }

    final int loadDisk() {
        return preferences.getInt(KEY_KEYBOARD_HEIGHT, -1);
    }

    final void saveDisk(int height) {
        // apply() writes asynchronously, but the static cache already holds the value, so reads in
        // this process see it at once.
        preferences.edit().putInt(KEY_KEYBOARD_HEIGHT, height).apply();
    }

    public final int getKeyboardHeight() {
        return -1 == cacheHeight ? DEFAULT_HEIGHT : cacheHeight;
    }

    public final int getHeight() {
        return -1 == height ? 0 : height;
    }

    public final synchronized void notifyKeyboardHeightChange(int height) {
        // 监听器返回true时将其移除
        for (Iterator<OnKeyboardHeightChangeListener> iterator = mListeners.iterator(); iterator.hasNext(); ) {
            // iterator.remove() lets a listener be dropped mid-loop without a
            // ConcurrentModificationException.
            if (iterator.next().onKeyboardHeightChange(height)) iterator.remove();
        }
    }

    public final void activate() {
        ViewTreeObserver observer = context.getWindow().getDecorView().getViewTreeObserver();
        // Each activate should be paired with unActivate, because the observer keeps a reference
        // to this helper and its activity.
        observer.addOnGlobalLayoutListener(this);
    }

    public final void unActivate() {
        ViewTreeObserver observer = context.getWindow().getDecorView().getViewTreeObserver();
        // Below API 16, the older, differently named removal method is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(this);
        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
    }

    public final synchronized void addOnKeyboardHeightChangeListener(OnKeyboardHeightChangeListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is never notified twice per
        // layout.
        int index = mListeners.indexOf(listener);
        if (-1 == index) {
            mListeners.add(listener);
        }
    }

    public final synchronized void removeOnKeyboardHeightChangeListener(OnKeyboardHeightChangeListener listener) {
        int index = mListeners.indexOf(listener);
        if (-1 != index) {
            mListeners.remove(listener);
        }
    }

    public final synchronized void clear() {
        int size = mListeners.size();
        if (size > 0) {
            mListeners.clear();
        }
    }

    public interface OnKeyboardHeightChangeListener {
        boolean onKeyboardHeightChange(int height);
    }

    @Override
    public void onGlobalLayout() {
        int height = KeyboardKits.calcKeyboardHeight(context);
        // Only the first positive height is saved. Layouts reporting 0, then 800, then 750 cache
        // and store 800. height becomes 750, but the cache stays 800.
        if (-1 == cacheHeight && height > 0) {
            cacheHeight = height;
            saveDisk(height);
        }
        this.height = height;
        // Listeners are notified on every layout, even when the height has not changed or is 0.
        notifyKeyboardHeightChange(this.height);
    }
}
