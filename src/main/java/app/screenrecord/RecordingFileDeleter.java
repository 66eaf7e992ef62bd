/*
 * Deletes the file at the recorder's filePath; a missing file or a failed delete is only logged at
 * debug level.
 */
package app.screenrecord;

import com.instabug.library.util.InstabugSDKLogger;

import java.io.File;

/**
 * Deletes the recorder's output file.
 */
public class RecordingFileDeleter implements Runnable {
    public final ScreenRecorder recorder;

    public RecordingFileDeleter(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        File file = new File(recorder.filePath);
        if (!file.exists()) {
            InstabugSDKLogger.d(this, "Screen recording file doesn't exist - couldn't be deleted");
            return;
        }
        boolean deleted = file.delete();
        if (!deleted) {
            InstabugSDKLogger.d(this, "Screen recording file couldn't be deleted");
        }
    }

}
