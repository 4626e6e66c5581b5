// Stand-in for the ring progress view library (circleprogress DonutProgress), which no registry
// serves. The app sets a max and a progress (play seconds), so this draws a grey ring, a coloured
// arc for progress/max from the top clockwise, and the percentage as centred text.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final float density;

    private float progress;
    private int max = 100;
    private boolean showText = true;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Custom attributes such as donut_progress and donut_max are ignored here, unlike the library,
     * which reads them from the layout; colours and widths are fixed.
     */
    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(0xFFDDDDDD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setColor(0xFF3498DB);
        textPaint.setColor(0xFF3498DB);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Progress above max is kept here and drawn as a full ring, unlike the library, which wraps it
     * with progress % max; negative values become 0.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /** Values below 1 are ignored. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float inset = ringPaint.getStrokeWidth() / 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        box.set(cx - size / 2 + inset, cy - size / 2 + inset, cx + size / 2 - inset, cy + size / 2 - inset);
        float fraction = Math.min(1f, progress / max);
        canvas.drawOval(box, ringPaint);
        canvas.drawArc(box, -90, 360 * fraction, false, arcPaint);
        if (showText) {
            String text = Math.round(fraction * 100) + "%";
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
