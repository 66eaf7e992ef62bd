/*
 * Bitmap shape showing a bitmap prepared once by CoroutineUtils.createIconBitmap. The crop chosen
 * by BitmapShape.drawContent is drawn unscaled at the offset it computes. It draws a rectangle
 * guide through the four given points and corner handles taken from the frame edges. It has no
 * path, and resizing only copies the frame into startFrame.
 */
package app.markup.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;

import com.instabug.library.Instabug;

import app.markup.annotation.util.geometry.CoroutineUtils;

public class ImageShape extends BitmapShape {
    public final Context context;

    @Override // app.markup.shape.BitmapShape
    public void drawBitmap(Canvas canvas, Bitmap bm, float xOffset, float yOffset) {
        // A null paint draws the bitmap with default settings.
        canvas.drawBitmap(bm, xOffset, yOffset, null);
    }

    @Override // app.markup.shape.BaseShape
    public Path buildPath(BoundsRect frame) {
        // Callers of buildPath must accept null for this shape.
        return null;
    }

    public ImageShape(Bitmap bm, Context context) {
        super(-65536);
        this.context = context;
        // The prepared bitmap replaces the argument and is the one cropped in every drawContent
        // call.
        this.bitmap = CoroutineUtils.createIconBitmap(bm, 18, this.context);
        this.keepAspect = true;
    }

    @Override // app.markup.shape.BaseShape
    public void resizeFrame(BoundsRect frame, BoundsRect startFrame, boolean preserveAspect) {
        startFrame.set(frame);
    }

    @Override // app.markup.shape.BaseShape
    public void drawGuides(Canvas canvas, PointF topL, PointF topR, PointF btmR, PointF btmL) {
        // The four segments outline the quadrilateral through the given corners: top, left, right
        // and bottom edges.
        CoroutineUtils.drawSegment(canvas, topL, topR, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, topL, btmL, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, topR, btmR, this.guidePaint);
        CoroutineUtils.drawSegment(canvas, btmR, btmL, this.guidePaint);
    }

    @Override // app.markup.shape.BaseShape
    public void layoutHandles(Canvas canvas, BoundsRect frame, Handle[] handles) {
        // Anchors run top-left, top-right, bottom-right, bottom-left. The loop runs over
        // handles.length, so the array must have at most four entries.
        PointF[] anchors = {new PointF(frame.left, frame.top), new PointF(frame.right, frame.top), frame.bottomRightCorner(), new PointF(frame.left, frame.bottom)};
        for (int i = 0; i < handles.length; i++) {
            handles[i].position = anchors[i];
            // Every handle is drawn with the library's primary color, not this shape's stroke
            // color.
            handles[i].color = Instabug.getPrimaryColor();
            handles[i].draw(canvas);
        }
    }
}
