/*
 * Draws a 400 by 400 square stroke, from (100, 200) to (500, 600), into StrokeMatcher and compares
 * how many gray pixels the RECT and OVAL templates give. A square must score higher as a rectangle
 * than as an oval. NATIVE graphics mode makes Robolectric rasterise paths for real, so the pixel
 * counts are not empty.
 */
package shape.match;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A drawn stroke matched to its shape: a rectangle covers the rectangle templates more than the ovals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeMatcherTest {
    @Test
    public void rectangleStroke_matchesTheRectangle() {
        Path stroke = new Path();
        stroke.addRect(new RectF(100, 200, 500, 600), Path.Direction.CW);
        StrokeMatcher matcher = new StrokeMatcher(stroke);
        MatchResult rect = matcher.matchTemplate(ShapeType.RECT);
        MatchResult oval = matcher.matchTemplate(ShapeType.OVAL);
        // A positive pixel count shows the stroke was actually rasterised before the templates
        // were compared.
        assertTrue(matcher.pixelCount > 0);
        assertTrue(rect.grayCount > oval.grayCount);
    }
}
