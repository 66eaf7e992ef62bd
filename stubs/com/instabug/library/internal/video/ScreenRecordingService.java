// Stand-in for the Instabug SDK (com.instabug.*): the service that records the screen with the app's ScreenRecorder
// (field h); it hands the recording actions of the bus to the app's RecordingActionConsumer, and its recording
// events to the app's RecordingEventConsumer; stopping the service deletes the file through ServiceStopCallback.
package com.instabug.library.internal.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.instabug.library.core.eventbus.AutoScreenRecordingEventBus;
import com.instabug.library.settings.SettingsManager;

import java.io.File;

import app.screenrecord.RecordingActionConsumer;
import app.screenrecord.RecordingEventConsumer;
import app.screenrecord.ScreenRecorder;
import app.screenrecord.ServiceStopCallback;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

public class ScreenRecordingService extends Service {
    public static final PublishSubject<ScreenRecordingEvent> events = PublishSubject.create();
    public ScreenRecorder h;
    public final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate() {
        super.onCreate();
        h = new ScreenRecorder(new File(getFilesDir(), "auto_recording.mp4").getPath());
        h.setMaxDuration(SettingsManager.getInstance().autoScreenRecordingMaxDuration());
        disposables.add(AutoScreenRecordingEventBus.getInstance().subscribe(new RecordingActionConsumer(this)));
        disposables.add(events.subscribe(new RecordingEventConsumer(this)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("stop", false)) {
            h.stopRecording(new ServiceStopCallback(this));
        } else {
            SettingsManager.getInstance().setScreenCurrentlyRecorded(true);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public enum Action {
        STOP_TRIM_KEEP,
        SET_MAX_DURATION,
        STOP,
        DELETE_FILE
    }
}
