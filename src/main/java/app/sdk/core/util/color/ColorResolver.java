/*
 * Any value other than PRIMARY, null included, gets the primary colour with its HSV value scaled
 * by 0.8 and its alpha kept. For example, a value of 1.0 becomes 0.8.
 */
package app.sdk.core.util.color;

import android.app.Activity;
import android.graphics.Color;

import com.instabug.library.Instabug;

import app.sdk.survey.theme.ThemeColor;

/**
 * The colour of the theme: the primary colour, or its darker secondary shade.
 */
public class ColorResolver {
    public static int resolveColor(Activity activity, ThemeColor themeColor) {
        int primary = Instabug.getPrimaryColor();
        if (themeColor == ThemeColor.PRIMARY) {
            return primary;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(primary, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(primary), hsv);
    }
}
