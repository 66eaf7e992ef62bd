/*
 * Stateless 2D helpers for drawing and editing annotation shapes. Angles go in and come out in
 * degrees, in screen coordinates where y grows downward, so a positive angle turns clockwise on
 * screen. rotatePoint and snapPoint change the PointF passed in, in place; the others return new
 * objects.
 */
package app.markup.annotation.util.geometry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * Plane geometry of the annotation shapes (angles in degrees).
 */
public class CoroutineUtils {
    /** The angle at [vertex] between the lines to [first] and [second], 0 to 180. */
    public static double angleAt(PointF first, PointF vertex, PointF second) {
        // atan2 gives each ray's direction in radians, from -π to π.
        double a = Math.atan2(first.y - vertex.y, first.x - vertex.x);
        double b = Math.atan2(second.y - vertex.y, second.x - vertex.x);
        // The raw difference lies between -360 and 360 degrees; abs and % 360 bring it into
        // 0..360, and the next line folds the reflex side. For example, rays at 170° and -170°
        // differ by 340°, which folds to 20°.
        double angle = Math.abs(Math.toDegrees(a - b)) % 360;
        return angle > 180 ? 360 - angle : angle;
    }

    /** The direction from (x2, y2) to (x1, y1). */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // The result lies between -180 and 180. For example, from (0,0) to (1,1) gives 45, which
        // points down-right on screen.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x1 - x2));
    }

    /** The point at [distance] from [origin] in the direction [angle]. */
    public static PointF pointAt(float distance, float angle, PointF origin) {
        double radians = Math.toRadians(angle);
        // The inverse of angleBetween: pointAt(d, angleBetween(p.x, p.y, o.x, o.y), o) lands on p
        // when d is the distance from o to p.
        return new PointF((float) (origin.x + distance * Math.cos(radians)), (float) (origin.y + distance * Math.sin(radians)));
    }

    public static PointF midpoint(PointF first, PointF second) {
        return new PointF((first.x + second.x) / 2, (first.y + second.y) / 2);
    }

    /** Turns [point] in place by [angle] around (cx, cy). */
    public static void rotatePoint(float cx, float cy, float angle, PointF point) {
        double radians = Math.toRadians(angle);
        float dx = point.x - cx;
        float dy = point.y - cy;
        // Applies the rotation matrix about the centre. dx and dy are taken before set, so the new
        // x does not feed into the new y. For example, (1,0) turned about (0,0) by 90 becomes
        // about (0,1).
        point.set((float) (cx + dx * Math.cos(radians) - dy * Math.sin(radians)),
                (float) (cy + dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    /**
     * Moves [point] onto the line from [anchor] in the direction [direction] (its projection), so that a dragged
     * corner keeps its neighbour on the shape's edge; corners in a line ([angle] 0 or 180) stay.
     */
    public static void snapPoint(float angle, float direction, PointF anchor, PointF point) {
        // The comparison is exact, so only exactly 0 or 180 skips; 179.9 still snaps.
        if (angle == 0 || angle == 180) {
            return;
        }
        double radians = Math.toRadians(direction);
        double ux = Math.cos(radians);
        double uy = Math.sin(radians);
        // The dot product of anchor→point with the unit direction, which is the signed distance
        // along the line. For example, anchor (0,0), direction 0 and point (3,4) give 3, so the
        // point becomes (3,0).
        double length = (point.x - anchor.x) * ux + (point.y - anchor.y) * uy;
        point.set((float) (anchor.x + length * ux), (float) (anchor.y + length * uy));
    }

    public static void drawSegment(Canvas canvas, PointF from, PointF to, Paint paint) {
        canvas.drawLine(from.x, from.y, to.x, to.y, paint);
    }

    /** [bitmap] scaled to [sizeDp] high, keeping its aspect ratio. */
    public static Bitmap createIconBitmap(Bitmap bitmap, int sizeDp, Context context) {
        // Converts dp to pixels through the display density: 24 dp at density 2 is 48 px.
        int height = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
        // Keeps the aspect ratio with a width of at least 1 px; a 100×50 bitmap scaled to 48 px
        // high becomes 96×48.
        int width = Math.max(1, Math.round(bitmap.getWidth() * height / (float) bitmap.getHeight()));
        // filter set to true smooths the result bilinearly while scaling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
