// Stand-in for the zoomable image view library (PhotoView), which no registry serves. The app
// only loads a picture into it and sets a click listener, so this is an AppCompatImageView where a
// single tap clicks and a double tap toggles a plain 2x zoom around the tapped point.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class PhotoView extends AppCompatImageView {

    private static final float ZOOM = 2f;

    private final GestureDetector gestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                performClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean zoomIn = getScaleX() <= 1f;
                if (zoomIn) {
                    setPivotX(e.getX());
                    setPivotY(e.getY());
                }
                float scale = zoomIn ? ZOOM : 1f;
                animate().scaleX(scale).scaleY(scale).setDuration(200).start();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Taps are told apart by the detector, so the plain ImageView click handling is skipped.
        gestures.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
