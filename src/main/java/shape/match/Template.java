/*
 * A template outline, plus its left inset as a fraction of 28.
 */
package shape.match;

import android.graphics.Path;

public class Template {
    public Path path = new Path();
    public float normalizedLeft;
}
