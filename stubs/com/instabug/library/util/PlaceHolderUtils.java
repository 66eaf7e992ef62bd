// Stand-in for the Instabug SDK (com.instabug.*): the app's replacement text for a key; the stand-in has none set,
// so the given text is kept.
package com.instabug.library.util;

import com.instabug.library.InstabugCustomTextPlaceHolder;

public class PlaceHolderUtils {
    public static String getPlaceHolder(InstabugCustomTextPlaceHolder.Key key, String fallback) {
        return fallback;
    }
}
