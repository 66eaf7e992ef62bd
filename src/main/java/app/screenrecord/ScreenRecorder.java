/*
 * The MediaRecorder lives in a public field that callers set. setMaxDuration stores the limit and
 * passes it on only when a recorder is already present. stopRecording and release act only on a
 * recorder that is set, and release clears the field, so a later stop finds no recorder and only
 * reports.
 */
package app.screenrecord;

import android.media.MediaRecorder;

/**
 * Records the screen into a file (filePath) for at most a set duration; stopping it tells a callback when the
 * file is complete.
 */
public class ScreenRecorder {
    public final String filePath;
    public int maxDuration;
    public MediaRecorder mediaRecorder;

    public ScreenRecorder(String filePath) {
        this.filePath = filePath;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        if (mediaRecorder != null) {
            mediaRecorder.setMaxDuration(maxDuration);
        }
    }

    /**
     * Always calls onStart and then onComplete, in that order, and never onProgress. onComplete
     * gets null when stop succeeded or there was no recorder; otherwise it gets the
     * RuntimeException that stop threw.
     */
    public void stopRecording(Session.Callback callback) {
        callback.onStart();
        Throwable error = null;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                error = e;
            }
        }
        callback.onComplete(error);
    }

    public void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            // Cleared so that a second release, or a stop after release, skips the recorder.
            mediaRecorder = null;
        }
    }

    public static class Session {
        /**
         * Told as a recording session stops.
         */
        public interface Callback {
            void onStart();

            void onProgress(long duration);

            void onComplete(Throwable th);
        }
    }
}
