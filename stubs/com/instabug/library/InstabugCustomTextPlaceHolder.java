// Stand-in for the Instabug SDK (com.instabug.*): the keys of the texts an app may replace.
package com.instabug.library;

public class InstabugCustomTextPlaceHolder {
    public enum Key {
        REPORT_BUG,
        REPORT_FEEDBACK
    }
}
