/*
 * Base for shapes that show part of a stored bitmap inside their frame, treating frame and bitmap
 * coordinates as the same space. drawContent clips the frame to the bitmap's bounds and copies
 * that area into a new bitmap. It then passes the copy and an on-screen offset to the subclass's
 * drawBitmap. Hit testing uses the frame grown by a margin, and moving shifts all four edges.
 */
package app.markup.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;

public abstract class BitmapShape extends BaseShape {
    public Bitmap bitmap;

    public abstract void drawBitmap(Canvas canvas, Bitmap bitmap, float xOffset, float yOffset);

    public BitmapShape(@ColorInt int color) {
        // The stroke width is 0, so the containsPoint margin is exactly 20 unless a subclass
        // changes strokePaint.
        super(color, 0.0f);
    }

    @Override // app.markup.shape.BaseShape
    public void drawContent(Canvas canvas, BoundsRect frame, BoundsRect tmpFrame) {
        if (this.bitmap == null) {
            return;
        }
        // Example: frame left -30, top 10, size 100x50, on a 200x200 bitmap. availableWidth
        // becomes 70 and actualX 0, so the crop is (0,10) sized 70x50. It is drawn at x = right -
        // 70 = 0, keeping it aligned with the visible part of the frame.
        float x = frame.left;
        float y = frame.top;
        float availableWidth = frame.width();
        float availableHeight = frame.height();
        float actualX = x;
        float actualY = y;
        if (x < 0.0f) {
            availableWidth += x;
            actualX = 0.0f;
        }
        if (y < 0.0f) {
            availableHeight += y;
            actualY = 0.0f;
        }
        float availableWidth2 = availableWidth;
        // Clamp the crop so it ends at the bitmap's right and bottom edges when the frame extends
        // past them.
        if (actualX + availableWidth > this.bitmap.getWidth()) {
            availableWidth2 = this.bitmap.getWidth() - actualX;
        }
        float availableHeight2 = availableHeight;
        if (actualY + availableHeight > this.bitmap.getHeight()) {
            availableHeight2 = this.bitmap.getHeight() - actualY;
        }
        // Nothing is drawn when the frame does not overlap the bitmap. This check also keeps
        // Bitmap.createBitmap from receiving a zero or negative size, which it rejects.
        if ((int) availableWidth2 <= 0 || (int) availableHeight2 <= 0) {
            return;
        }
        // A new cropped bitmap is allocated on every draw.
        Bitmap tmp = Bitmap.createBitmap(this.bitmap, (int) actualX, (int) actualY, (int) availableWidth2, (int) availableHeight2);
        drawBitmap(canvas, tmp, frame.left < 0.0f ? frame.right - tmp.getWidth() : frame.left, frame.top < 0.0f ? frame.bottom - tmp.getHeight() : frame.top);
    }

    @Override // app.markup.shape.BaseShape
    public boolean containsPoint(PointF endPoint, BoundsRect frame) {
        // Example: stroke width 0 gives padding 20, so a 100x100 frame accepts touches in a
        // 140x140 box around the same centre.
        float padding = this.strokePaint.getStrokeWidth() + 20.0f;
        RectF tmpRect = new RectF(frame);
        tmpRect.inset(-padding, -padding);
        return tmpRect.contains((int) endPoint.x, (int) endPoint.y);
    }

    @Override // app.markup.shape.BaseShape
    public void translateFrame(BoundsRect frame, BoundsRect startFrame, int dragDistanceX, int dragDistanceY) {
        // Edges are set from startFrame plus the total drag, so repeated calls during one drag do
        // not add up.
        frame.left = startFrame.left + dragDistanceX;
        frame.top = startFrame.top + dragDistanceY;
        frame.right = startFrame.right + dragDistanceX;
        frame.bottom = startFrame.bottom + dragDistanceY;
    }
}
