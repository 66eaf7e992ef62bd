// Stand-in for the Instabug SDK (com.instabug.*): cuts a text to a length, marking the cut with "...".
package com.instabug.library.util;

public class StringUtility {
    public static String trimString(String text, int length) {
        if (text == null || text.length() <= length) {
            return text;
        }
        return text.substring(0, length) + "...";
    }
}
