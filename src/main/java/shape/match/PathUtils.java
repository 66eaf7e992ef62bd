/*
 * Fits paths into a 28x28 box. normalizePath scales a copy to fit, centered, with its aspect ratio
 * kept. rotatePath turns a copy about the box center and then normalizes it again.
 */
package shape.match;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

public class PathUtils {

    public static final RectF targetBounds = new RectF(0.0f, 0.0f, 28.0f, 28.0f);

    public static Path normalizePath(Path path) {
        Path newPath = new Path(path);
        RectF sourceBounds = new RectF();
        newPath.computeBounds(sourceBounds, true);

        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio: a 100x50 path is scaled by 0.28 to 28x14 and sits between
        // y 7 and y 21.
        matrix.setRectToRect(sourceBounds, targetBounds, Matrix.ScaleToFit.CENTER);

        newPath.transform(matrix);
        return newPath;
    }

    public static Path rotatePath(Path sourcePath, int angle) {
        Path newPath = new Path(sourcePath);
        Matrix matrix = new Matrix();

        int centerPoint = 14;
        matrix.postRotate(angle, centerPoint, centerPoint);
        newPath.transform(matrix);
        return normalizePath(newPath);
    }
}
