package app.screenrecord;

import com.instabug.library.internal.video.ScreenRecordingService;
import com.instabug.library.util.threading.PoolProvider;

/**
 * Deletes the recording file and stops the {@link ScreenRecordingService} once the recorder is done.
 */
public class ServiceStopCallback implements ScreenRecorder.Session.Callback {
    public final ScreenRecordingService service;

    public ServiceStopCallback(ScreenRecordingService service) {
        this.service = service;
    }

    @Override
    public void onStart() {}

    @Override
    public void onProgress(long l) {}

    @Override
    public void onComplete(Throwable th) {
        // The deleter holds the recorder reference read now, so it is not affected by the service
        // stopping next.
        PoolProvider.postIOTask(new RecordingFileDeleter(service.h));
        // Stopping the service right away does not wait for the file deletion to finish.
        service.stopSelf();
    }

}
