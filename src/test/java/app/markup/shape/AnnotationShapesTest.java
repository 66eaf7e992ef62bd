/*
 * Checks shape geometry with native graphics. The tests cover a stroked rectangle's hit test
 * against its frame, an arrow's fitted frame and which end owns each side, the arrow head's
 * extent, and corner drags on a rotated rectangle.
 */
package app.markup.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Annotation shapes: hit areas, arrows fitted to their frame, and corner drags that keep a rectangle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationShapesTest {
    @Test
    public void rectangle_isHitNearItsBorderOnly() {
        RectShape rect = new RectShape(Color.RED, 4f, 0);
        BoundsRect frame = new BoundsRect(100, 100, 400, 400);
        // With the frame at 100..400, 10 px inside and 20 px outside the border count as hits,
        // while the centre and a point 200 px out do not.
        assertTrue(rect.containsPoint(new PointF(110, 250), frame));
        assertTrue(rect.containsPoint(new PointF(420, 250), frame));
        assertFalse(rect.containsPoint(new PointF(250, 250), frame));
        assertFalse(rect.containsPoint(new PointF(600, 250), frame));
    }

    @Test
    public void arrow_fitsItsFrameAndMovesWithIt() {
        ArrowLine arrow = new ArrowLine(new PointF(300, 50), new PointF(100, 250), Color.RED, 4f);
        BoundsRect frame = new BoundsRect();
        arrow.fitFrame(frame);
        // The frame spans both points, x 100 to 300 and y 50 to 250. The start (300, 50) lies at
        // the right and the top, so it owns those sides.
        assertEquals(new RectF(100, 50, 300, 250), new RectF(frame));
        assertEquals(BoundsRect.ProjectionOwner.RIGHT, frame.xStartOwner);
        assertEquals(BoundsRect.RetryOwner.TOP, frame.yStartOwner);

        BoundsRect moved = new BoundsRect();
        arrow.translateFrame(moved, frame, 10, -20);
        // Translating by (10, -20) shifts every side: 100+10, 50-20, 300+10, 250-20.
        assertEquals(new RectF(110, 30, 310, 230), new RectF(moved));
    }

    @Test
    public void arrowHead_pointsBackAlongTheLine() {
        // A horizontal line from (0, 100) to (200, 100), so the head sits at x 200.
        ArrowLine arrow = new ArrowLine(new PointF(0, 100), new PointF(200, 100), Color.RED, 4f);
        arrow.arrowStyle = "arrow";
        RectF bounds = new RectF();
        arrow.buildPath(new BoundsRect()).computeBounds(bounds, true);
        // the arms reach 60 px back at 45 degrees either side: 42 px back, 42 px up and down
        assertEquals(100 - 42.4f, bounds.top, 0.5f);
        assertEquals(100 + 42.4f, bounds.bottom, 0.5f);
        // The right edge stays within 0.5 of 201, so the head does not reach past the line's end.
        assertEquals(201f, bounds.right, 0.5f);
    }

    @Test
    public void turnedRectangle_cornerDragKeepsItsRightAngles() {
        RectShape rect = new RectShape(Color.RED, 4f, 0);
        rect.rotation = 30;
        BoundsRect frame = new BoundsRect(100, 100, 300, 200);
        // frame and map start equal. Drawing the rotated shape fills in map's corner points, which
        // pointsComputed confirms.
        BoundsRect map = new BoundsRect(100, 100, 300, 200);
        rect.drawContent(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(500, 500,
                android.graphics.Bitmap.Config.ARGB_8888)), frame, map);
        assertTrue(map.pointsComputed);

        // Drags the top-left corner 20 px left and 10 px up. The other corners must follow so that
        // angleAt over topLeft, topRight and bottomRight stays 90 degrees within 1.
        rect.dragTopLeft(map.topLeft.x - 20, map.topLeft.y - 10, map, false);
        double corner = app.markup.annotation.util.geometry.CoroutineUtils.angleAt(map.topLeft, map.topRight, map.bottomRight);
        assertEquals(90, corner, 1);
    }
}
