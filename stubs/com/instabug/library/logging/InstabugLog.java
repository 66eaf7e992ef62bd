// Stand-in for the Instabug SDK (com.instabug.*): the SDK's own log, kept to its newest 1000 lines.
package com.instabug.library.logging;

import java.util.LinkedList;

public class InstabugLog {
    public static final LinkedList<String> lines = new LinkedList<>();

    public static synchronized void trimLogs() {
        while (lines.size() > 1000) {
            lines.removeFirst();
        }
    }
}
