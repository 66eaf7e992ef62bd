package app.screenrecord;

import com.instabug.library.internal.video.ScreenRecordingEvent;
import com.instabug.library.internal.video.ScreenRecordingService;
import com.instabug.library.settings.SettingsManager;
import io.reactivex.functions.Consumer;

/**
 * Accepts {@link ScreenRecordingEvent}s and stops the current recording.
 */
public class RecordingEventConsumer implements Consumer {
    public final ScreenRecordingService service;

    public RecordingEventConsumer(ScreenRecordingService service) {
        this.service = service;
    }

    @Override
    public void accept(Object obj) throws Exception {
        ScreenRecordingEvent event = (ScreenRecordingEvent) obj;
        // The shared recorded flag is the guard, so a repeated event after a stop does nothing.
        if (!SettingsManager.getInstance().isScreenCurrentlyRecorded()) {
            // nothing to do while no recording is in progress
            return;
        }
        // mark the recording as finished before stopping the recorder
        SettingsManager.getInstance().setScreenCurrentlyRecorded(false);
        // The event is passed along so the completion callback can decide whether to release.
        service.h.stopRecording(new RecordingStatusCallback(this, event));
    }

}
