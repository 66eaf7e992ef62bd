// Stand-in for the Instabug SDK (com.instabug.*): tints a drawable with the SDK's primary colour.
package com.instabug.library.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.instabug.library.Instabug;

public class Colorizer {
    public static Drawable getPrimaryColorTintedDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(Instabug.getPrimaryColor(), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }
}
