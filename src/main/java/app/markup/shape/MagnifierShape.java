/*
 * Draws a circular lens that shows, at twice the size, the bitmap area under its frame, with a
 * thin black ring. BitmapShape.drawContent passes the cropped area to drawBitmap. drawBitmap also
 * stores the lens centre, radius and handle point, which containsPoint and layoutHandles read
 * later. Before the first draw focusPoint is null, so layoutHandles falls back to the frame's
 * bottom-right corner. Resizing scales startFrame uniformly about its centre.
 */
package app.markup.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.instabug.library.Instabug;

import app.markup.annotation.util.geometry.CoroutineUtils;

public class MagnifierShape extends BitmapShape {
    public PointF focusPoint;
    public float focusX;
    public float focusY;
    public float lensRadius;

    @Override // app.markup.shape.BitmapShape
    public void drawBitmap(Canvas canvas, Bitmap bm, float xOffset, float yOffset) {
        // Integer division sets the radius. For a 101x80 crop the radius is min(50, 40) = 40, and
        // the centre is the offset plus (50.5, 40).
        this.lensRadius = Math.min(bm.getWidth() / 2, bm.getHeight() / 2);
        this.focusX = xOffset + (bm.getWidth() / 2.0f);
        this.focusY = yOffset + (bm.getHeight() / 2.0f);
        // The handle point is placed by pointAt at the lens radius and 45 degrees from the centre.
        this.focusPoint = CoroutineUtils.pointAt(this.lensRadius, 45.0f, new PointF(this.focusX, this.focusY));
        int originWidth = bm.getWidth();
        int originHeight = bm.getHeight();
        // Zoom to twice the size and keep the centred crop of the original size
        int targetWidth = (originWidth * 200) / 100;
        int targetHeight = (200 * originHeight) / 100;
        int tx = Math.abs(targetWidth - originWidth) / 2;
        int ty = Math.abs(targetHeight - originHeight) / 2;
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bm, targetWidth, targetHeight, true);
        bm = Bitmap.createBitmap(scaleBitmap, tx, ty, originWidth, originHeight);
        Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
        // Growing src by 6 on every side makes the lens bitmap 12 px wider and taller than the
        // crop. For 100x80, src is (-6,-6)-(106,86), the lens is 112x92, and the circle sits at
        // (50,40) with radius 40.
        src.inset(-6, -6);
        Bitmap lens = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(lens);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas2.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        float xMid = src.centerX();
        float yMid = src.centerY();
        float r = Math.min(xMid, yMid);
        canvas2.drawCircle(xMid, yMid, r, paint);
        // SRC_IN keeps the bitmap pixels only where the circle was painted, which clips the zoomed
        // image to the disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas2.drawBitmap(bm, (Rect) null, src, paint);
        Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2.0f);
        // The 2 px ring is drawn at r - 2, so it lies just inside the circle's edge.
        canvas2.drawCircle(xMid, yMid, r - 2.0f, ringPaint);
        canvas.drawBitmap(lens, xOffset, yOffset, (Paint) null);
    }

    public MagnifierShape(Bitmap bm) {
        super(-65536);
        this.bitmap = bm;
        this.keepAspect = true;
    }

    @Override // app.markup.shape.BitmapShape
    public boolean containsPoint(PointF endPoint, BoundsRect frame) {
        Region region = new Region();
        RectF bounds = new RectF();
        Path path = new Path();
        // The circle comes from the values stored by the last drawBitmap, not from the frame
        // argument, so hits follow the lens as last drawn.
        path.addCircle(this.focusX, this.focusY, this.lensRadius, Path.Direction.CW);
        path.computeBounds(bounds, true);
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) endPoint.x, (int) endPoint.y);
    }

    @Override // app.markup.shape.BaseShape
    public void resizeFrame(BoundsRect frame, BoundsRect startFrame, boolean preserveAspect) {
        // Changes under 1 px in both sizes just copy the frame. Otherwise startFrame is scaled by
        // the larger ratio. Example: start 100x100 and frame 150x120 give ratio 1.5, so startFrame
        // becomes 150x150 about its own centre.
        if (Math.abs(startFrame.width() - frame.width()) < 1.0f && Math.abs(startFrame.height() - frame.height()) < 1.0f) {
            startFrame.set(frame);
            return;
        }
        float startRatio = Math.max(frame.width() / startFrame.width(), frame.height() / startFrame.height());
        Matrix transform = new Matrix();
        transform.postScale(startRatio, startRatio, startFrame.centerX(), startFrame.centerY());
        transform.mapRect(startFrame);
    }

    @Override // app.markup.shape.BaseShape
    public void drawGuides(Canvas canvas, PointF topL, PointF topR, PointF btmR, PointF btmL) {
    }

    @Override // app.markup.shape.BaseShape
    public void layoutHandles(Canvas canvas, BoundsRect frame, Handle[] handles) {
        PointF p = this.focusPoint != null ? this.focusPoint : frame.bottomRightCorner();
        // Only handles[2] is placed and drawn, so the array needs at least three entries.
        handles[2].position = p;
        handles[2].color = Instabug.getPrimaryColor();
        handles[2].draw(canvas);
    }

    @Override // app.markup.shape.BaseShape
    public Path buildPath(BoundsRect frame) {
        return null;
    }
}
