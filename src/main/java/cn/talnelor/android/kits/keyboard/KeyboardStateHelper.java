/*
 * Tracks whether the soft keyboard is open by watching global layouts of the activity's decor
 * view, from activate until unActivate. Each layout asks KeyboardKits for the keyboard height: a
 * positive height counts as open, anything else as closed. Listeners are notified only when the
 * state flips. Because the state starts closed, a keyboard that is already closed produces no
 * event.
 */
package cn.talnelor.android.kits.keyboard;

import android.app.Activity;
import android.os.Build;
import android.view.ViewTreeObserver;

import cn.talnelor.android.kits.KeyboardKits;

import java.util.ArrayList;
import java.util.List;

/**
 * 键盘状态处理
 */

public final class KeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    /**
     * Starts as closed. It changes only inside onGlobalLayout, on a transition.
     */
    private int state = STATE_CLOSE;
    private Activity context;
    private final List<OnKeyboardStateChangeListener> mListeners = new ArrayList<>();

    public KeyboardStateHelper(Activity context) {
        this.context = context;
    }

    public final void activate() {
        ViewTreeObserver observer = context.getWindow().getDecorView().getViewTreeObserver();
        // Pair with unActivate, because the observer keeps this helper and its activity
        // referenced.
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

    public final int getState() {
        return state;
    }

    public final boolean isKeyboardOpen() {
        return STATE_OPEN == state;
    }

    public final synchronized void addOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
        // Duplicates, judged by equals, are ignored, so each listener hears a transition once.
        int index = mListeners.indexOf(listener);
        if (-1 == index) {
            mListeners.add(listener);
        }
    }

    public final synchronized void removeOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
        int index = mListeners.indexOf(listener);
        if (-1 != index) {
            mListeners.remove(listener);
        }
    }

    public final synchronized void clear() {
        if (mListeners.size() != 0) {
            mListeners.clear();
        }
    }

    final synchronized void notifyKeyboardStateChange(int state) {
        // Listeners run in the order they were added.
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onKeyboardStateChange(state);
        }
    }

    public interface OnKeyboardStateChangeListener {
        void onKeyboardStateChange(int state);
    }

    @Override
    public void onGlobalLayout() {
        int keyboardHeight = KeyboardKits.calcKeyboardHeight(context);
        // With heights 0, 0, 700, 650, 0 across layouts, only the 700 (open) and the final 0
        // (closed) produce notifications. Repeated layouts in the same state are ignored.
        if (keyboardHeight <= 0 && isKeyboardOpen()) {
            state = STATE_CLOSE;
            notifyKeyboardStateChange(state);
        } else if (keyboardHeight > 0 && !isKeyboardOpen()) {
            state = STATE_OPEN;
            notifyKeyboardStateChange(state);
        }
    }
}
