/*
 * Stores base and current sizes, with a ratio for each axis. A ratio falls back to 1 when either
 * size is zero; for example, width 540 over baseWidth 1080 gives 0.5.
 */
package shape.scale;

import java.io.Serializable;

public class ScaleInfo implements Serializable {
    public float baseWidth = 0.0f;
    public float baseHeight = 0.0f;
    public float width = 0.0f;
    public float height = 0.0f;

    public float xRatio() {
        if (width == 0.0f || baseWidth == 0.0f) {
            return 1.0f;
        } else {
            return width / baseWidth;
        }
    }

    public float yRatio() {
        if (height == 0.0f || baseHeight == 0.0f) {
            return 1.0f;
        } else {
            return height / baseHeight;
        }
    }
}
