/*
 * A dot of fixed radius drawn at a position in a colour, reusing its single Paint across draws.
 */
package app.markup.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A drag handle of a selected shape: a dot at its position, in its colour.
 */
public class Handle {
    /**
     * Given in canvas units with no density conversion, so the dot's size on screen varies with
     * density.
     */
    public static final float RADIUS = 18f;
    public PointF position = new PointF();
    public int color;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setPosition(float x, float y) {
        // Swaps in a new PointF instead of moving the old one, so a reference taken earlier keeps
        // the old position.
        position = new PointF(x, y);
    }

    public void draw(Canvas canvas) {
        // The colour is applied on every draw, so a change to color shows on the next draw.
        paint.setColor(color);
        canvas.drawCircle(position.x, position.y, RADIUS, paint);
    }
}
