// Stand-in for the Instabug SDK (com.instabug.*): the bus that carries the current activity's lifecycle events,
// posted by the stand-in's tracking delegate.
package com.instabug.library.core.eventbus;

import com.instabug.library.tracking.ActivityLifeCycleEvent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class CurrentActivityLifeCycleEventBus {
    public static CurrentActivityLifeCycleEventBus instance;
    public final PublishSubject<ActivityLifeCycleEvent> subject = PublishSubject.create();

    public static CurrentActivityLifeCycleEventBus getInstance() {
        if (instance == null) {
            instance = new CurrentActivityLifeCycleEventBus();
        }
        return instance;
    }

    public void post(ActivityLifeCycleEvent event) {
        subject.onNext(event);
    }

    public Disposable subscribe(Consumer consumer) {
        return subject.subscribe(consumer);
    }
}
