// Stand-in for the Instabug SDK (com.instabug.*): a status of the screen recording (1: finished, the recorder is
// released).
package com.instabug.library.internal.video;

public class ScreenRecordingEvent {
    public final int status;

    public ScreenRecordingEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
