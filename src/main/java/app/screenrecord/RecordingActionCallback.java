/*
 * Finishes handling a ScreenRecordingService action after the stop request that
 * RecordingActionConsumer issues completes. Only onComplete does work: it stops the service when h
 * is null, or else acts on h according to the stored action.
 */
package app.screenrecord;

import com.instabug.library.internal.video.ScreenRecordingService;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.util.threading.PoolProvider;

/**
 * Callback for the recorder stop issued while handling a {@link ScreenRecordingService.Action}.
 */
public class RecordingActionCallback implements ScreenRecorder.Session.Callback {
    public final RecordingActionConsumer owner;
    public final ScreenRecordingService.Action action;

    public RecordingActionCallback(RecordingActionConsumer owner, ScreenRecordingService.Action action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onStart() {}

    @Override
    public void onProgress(long l) {}

    /**
     * Runs the same steps whether or not th is null.
     */
    @Override
    public void onComplete(Throwable th) {
        if (owner.service.h == null) {
            // cannot do anything at this point if there is no recorder instance
            owner.service.stopSelf();
            return;
        }
        switch (action) {
            // The maximum duration is read from settings at completion time; DELETE_FILE posts the
            // deletion as an IO task instead of doing file work here; any action without a case
            // does nothing.
            case SET_MAX_DURATION:
                owner.service.h.setMaxDuration(SettingsManager.getInstance().autoScreenRecordingMaxDuration());
                break;
            case STOP:
                owner.service.h.release();
                break;
            case DELETE_FILE:
                PoolProvider.postIOTask(new RecordingFileDeleter(owner.service.h));
                break;
        }
    }

}
