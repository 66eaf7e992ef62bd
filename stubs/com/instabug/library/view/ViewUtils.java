// Stand-in for the Instabug SDK (com.instabug.*): converts dp to pixels.
package com.instabug.library.view;

import android.content.Context;

public class ViewUtils {
    public static int convertDpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
