// Stand-in for the Instabug SDK (com.instabug.*): whether the SDK's locale (else the context's) reads right to left.
package com.instabug.library.util;

import android.content.Context;

import com.instabug.library.Instabug;

public class LocaleHelper {
    public static boolean isRTL(Context context) {
        return LocaleUtils.isRTL(Instabug.getLocale(context));
    }
}
