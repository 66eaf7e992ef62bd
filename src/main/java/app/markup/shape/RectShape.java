/*
 * Rectangle shape that may be rotated by an integer angle about the frame's centre, and the base
 * for OvalShape2 and PathShape. When isRotated() is true, the frame's corner points hold the
 * rotated corners. They are computed once from the edge values and marked by pointsComputed. Hit
 * testing, handles and path building then read those corners instead of the edges. buildPath fills
 * the corners when needed and calls the overridable rebuildPath, which writes into the shared path
 * field. The four drag methods move one corner and hand its two neighbours to
 * CoroutineUtils.snapPoint.
 */
package app.markup.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

import app.markup.annotation.util.geometry.CoroutineUtils;

import java.util.ArrayList;

public class RectShape extends BaseShape {
    /**
     * One Path is reused. Every buildPath resets it, so a returned path is overwritten on the next
     * call. The rotated branch of containsPoint and fitFrameToPath read whatever was built last.
     */
    public Path path;
    /**
     * Angle in degrees, passed to rotatePoint and used as the base of every snap direction. 0, 90
     * and 180 count as not rotated.
     */
    public int rotation;

    public RectShape(@ColorInt int color, float width, int rotationType) {
        super(color, width);
        this.path = new Path();
        this.rotation = rotationType;
    }

    @Override // app.markup.shape.BaseShape
    public void drawContent(Canvas canvas, BoundsRect frame, BoundsRect mapFrame) {
        // The test reads frame.pointsComputed, but the corners and the flag are written into
        // mapFrame. drawPathShape then calls buildPath, which tests frame again and may compute
        // corners on frame too.
        if (!frame.pointsComputed && isRotated()) {
            mapFrame.pointsComputed = true;
            float cx = frame.centerX();
            float cy = frame.centerY();
            float angle = this.rotation;
            PointF topL = new PointF(frame.left, frame.top);
            // Each corner starts at an edge intersection and is rotated about the centre (cx, cy)
            // by the shape's rotation before being copied into mapFrame.
            CoroutineUtils.rotatePoint(cx, cy, angle, topL);
            float angle2 = this.rotation;
            PointF topR = new PointF(frame.right, frame.top);
            CoroutineUtils.rotatePoint(cx, cy, angle2, topR);
            float angle3 = this.rotation;
            PointF btmR = new PointF(frame.right, frame.bottom);
            CoroutineUtils.rotatePoint(cx, cy, angle3, btmR);
            float angle4 = this.rotation;
            PointF btmL = new PointF(frame.left, frame.bottom);
            CoroutineUtils.rotatePoint(cx, cy, angle4, btmL);
            mapFrame.topLeft.set(topL);
            mapFrame.topRight.set(topR);
            mapFrame.bottomRight.set(btmR);
            mapFrame.bottomLeft.set(btmL);
        }
        drawPathShape(canvas, frame);
    }

    @Override // app.markup.shape.BaseShape
    public boolean containsPoint(PointF endPoint, BoundsRect frame) {
        if (!isRotated()) {
            // Hit only near the border, not inside the rectangle
            RectF tmpRegin = new RectF(frame);
            // Example: a 200x100 frame gives an outer box (-50,-50)-(250,150). The inner box
            // becomes (50,50)-(150,50) with zero height, and RectF.contains is false for an empty
            // rectangle. So every point in the outer box hits when the frame is 100 px tall or
            // less.
            tmpRegin.inset(50.0f, 50.0f);
            RectF tmpBound = new RectF(frame);
            tmpBound.inset(-50.0f, -50.0f);
            return tmpBound.contains(endPoint.x, endPoint.y) && !tmpRegin.contains(endPoint.x, endPoint.y);
        }
        // For rotated shapes, the last built path is sampled at every whole unit of length from 0
        // up to its length. A hit is any sample inside the 100x100 box around the touch. An empty
        // path has length 0, so nothing hits.
        RectF tiny = new RectF(endPoint.x - 50.0f, endPoint.y - 50.0f, endPoint.x + 50.0f, endPoint.y + 50.0f);
        ArrayList<PointF> edgePoints = new ArrayList<>();
        PathMeasure pm = new PathMeasure(this.path, false);
        float pathLen = pm.getLength();
        float[] coord = new float[2];
        int i = 0;
        while (i < pathLen) {
            pm.getPosTan(i, coord, null);
            edgePoints.add(new PointF(coord[0], coord[1]));
            i++;
        }
        for (PointF pp : edgePoints) {
            if (tiny.contains(pp.x, pp.y)) {
                return true;
            }
        }
        return false;
    }

    @Override // app.markup.shape.BaseShape
    public void resizeFrame(BoundsRect frame, BoundsRect startFrame, boolean preserveAspect) {
        // A rotated shape keeps startFrame unchanged unless preserveAspect is set. In every other
        // case the frame is copied into startFrame.
        if (isRotated() && !preserveAspect) {
            return;
        }
        startFrame.set(frame);
    }

    @Override // app.markup.shape.BaseShape
    public void layoutHandles(Canvas canvas, BoundsRect frame, Handle[] handles) {
        // Unrotated handles use the edge intersections, and rotated ones use the stored corner
        // points. The array needs at least four entries, and every entry is drawn in the stroke
        // color.
        if (!isRotated()) {
            handles[0].setPosition(frame.left, frame.top);
            handles[1].setPosition(frame.right, frame.top);
            handles[2].setPosition(frame.right, frame.bottom);
            handles[3].setPosition(frame.left, frame.bottom);
        } else {
            handles[0].setPosition(frame.topLeft.x, frame.topLeft.y);
            handles[1].setPosition(frame.topRight.x, frame.topRight.y);
            handles[2].setPosition(frame.bottomRight.x, frame.bottomRight.y);
            handles[3].setPosition(frame.bottomLeft.x, frame.bottomLeft.y);
        }
        int holderColor = this.strokePaint.getColor();
        for (int i = 0; i < handles.length; i++) {
            handles[i].color = holderColor;
            handles[i].draw(canvas);
        }
    }

    public final boolean isRotated() {
        // Example: 45 and 270 give true, while 0, 90 and 180 give false. The check compares exact
        // values, so -90 or 360 also count as rotated.
        return (this.rotation == 0 || this.rotation == 180 || this.rotation == 90) ? false : true;
    }

    @Override // app.markup.shape.BaseShape
    public void translateFrame(BoundsRect frame, BoundsRect startFrame, int dragDistanceX, int dragDistanceY) {
        // Both the corner points and the edges move by the same total drag from startFrame, so
        // rotated and unrotated reads stay consistent.
        frame.topLeft.set(startFrame.topLeft.x + dragDistanceX, startFrame.topLeft.y + dragDistanceY);
        frame.topRight.set(startFrame.topRight.x + dragDistanceX, startFrame.topRight.y + dragDistanceY);
        frame.bottomRight.set(startFrame.bottomRight.x + dragDistanceX, startFrame.bottomRight.y + dragDistanceY);
        frame.bottomLeft.set(startFrame.bottomLeft.x + dragDistanceX, startFrame.bottomLeft.y + dragDistanceY);
        frame.left = startFrame.left + dragDistanceX;
        frame.top = startFrame.top + dragDistanceY;
        frame.right = startFrame.right + dragDistanceX;
        frame.bottom = startFrame.bottom + dragDistanceY;
    }

    @Override // app.markup.shape.BaseShape
    public void drawGuides(Canvas canvas, PointF topL, PointF topR, PointF btmR, PointF btmL) {
    }

    @Override // app.markup.shape.BaseShape
    public Path buildPath(BoundsRect frame) {
        // Corners are computed only once per frame. Later changes to rotation or the edges are not
        // reflected in the corners until something clears pointsComputed.
        if (isRotated() && !frame.pointsComputed) {
            frame.pointsComputed = true;
            float cx = frame.centerX();
            float cy = frame.centerY();
            float angle = this.rotation;
            PointF topL = new PointF(frame.left, frame.top);
            CoroutineUtils.rotatePoint(cx, cy, angle, topL);
            float angle2 = this.rotation;
            PointF topR = new PointF(frame.right, frame.top);
            CoroutineUtils.rotatePoint(cx, cy, angle2, topR);
            float angle3 = this.rotation;
            PointF btmR = new PointF(frame.right, frame.bottom);
            CoroutineUtils.rotatePoint(cx, cy, angle3, btmR);
            float angle4 = this.rotation;
            PointF btmL = new PointF(frame.left, frame.bottom);
            CoroutineUtils.rotatePoint(cx, cy, angle4, btmL);
            frame.topLeft.set(topL);
            frame.topRight.set(topR);
            frame.bottomRight.set(btmR);
            frame.bottomLeft.set(btmL);
        }
        // Subclasses change the outline by overriding rebuildPath, while keeping this corner
        // setup.
        rebuildPath(frame);
        return this.path;
    }

    public void rebuildPath(BoundsRect frame) {
        this.path.reset();
        if (!isRotated()) {
            // The unrotated branch uses the four edges. The rotated branch joins the stored
            // corners clockwise from top-left and closes the shape.
            this.path.addRect(frame, Path.Direction.CW);
        } else {
            this.path.moveTo(frame.topLeft.x, frame.topLeft.y);
            this.path.lineTo(frame.topRight.x, frame.topRight.y);
            this.path.lineTo(frame.bottomRight.x, frame.bottomRight.y);
            this.path.lineTo(frame.bottomLeft.x, frame.bottomLeft.y);
            this.path.close();
        }
    }

    /**
     * dx and dy are the new absolute position of the top-left corner, not deltas. The angle at
     * topRight, between bottomRight and topLeft, goes to snapPoint with a target direction chosen
     * from where topLeft lies relative to topRight. Left of or above it uses rotation, right of or
     * below it uses rotation + 180, and exactly equal coordinates skip the snap. bottomLeft is
     * handled the same way with +90 or +270.
     */
    public final void dragTopLeft(float dx, float dy, BoundsRect mapFrame, boolean constrainAspect) {
        mapFrame.topLeft.set(dx, dy);
        float angle = (float) CoroutineUtils.angleAt(mapFrame.bottomRight, mapFrame.topRight, mapFrame.topLeft);
        if (mapFrame.topLeft.x < mapFrame.topRight.x) {
            CoroutineUtils.snapPoint(angle, this.rotation, mapFrame.topLeft, mapFrame.topRight);
        } else if (mapFrame.topLeft.y < mapFrame.topRight.y) {
            CoroutineUtils.snapPoint(angle, this.rotation, mapFrame.topLeft, mapFrame.topRight);
        } else if (mapFrame.topLeft.x > mapFrame.topRight.x || mapFrame.topLeft.y > mapFrame.topRight.y) {
            CoroutineUtils.snapPoint(angle, this.rotation + 180, mapFrame.topLeft, mapFrame.topRight);
        }
        float angle2 = (float) CoroutineUtils.angleAt(mapFrame.bottomRight, mapFrame.bottomLeft, mapFrame.topLeft);
        if (mapFrame.topLeft.y < mapFrame.bottomLeft.y) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 90, mapFrame.topLeft, mapFrame.bottomLeft);
        } else if (mapFrame.topLeft.x > mapFrame.bottomLeft.x) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 90, mapFrame.topLeft, mapFrame.bottomLeft);
        } else if (mapFrame.topLeft.y > mapFrame.bottomLeft.y || mapFrame.topLeft.x < mapFrame.bottomLeft.x) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 270, mapFrame.topLeft, mapFrame.bottomLeft);
        }
        if (constrainAspect) {
            // Passing false makes the opposite corner re-snap its own neighbours once and stops
            // the two methods from calling each other without end.
            dragBottomRight(mapFrame.bottomRight.x, mapFrame.bottomRight.y, mapFrame, false);
        }
    }

    /**
     * Mirror of dragTopLeft for the bottom-right corner. topRight is snapped toward rotation + 270
     * or + 90, and bottomLeft toward rotation + 180 or rotation, depending on which side the moved
     * corner lies.
     */
    public final void dragBottomRight(float dx, float dy, BoundsRect mapFrame, boolean constrainAspect) {
        mapFrame.bottomRight.set(dx, dy);
        float angle = (float) CoroutineUtils.angleAt(mapFrame.topLeft, mapFrame.topRight, mapFrame.bottomRight);
        if (mapFrame.bottomRight.y > mapFrame.topRight.y) {
            CoroutineUtils.snapPoint(angle, this.rotation + 270, mapFrame.bottomRight, mapFrame.topRight);
        } else if (mapFrame.bottomRight.x < mapFrame.topRight.x) {
            CoroutineUtils.snapPoint(angle, this.rotation + 270, mapFrame.bottomRight, mapFrame.topRight);
        } else if (mapFrame.bottomRight.y < mapFrame.topRight.y || mapFrame.bottomRight.x > mapFrame.topRight.x) {
            CoroutineUtils.snapPoint(angle, this.rotation + 90, mapFrame.bottomRight, mapFrame.topRight);
        }
        float angle2 = (float) CoroutineUtils.angleAt(mapFrame.topLeft, mapFrame.bottomLeft, mapFrame.bottomRight);
        if (mapFrame.bottomRight.x > mapFrame.bottomLeft.x) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 180, mapFrame.bottomRight, mapFrame.bottomLeft);
        } else if (mapFrame.bottomRight.y > mapFrame.bottomLeft.y) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 180, mapFrame.bottomRight, mapFrame.bottomLeft);
        } else if (mapFrame.bottomRight.x < mapFrame.bottomLeft.x || mapFrame.bottomRight.y < mapFrame.bottomLeft.y) {
            CoroutineUtils.snapPoint(angle2, this.rotation, mapFrame.bottomRight, mapFrame.bottomLeft);
        }
        if (constrainAspect) {
            dragTopLeft(mapFrame.topLeft.x, mapFrame.topLeft.y, mapFrame, false);
        }
    }

    /**
     * Top-right version. topLeft is snapped toward rotation + 180 or rotation, and bottomRight
     * toward + 90 or + 270. With constrainAspect it repeats once from the bottom-left corner.
     */
    public final void dragTopRight(float dx, float dy, BoundsRect mapFrame, boolean constrainAspect) {
        mapFrame.topRight.set(dx, dy);
        float angle = (float) CoroutineUtils.angleAt(mapFrame.bottomLeft, mapFrame.topLeft, mapFrame.topRight);
        if (mapFrame.topRight.x > mapFrame.topLeft.x) {
            CoroutineUtils.snapPoint(angle, this.rotation + 180, mapFrame.topRight, mapFrame.topLeft);
        } else if (mapFrame.topRight.y > mapFrame.topLeft.y) {
            CoroutineUtils.snapPoint(angle, this.rotation + 180, mapFrame.topRight, mapFrame.topLeft);
        } else if (mapFrame.topRight.x < mapFrame.topLeft.x || mapFrame.topRight.y < mapFrame.topLeft.y) {
            CoroutineUtils.snapPoint(angle, this.rotation, mapFrame.topRight, mapFrame.topLeft);
        }
        float angle2 = (float) CoroutineUtils.angleAt(mapFrame.bottomLeft, mapFrame.bottomRight, mapFrame.topRight);
        if (mapFrame.topRight.y < mapFrame.bottomRight.y) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 90, mapFrame.topRight, mapFrame.bottomRight);
        } else if (mapFrame.topRight.x > mapFrame.bottomRight.x) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 90, mapFrame.topRight, mapFrame.bottomRight);
        } else if (mapFrame.topRight.y > mapFrame.bottomRight.y || mapFrame.topRight.x < mapFrame.bottomRight.x) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 270, mapFrame.topRight, mapFrame.bottomRight);
        }
        if (constrainAspect) {
            dragBottomLeft(mapFrame.bottomLeft.x, mapFrame.bottomLeft.y, mapFrame, false);
        }
    }

    /**
     * Bottom-left version. topLeft is snapped toward + 270 or + 90, and bottomRight toward
     * rotation or + 180. With constrainAspect it repeats once from the top-right corner.
     */
    public final void dragBottomLeft(float dx, float dy, BoundsRect mapFrame, boolean constrainAspect) {
        mapFrame.bottomLeft.set(dx, dy);
        float angle = (float) CoroutineUtils.angleAt(mapFrame.topRight, mapFrame.topLeft, mapFrame.bottomLeft);
        if (mapFrame.bottomLeft.y > mapFrame.topLeft.y) {
            CoroutineUtils.snapPoint(angle, this.rotation + 270, mapFrame.bottomLeft, mapFrame.topLeft);
        } else if (mapFrame.bottomLeft.x < mapFrame.topLeft.x) {
            CoroutineUtils.snapPoint(angle, this.rotation + 270, mapFrame.bottomLeft, mapFrame.topLeft);
        } else if (mapFrame.bottomLeft.y < mapFrame.topLeft.y || mapFrame.bottomLeft.x > mapFrame.topLeft.x) {
            CoroutineUtils.snapPoint(angle, this.rotation + 90, mapFrame.bottomLeft, mapFrame.topLeft);
        }
        float angle2 = (float) CoroutineUtils.angleAt(mapFrame.topRight, mapFrame.bottomRight, mapFrame.bottomLeft);
        if (mapFrame.bottomLeft.x < mapFrame.bottomRight.x) {
            CoroutineUtils.snapPoint(angle2, this.rotation, mapFrame.bottomLeft, mapFrame.bottomRight);
        } else if (mapFrame.bottomLeft.y < mapFrame.bottomRight.y) {
            CoroutineUtils.snapPoint(angle2, this.rotation, mapFrame.bottomLeft, mapFrame.bottomRight);
        } else if (mapFrame.bottomLeft.x > mapFrame.bottomRight.x || mapFrame.bottomLeft.y > mapFrame.bottomRight.y) {
            CoroutineUtils.snapPoint(angle2, this.rotation + 180, mapFrame.bottomLeft, mapFrame.bottomRight);
        }
        if (constrainAspect) {
            dragTopRight(mapFrame.topRight.x, mapFrame.topRight.y, mapFrame, false);
        }
    }

    public void drawPathShape(Canvas canvas, BoundsRect frame) {
        // drawContent ends here; subclasses override it to change how the built path is stroked.
        Path path = buildPath(frame);
        canvas.drawPath(path, this.strokePaint);
    }

    /**
     * Copies the bounds of the last built path into targetFrame's edges. For a rotated shape this
     * is the axis-aligned box around the rotated corners.
     */
    public final void fitFrameToPath(BoundsRect targetFrame) {
        RectF bounds = new RectF();
        this.path.computeBounds(bounds, true);
        targetFrame.set(bounds);
    }
}
