/*
 * Completes a stop that RecordingEventConsumer started: when the stop finishes, it calls release
 * on the service's h only if the event's status is 1, and does nothing for any other status or in
 * onStart and onProgress.
 */
package app.screenrecord;

import com.instabug.library.internal.video.ScreenRecordingEvent;

/**
 * Callback for the recorder stop issued while handling a {@link ScreenRecordingEvent}.
 */
public class RecordingStatusCallback implements ScreenRecorder.Session.Callback {
    public final RecordingEventConsumer consumer;
    public final ScreenRecordingEvent event;

    public RecordingStatusCallback(RecordingEventConsumer consumer, ScreenRecordingEvent event) {
        this.consumer = consumer;
        this.event = event;
    }

    @Override
    public void onStart() {}

    @Override
    public void onProgress(long l) {}

    @Override
    public void onComplete(Throwable th) {
        if (event.getStatus() == 1) {
            consumer.service.h.release();
        }
    }
}
