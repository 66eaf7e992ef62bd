// Stand-in for the Instabug SDK (com.instabug.*): the features whose state the app reads.
package com.instabug.library;

public enum Feature {
    CONSOLE_LOGS,
    REPRO_STEPS,
    SURVEYS,
    TRACK_USER_STEPS;

    public enum State {
        ENABLED,
        DISABLED
    }
}
