// Stand-in for the Instabug SDK (com.instabug.*): resolves a colour attribute of the context's theme.
package com.instabug.library.util;

import android.content.Context;
import android.util.TypedValue;

public class AttrResolver {
    public static int getColor(Context context, int attr) {
        return resolveAttributeColor(context, attr);
    }

    public static int resolveAttributeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
