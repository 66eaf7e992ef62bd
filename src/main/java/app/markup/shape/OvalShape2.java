/*
 * Variant of RectShape that outlines an ellipse inside the frame instead of a rectangle.
 * RectShape.buildPath calls rebuildPath. For rotation 0 or 180 it uses addOval on the frame edges.
 * Otherwise it joins the midpoints of the four corner-to-corner edges with four cubic curves.
 * Their control points lie halfway between each midpoint and the nearer corner. It also draws a
 * rectangle guide through the given corner points.
 */
package app.markup.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.ColorInt;

import app.markup.annotation.util.geometry.CoroutineUtils;

public class OvalShape2 extends RectShape {
    public OvalShape2(@ColorInt int color, float width, int rotationType) {
        super(color, width, rotationType);
    }

    @Override // app.markup.shape.RectShape
    public void rebuildPath(BoundsRect frame) {
        this.path.reset();
        // Rotation 90 is not in this test, so it takes the curve branch. That branch reads
        // frame.topLeft through bottomLeft, which RectShape.buildPath fills only when isRotated()
        // is true.
        if (this.rotation == 0 || this.rotation == 180) {
            this.path.addOval(frame, Path.Direction.CW);
            return;
        }
        // Rotated: approximate the ellipse with four cubic curves through the edge midpoints
        PointF midTL_Top = CoroutineUtils.midpoint(frame.topLeft, frame.topRight);
        PointF midTL_Left = CoroutineUtils.midpoint(frame.topLeft, midTL_Top);
        PointF midTR_Top = CoroutineUtils.midpoint(frame.topRight, midTL_Top);
        PointF midTR_Right = CoroutineUtils.midpoint(frame.topRight, frame.bottomRight);
        PointF midBR_Right = CoroutineUtils.midpoint(frame.topRight, midTR_Right);
        PointF midBR_Buttom = CoroutineUtils.midpoint(frame.bottomRight, midTR_Right);
        PointF midBR_Buttom2 = CoroutineUtils.midpoint(frame.bottomRight, frame.bottomLeft);
        PointF midBL_Buttom = CoroutineUtils.midpoint(frame.bottomRight, midBR_Buttom2);
        PointF midBL_Left = CoroutineUtils.midpoint(frame.bottomLeft, midBR_Buttom2);
        PointF midTL_Left2 = CoroutineUtils.midpoint(frame.bottomLeft, frame.topLeft);
        PointF midTL_Top2 = CoroutineUtils.midpoint(frame.bottomLeft, midTL_Left2);
        PointF midTL_Left3 = CoroutineUtils.midpoint(frame.topLeft, midTL_Left2);
        this.path.moveTo(midTL_Top.x, midTL_Top.y);
        this.path.cubicTo(midTR_Top.x, midTR_Top.y, midBR_Right.x, midBR_Right.y, midTR_Right.x, midTR_Right.y);
        this.path.cubicTo(midBR_Buttom.x, midBR_Buttom.y, midBL_Buttom.x, midBL_Buttom.y, midBR_Buttom2.x, midBR_Buttom2.y);
        this.path.cubicTo(midBL_Left.x, midBL_Left.y, midTL_Top2.x, midTL_Top2.y, midTL_Left2.x, midTL_Left2.y);
        this.path.cubicTo(midTL_Left3.x, midTL_Left3.y, midTL_Left.x, midTL_Left.y, midTL_Top.x, midTL_Top.y);
        this.path.close();
    }

    @Override // app.markup.shape.RectShape
    public void drawGuides(Canvas canvas, PointF topL, PointF topR, PointF btmR, PointF btmL) {
        CoroutineUtils.drawSegment(canvas, topL, topR, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, topL, btmL, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, topR, btmR, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, btmR, btmL, this.guidePaint);
    }

    @Override // app.markup.shape.RectShape
    public void drawPathShape(Canvas canvas, BoundsRect frame) {
        // buildPath returns the shared path field, rebuilt on this call and stroked with the base
        // strokePaint.
        Path path = buildPath(frame);
        canvas.drawPath(path, this.strokePaint);
    }
}
