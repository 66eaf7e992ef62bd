/*
 * A RectF that also carries the four corners of a turned shape and, for an arrow, the side each
 * line end lies on. The corner points are final and shared, so callers update them with set
 * instead of replacing them. pointsComputed says whether they hold current values; nothing here
 * sets it.
 */
package app.markup.shape;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The frame of an annotation shape: its bounds, its four corners once turned (pointsComputed), and for an arrow
 * which side each end of the line lies on.
 */
public class BoundsRect extends RectF {
    public final PointF topLeft = new PointF();
    public final PointF topRight = new PointF();
    public final PointF bottomRight = new PointF();
    public final PointF bottomLeft = new PointF();
    public boolean pointsComputed;
    /**
     * The owner fields stay null until assigned; they are not derived from the bounds here.
     */
    public ProjectionOwner xStartOwner;
    public ProjectionOwner xEndOwner;
    public RetryOwner yStartOwner;
    public RetryOwner yEndOwner;

    public BoundsRect() {
    }

    public BoundsRect(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    /**
     * Returns a new point on each call, so changing it leaves right and bottom untouched; this is
     * the unturned corner, not bottomRight.
     */
    public PointF bottomRightCorner() {
        return new PointF(right, bottom);
    }

    /** Horizontal side of the frame an end of the line lies on. */
    public enum ProjectionOwner {
        LEFT,
        RIGHT
    }

    /** Vertical side of the frame an end of the line lies on. */
    public enum RetryOwner {
        TOP,
        BOTTOM
    }
}
