/*
 * Redraws a fixed freehand Path stretched to fill the current frame and hit-tests it against a
 * list of sample points. The constructor records the path's original bounds. Each drawContent maps
 * those bounds onto the frame with a FILL matrix kept in transform, and strokes a transformed copy
 * so shapePath is never changed. containsPoint reuses that stored matrix, so hits follow the last
 * drawn position. Before the first draw the matrix is identity. Rotation is fixed at 0.
 */
package app.markup.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.markup.annotation.util.geometry.CoroutineUtils;

import java.util.List;

public class PathShape extends RectShape {
    public Path shapePath;
    public List<PointF> hitPoints;
    public final Paint outlinePaint;
    public Matrix transform;
    public final RectF originalBounds;

    public PathShape(Path path, float width, Paint strokePaint, List<PointF> denseMask) {
        super(strokePaint.getColor(), width, 0);
        this.shapePath = path;
        // The copy keeps every setting of the given paint, so drawing uses its style and cap
        // rather than the base strokePaint. The width argument only reaches the base class.
        this.outlinePaint = new Paint(strokePaint);
        this.hitPoints = denseMask;
        this.originalBounds = new RectF();
        // These bounds are the source rectangle for every later mapping, so shapePath must not be
        // changed afterwards.
        this.shapePath.computeBounds(this.originalBounds, true);
        this.transform = new Matrix();
    }

    @Override // app.markup.shape.RectShape, app.markup.shape.BaseShape
    public void drawContent(Canvas canvas, BoundsRect frame, BoundsRect mapFrame) {
        this.transform.reset();
        Path scaledPath = new Path(this.shapePath);
        // FILL scales each axis on its own. Example: original bounds (0,0)-(50,20) and frame
        // (100,100)-(200,160) give scale 2 by 3 plus a shift of (100,100).
        this.transform.setRectToRect(this.originalBounds, new RectF(frame), Matrix.ScaleToFit.FILL);
        scaledPath.transform(this.transform);
        canvas.drawPath(scaledPath, this.outlinePaint);
    }

    @Override // app.markup.shape.RectShape, app.markup.shape.BaseShape
    public boolean containsPoint(PointF endPoint, BoundsRect frame) {
        // A 100x100 box centred on the touch. The result is true as soon as one mapped sample
        // point falls inside, and false for an empty list.
        RectF tiny = new RectF(endPoint.x - 50.0f, endPoint.y - 50.0f, endPoint.x + 50.0f, endPoint.y + 50.0f);
        for (PointF pp : this.hitPoints) {
            float[] coordSrc = {pp.x, pp.y};
            float[] coordDst = new float[2];
            // Sample points are mapped with the matrix from the last drawContent, not with the
            // frame argument.
            this.transform.mapPoints(coordDst, coordSrc);
            if (tiny.contains(coordDst[0], coordDst[1])) {
                return true;
            }
        }
        return false;
    }

    @Override // app.markup.shape.RectShape, app.markup.shape.BaseShape
    public void resizeFrame(BoundsRect frame, BoundsRect startFrame, boolean preserveAspect) {
        // Same rule as the magnifier: under 1 px change copies the frame. Otherwise startFrame is
        // scaled uniformly by the larger of the two size ratios about its centre.
        if (Math.abs(startFrame.width() - frame.width()) < 1.0f && Math.abs(startFrame.height() - frame.height()) < 1.0f) {
            startFrame.set(frame);
            return;
        }
        float startRatio = Math.max(frame.width() / startFrame.width(), frame.height() / startFrame.height());
        Matrix transform = new Matrix();
        transform.postScale(startRatio, startRatio, startFrame.centerX(), startFrame.centerY());
        transform.mapRect(startFrame);
    }

    @Override // app.markup.shape.RectShape, app.markup.shape.BaseShape
    public void drawGuides(Canvas canvas, PointF topL, PointF topR, PointF btmR, PointF btmL) {
        // The four segments outline the quadrilateral through the given corners: top, left, right
        // and bottom edges.
        CoroutineUtils.drawSegment(canvas, topL, topR, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, topL, btmL, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, topR, btmR, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, btmR, btmL, this.guidePaint);
    }
}
