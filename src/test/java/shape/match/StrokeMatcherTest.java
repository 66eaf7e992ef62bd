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

/** A drawn stroke matched to its shape: a rectangle matches the rectangle templates better than the ovals. */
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
        assertTrue(matcher.pixelCount > 0);
        assertTrue(rect.grayCount > oval.grayCount);
    }

    @Test
    public void ovalStroke_matchesTheOval() {
        Path stroke = new Path();
        stroke.addOval(new RectF(0, 0, 300, 300), Path.Direction.CW);
        StrokeMatcher matcher = new StrokeMatcher(stroke);
        assertTrue(matcher.matchTemplate(ShapeType.OVAL).grayCount > matcher.matchTemplate(ShapeType.RECT).grayCount);
    }
}
