// Stand-in for the Instabug SDK (com.instabug.*): the current UTC time in milliseconds.
package com.instabug.library.util;

public class InstabugDateFormatter {
    public static long getCurrentUTCTimeStampInMiliSeconds() {
        return System.currentTimeMillis();
    }
}
