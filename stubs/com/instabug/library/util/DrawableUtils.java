// Stand-in for the Instabug SDK (com.instabug.*): a drawable turned by an angle (the mirrored arrows of RTL).
package com.instabug.library.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.RotateDrawable;

public class DrawableUtils {
    public static Drawable getRotateDrawable(Drawable drawable, float angle) {
        RotateDrawable rotated = new RotateDrawable();
        rotated.setDrawable(drawable);
        rotated.setFromDegrees(angle);
        rotated.setToDegrees(angle);
        rotated.setLevel(10000);
        return rotated;
    }
}
