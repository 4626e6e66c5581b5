// Stand-in for the swipe-to-reveal row layout (com.daimajia.swipe), which no registry serves.
// Written from the app's use: a FrameLayout whose last child (the surface) slides sideways to
// reveal its first child (the bottom view), by dragging or by open()/close()/toggle(). The bottom
// view is revealed on the side of its layout_gravity (left, or right by default).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public enum Status {
        Close, Middle, Open
    }

    /**
     * Only three callbacks here; the library's SwipeListener also declares onStartClose, onUpdate
     * and onHandRelease, and this layout never calls those.
     */
    public interface SwipeListener {
        /** The surface starts moving away from the closed position. */
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private static final long ANIM_MS = 200;

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private Status status = Status.Close;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downX, downY, startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set reaches FrameLayout only: the library's own attributes such as drag_edge
     * and show_mode are not read, and the side of the bottom view comes from its layout_gravity
     * instead.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener l) {
        listeners.add(l);
    }

    public void removeSwipeListener(SwipeListener l) {
        listeners.remove(l);
    }

    public Status getOpenStatus() {
        return status;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        settle(true, smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        settle(false, smooth);
    }

    public void toggle() {
        settle(status != Status.Open, true);
    }

    // ---- geometry -------------------------------------------------------------------------

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View bottom() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /** Surface translation when fully open: negative when the bottom view sits on the right. */
    private float openOffset() {
        View b = bottom();
        if (b == null) return 0;
        int gravity = ((LayoutParams) b.getLayoutParams()).gravity;
        boolean left = gravity != LayoutParams.UNSPECIFIED_GRAVITY
                && (Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
        return left ? b.getWidth() : -b.getWidth();
    }

    private void setOffset(float x) {
        float open = openOffset();
        x = Math.max(Math.min(0, open), Math.min(Math.max(0, open), x));
        surface().setTranslationX(x);
        bottom().setVisibility(x != 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // open(false) before the first layout does not know the bottom width yet; apply it now.
        if (surface() != null && bottom() != null && status != Status.Middle) {
            setOffset(status == Status.Open ? openOffset() : 0);
        }
    }

    private void settle(final boolean open, boolean smooth) {
        View s = surface();
        if (s == null || bottom() == null) {
            finish(open);
            return;
        }
        s.animate().cancel();
        if (open && status == Status.Close) {
            for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
        }
        float to = open ? openOffset() : 0;
        if (smooth && isAttachedToWindow() && to != s.getTranslationX()) {
            status = Status.Middle;
            bottom().setVisibility(VISIBLE);
            s.animate().translationX(to).setDuration(ANIM_MS).withEndAction(() -> {
                setOffset(open ? openOffset() : 0);
                finish(open);
            }).start();
        } else {
            setOffset(to);
            finish(open);
        }
    }

    private void finish(boolean open) {
        Status target = open ? Status.Open : Status.Close;
        if (status == target) return;
        status = target;
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (open) l.onOpen(this);
            else l.onClose(this);
        }
    }

    // ---- touch ----------------------------------------------------------------------------

    private boolean canSwipe() {
        return swipeEnabled && surface() != null && bottom() != null;
    }

    private boolean onSurface(MotionEvent ev) {
        View s = surface();
        float x = ev.getX() - s.getTranslationX();
        return x >= s.getLeft() && x < s.getRight() && ev.getY() >= s.getTop() && ev.getY() < s.getBottom();
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    /** Starts a drag once the finger has moved sideways past the touch slop. */
    private boolean checkDrag(MotionEvent ev) {
        if (dragging) return true;
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            downX = ev.getX();
            surface().animate().cancel();
            startOffset = surface().getTranslationX();
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            if (status == Status.Close) {
                for (SwipeListener l : new ArrayList<>(listeners)) l.onStartOpen(this);
            }
            status = Status.Middle;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canSwipe()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Here a tap on the surface of an open row always closes it, whereas the library
                // does that only when clickToClose is set, which is off by default.
                down(ev);
                // A tap on the surface of an open row closes it instead of clicking through.
                return status == Status.Open && onSurface(ev);
            case MotionEvent.ACTION_MOVE:
                return checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkDrag(ev)) setOffset(startOffset + ev.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    float open = openOffset();
                    float fraction = open == 0 ? 0 : surface().getTranslationX() / open;
                    boolean towardOpen = (ev.getX() - downX) * open > 0;
                    // Only the position at release decides here: moving toward open, the row opens
                    // past 25% of the open width, otherwise only past 75%. The library also lets a
                    // fast fling decide the direction, which this stub does not do.
                    settle(towardOpen ? fraction > 0.25f : fraction > 0.75f, true);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (status == Status.Open) close();
                    else performClick();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
