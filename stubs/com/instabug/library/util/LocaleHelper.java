// Stand-in for the Instabug SDK (com.instabug.*): whether the context's layout runs right to left.
package com.instabug.library.util;

import android.content.Context;
import android.view.View;

public class LocaleHelper {
    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
