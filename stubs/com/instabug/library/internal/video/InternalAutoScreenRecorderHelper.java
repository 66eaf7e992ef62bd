// Stand-in for the Instabug SDK (com.instabug.*): auto screen recording: start() starts the recording service,
// a crash is noted so that the recording is kept.
package com.instabug.library.internal.video;

import android.content.Intent;

import com.instabug.library.Instabug;

public class InternalAutoScreenRecorderHelper {
    public static InternalAutoScreenRecorderHelper instance;
    public boolean enabled;
    public boolean crashOccurred;

    public static InternalAutoScreenRecorderHelper getInstance() {
        if (instance == null) {
            instance = new InternalAutoScreenRecorderHelper();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCrashOccurred(boolean crashOccurred) {
        this.crashOccurred = crashOccurred;
    }

    public void start() {
        Instabug.getApplicationContext().startService(
                new Intent(Instabug.getApplicationContext(), ScreenRecordingService.class));
    }

    /** Told when the auto recording has started. */
    public interface b {
    }
}
