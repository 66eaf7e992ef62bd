/*
 * Abstract base for annotation shapes. It creates an anti-aliased, round-capped stroke paint and a
 * guide paint, and declares the drawing, hit-testing, handle-layout, resize and move operations
 * each subclass supplies. Frames are never stored here; every operation receives BoundsRect
 * arguments from the caller.
 */
package app.markup.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import java.io.Serializable;

public abstract class BaseShape implements Serializable {
    public final Paint guidePaint;
    public Paint strokePaint;
    /**
     * ImageShape and MagnifierShape set this to true in their constructors.
     */
    public boolean keepAspect = false;

    public abstract boolean containsPoint(PointF pointf, BoundsRect boundsRect);

    public abstract Path buildPath(BoundsRect boundsRect);

    public abstract void drawContent(Canvas canvas, BoundsRect boundsRect, BoundsRect boundsRect2);

    public abstract void drawGuides(Canvas canvas, PointF pointF, PointF pointF2, PointF pointF3, PointF pointF4);

    public abstract void layoutHandles(Canvas canvas, BoundsRect boundsRect, Handle[] handleArr);

    public abstract void resizeFrame(BoundsRect frame, BoundsRect startFrame, boolean preserveAspect);

    public abstract void translateFrame(BoundsRect frame, BoundsRect startFrame, int dragDistanceX, int dragDistanceY);

    public BaseShape(@ColorInt int color, float width) {
        // The stroke paint takes the given color and width, a STROKE style and a ROUND cap.
        // BitmapShape passes width 0.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint = paint;
        paint.setColor(color);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(width);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.guidePaint = paint2;
        // The guide paint only gets a color; its style stays the Paint default.
        paint2.setColor(Integer.MIN_VALUE);
    }
}
