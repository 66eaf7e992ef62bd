// Stand-in for the Instabug SDK (com.instabug.*): the bus that carries screen recording actions to the recording
// service.
package com.instabug.library.core.eventbus;

import com.instabug.library.internal.video.ScreenRecordingService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class AutoScreenRecordingEventBus {
    public static AutoScreenRecordingEventBus instance;
    public final PublishSubject<ScreenRecordingService.Action> subject = PublishSubject.create();

    public static AutoScreenRecordingEventBus getInstance() {
        if (instance == null) {
            instance = new AutoScreenRecordingEventBus();
        }
        return instance;
    }

    public void post(ScreenRecordingService.Action action) {
        subject.onNext(action);
    }

    public Disposable subscribe(Consumer<? super ScreenRecordingService.Action> consumer) {
        return subject.subscribe(consumer);
    }
}
