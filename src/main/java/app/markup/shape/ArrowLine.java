/*
 * Draws a straight line between two mutable points and, when arrowStyle is "arrow", adds a
 * two-stroke head at the end point. fitFrame turns the points into frame edges and records, for
 * each axis, which edge each point came from. drawContent reads those owner tags to write the
 * possibly moved edges back into the points, then builds and strokes the path. Hit testing builds
 * a four-sided band around the segment and tests the touch against a Region. Handles sit on the
 * two points, and resizing only copies the frame.
 */
package app.markup.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import androidx.annotation.ColorInt;

import app.markup.annotation.util.geometry.CoroutineUtils;

public class ArrowLine extends BaseShape {
    /**
     * Stroke width and color match the base strokePaint, but this paint has no round cap. It is
     * the paint used for drawing the line and for coloring the handles.
     */
    public final Paint linePaint;
    public PointF startPoint;
    public PointF endPoint;
    /**
     * Only the exact string "arrow" adds the head in buildPath. Null or any other value draws a
     * bare line.
     */
    public String arrowStyle;
    public float lineAngle;

    public ArrowLine(PointF startPoint, PointF endPoint, @ColorInt int color, float width) {
        super(color, width);
        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setColor(color);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(width);
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    @Override // app.markup.shape.BaseShape
    public void resizeFrame(BoundsRect frame, BoundsRect startFrame, boolean preserveAspect) {
        // preserveAspect is ignored. The line stretches because drawContent maps the frame edges
        // back onto the points through the owner tags that fitFrame set.
        startFrame.set(frame);
    }

    /**
     * Example: start (10,50) and end (40,20) give left 10, right 40, xStartOwner LEFT, then top
     * 20, bottom 50, yStartOwner BOTTOM and yEndOwner TOP. On equal coordinates the else branch
     * runs, so the start point owns RIGHT or BOTTOM.
     */
    public final void fitFrame(BoundsRect targetFrame) {
        if (this.startPoint.x < this.endPoint.x) {
            targetFrame.left = this.startPoint.x;
            targetFrame.right = this.endPoint.x;
            targetFrame.xStartOwner = BoundsRect.ProjectionOwner.LEFT;
            targetFrame.xEndOwner = BoundsRect.ProjectionOwner.RIGHT;
        } else {
            targetFrame.right = this.startPoint.x;
            targetFrame.left = this.endPoint.x;
            targetFrame.xStartOwner = BoundsRect.ProjectionOwner.RIGHT;
            targetFrame.xEndOwner = BoundsRect.ProjectionOwner.LEFT;
        }
        if (this.startPoint.y < this.endPoint.y) {
            targetFrame.top = this.startPoint.y;
            targetFrame.bottom = this.endPoint.y;
            targetFrame.yStartOwner = BoundsRect.RetryOwner.TOP;
            targetFrame.yEndOwner = BoundsRect.RetryOwner.BOTTOM;
            // The return skips the swapped assignments below, which would otherwise overwrite the
            // vertical edges and owners.
            return;
        }
        targetFrame.bottom = this.startPoint.y;
        targetFrame.top = this.endPoint.y;
        targetFrame.yStartOwner = BoundsRect.RetryOwner.BOTTOM;
        targetFrame.yEndOwner = BoundsRect.RetryOwner.TOP;
    }

    @Override // app.markup.shape.BaseShape
    public void drawContent(Canvas canvas, BoundsRect frame, BoundsRect mapFrame) {
        // Owner tags must already be set by fitFrame. If a tag is neither value, that coordinate
        // keeps its previous value. These writes change the same PointF objects that layoutHandles
        // gives to the handles.
        if (frame.xStartOwner == BoundsRect.ProjectionOwner.RIGHT) {
            this.startPoint.x = frame.right;
        } else if (frame.xStartOwner == BoundsRect.ProjectionOwner.LEFT) {
            this.startPoint.x = frame.left;
        }
        if (frame.yStartOwner == BoundsRect.RetryOwner.TOP) {
            this.startPoint.y = frame.top;
        } else if (frame.yStartOwner == BoundsRect.RetryOwner.BOTTOM) {
            this.startPoint.y = frame.bottom;
        }
        if (frame.xEndOwner == BoundsRect.ProjectionOwner.RIGHT) {
            this.endPoint.x = frame.right;
        } else if (frame.xEndOwner == BoundsRect.ProjectionOwner.LEFT) {
            this.endPoint.x = frame.left;
        }
        if (frame.yEndOwner == BoundsRect.RetryOwner.TOP) {
            this.endPoint.y = frame.top;
        } else if (frame.yEndOwner == BoundsRect.RetryOwner.BOTTOM) {
            this.endPoint.y = frame.bottom;
        }
        // The path is built only after the points are updated, because buildPath reads the points
        // and not the frame.
        Path path = buildPath(frame);
        canvas.drawPath(path, this.linePaint);
    }

    @Override // app.markup.shape.BaseShape
    public void drawGuides(Canvas canvas, PointF topL, PointF topR, PointF btmR, PointF btmL) {
    }

    @Override // app.markup.shape.BaseShape
    public boolean containsPoint(PointF endPoint, BoundsRect tmpFrame) {
        // This overwrites the caller's tmpFrame with the line's current bounds and owner tags. The
        // parameter endPoint is the touch; the segment uses this.endPoint and this.startPoint.
        fitFrame(tmpFrame);
        // Hit area is a band 60 px wide on each side of the line
        float angle = CoroutineUtils.angleBetween(this.endPoint.x, this.endPoint.y, this.startPoint.x, this.startPoint.y);
        // Each corner is computed by CoroutineUtils.pointAt from a 60 offset and the line angle
        // plus 90 or 270, taken at each end of the segment.
        PointF topL = CoroutineUtils.pointAt(60.0f, angle + 90.0f, this.startPoint);
        PointF btmL = CoroutineUtils.pointAt(60.0f, angle + 270.0f, this.startPoint);
        PointF btmR = CoroutineUtils.pointAt(60.0f, angle + 270.0f, this.endPoint);
        PointF topR = CoroutineUtils.pointAt(60.0f, angle + 90.0f, this.endPoint);
        Region region = new Region();
        RectF bounds = new RectF();
        Path path = new Path();
        path.moveTo(topL.x, topL.y);
        path.lineTo(btmL.x, btmL.y);
        path.lineTo(btmR.x, btmR.y);
        path.lineTo(topR.x, topR.y);
        path.close();
        path.computeBounds(bounds, true);
        // Region.setPath needs a clip region, so the path's bounds, truncated to int, are used.
        // The touch coordinates are also truncated before the test.
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) endPoint.x, (int) endPoint.y);
    }

    @Override // app.markup.shape.BaseShape
    public void layoutHandles(Canvas canvas, BoundsRect frame, Handle[] handles) {
        int holderColor = this.linePaint.getColor();
        // Handles receive the point objects themselves, not copies. Only the first two entries are
        // used, so the array needs at least two.
        handles[0].position = this.startPoint;
        handles[1].position = this.endPoint;
        for (int i = 0; i < 2; i++) {
            handles[i].color = holderColor;
            handles[i].draw(canvas);
        }
    }

    @Override // app.markup.shape.BaseShape
    public void translateFrame(BoundsRect frame, BoundsRect startFrame, int dragDistanceX, int dragDistanceY) {
        // Edges are shifted from startFrame, not accumulated on frame, so each call applies the
        // total drag so far. The owner tags are left as they are.
        frame.left = startFrame.left + dragDistanceX;
        frame.top = startFrame.top + dragDistanceY;
        frame.right = startFrame.right + dragDistanceX;
        frame.bottom = startFrame.bottom + dragDistanceY;
    }

    @Override // app.markup.shape.BaseShape
    public Path buildPath(BoundsRect frame) {
        Path path = new Path();
        float angle = CoroutineUtils.angleBetween(this.endPoint.x, this.endPoint.y, this.startPoint.x, this.startPoint.y);
        // The two head points come from pointAt with length 60 at the line angle plus 225 and plus
        // 135, measured from the end point.
        PointF leftPoint = CoroutineUtils.pointAt(60.0f, 225.0f + angle, this.endPoint);
        PointF rightPoint = CoroutineUtils.pointAt(60.0f, 135.0f + angle, this.endPoint);
        path.moveTo(this.startPoint.x, this.startPoint.y);
        // The shaft ends one pixel right of and below the end point, while the head strokes meet
        // exactly at the end point.
        path.lineTo(this.endPoint.x + 1.0f, this.endPoint.y + 1.0f);
        if ("arrow".equals(this.arrowStyle)) {
            path.moveTo(leftPoint.x, leftPoint.y);
            path.lineTo(this.endPoint.x, this.endPoint.y);
            path.lineTo(rightPoint.x, rightPoint.y);
        }
        return path;
    }
}
