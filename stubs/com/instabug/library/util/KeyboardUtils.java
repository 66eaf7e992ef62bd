// Stand-in for the Instabug SDK (com.instabug.*): hides the soft keyboard of an activity.
package com.instabug.library.util;

import android.app.Activity;

public class KeyboardUtils {
    public static void hide(Activity activity) {
        SystemServiceUtils.hideInputMethod(activity);
    }
}
