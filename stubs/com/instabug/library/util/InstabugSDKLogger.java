// Stand-in for the Instabug SDK (com.instabug.*): the SDK's logger, writing to logcat under the caller's class name.
package com.instabug.library.util;

import android.util.Log;

public class InstabugSDKLogger {
    public static String tag(Object source) {
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        return "IB-" + type.getSimpleName();
    }

    public static void d(Object source, String message) {
        Log.d(tag(source), String.valueOf(message));
    }

    public static void v(Object source, String message) {
        Log.v(tag(source), String.valueOf(message));
    }

    public static void w(Object source, String message) {
        Log.w(tag(source), String.valueOf(message));
    }

    public static void e(Object source, String message) {
        Log.e(tag(source), String.valueOf(message));
    }

    public static void e(Object source, String message, Throwable throwable) {
        Log.e(tag(source), String.valueOf(message), throwable);
    }
}
