/*
 * Reacts to each ScreenRecordingService.Action it receives by stopping the ongoing recording,
 * leaving the action-specific work to a RecordingActionCallback that runs when the stop completes.
 * The shared settings flag is cleared first, so later actions return early until something sets it
 * again.
 */
package app.screenrecord;

import com.instabug.library.internal.video.ScreenRecordingService;
import com.instabug.library.settings.SettingsManager;
import io.reactivex.functions.Consumer;

/**
 * Accepts {@link ScreenRecordingService.Action}s and stops the current recording.
 */
public class RecordingActionConsumer implements Consumer {
    public final ScreenRecordingService service;

    public RecordingActionConsumer(ScreenRecordingService service) {
        this.service = service;
    }

    @Override
    public void accept(Object obj) throws Exception {
        // The cast throws ClassCastException for any other object.
        ScreenRecordingService.Action action = (ScreenRecordingService.Action) obj;
        if (!SettingsManager.getInstance().isScreenCurrentlyRecorded()) {
            return;
        }
        // mark the recording as finished before stopping the recorder
        SettingsManager.getInstance().setScreenCurrentlyRecorded(false);
        service.h.stopRecording(new RecordingActionCallback(this, action));
    }

}
