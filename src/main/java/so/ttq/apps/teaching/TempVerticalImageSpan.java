/*
 * An ImageSpan that centres its drawable vertically against the surrounding text instead of
 * sitting it on the baseline. getSize rewrites the line's font metrics so the line reserves room
 * around the drawable's midpoint, and draw shifts the canvas so the drawable sits halfway between
 * the line's top and bottom. The constructors only forward to ImageSpan, so every drawable source
 * ImageSpan accepts still works.
 */
package so.ttq.apps.teaching;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class TempVerticalImageSpan extends ImageSpan {
    public TempVerticalImageSpan(Drawable b) {
        super(b);
    }

    public TempVerticalImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public TempVerticalImageSpan(Drawable b, String source) {
        super(b, source);
    }

    public TempVerticalImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public TempVerticalImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public TempVerticalImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public TempVerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public TempVerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public TempVerticalImageSpan(Bitmap b) {
        super(b);
    }

    public TempVerticalImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public TempVerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public TempVerticalImageSpan(Context context, Bitmap bitmap, int verticalAlignment) {
        super(context, bitmap, verticalAlignment);
    }

    /**
     * Reports the drawable's right bound as the span width. When fm is given, it also sets
     * ascent/top and descent/bottom so the line holds the drawable, split evenly around a band of
     * half the font height.
     */
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: drawable 40 high, font 20 high gives top = 20 - 5 = 15 and bottom = 20 + 5
            // = 25, so ascent is -25 and descent is 15. The reserved height, 40, equals the
            // drawable height up to integer rounding.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // Save and restore keep the translation from leaking into whatever is drawn after this
        // span.
        canvas.save();
        // Uses bounds.bottom as the drawable height, which holds when its bounds start at 0.
        // Example: top 0, bottom 50, drawable 30 high gives transY = 10, leaving 10 px above and
        // below.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
