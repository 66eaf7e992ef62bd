// Stand-in for the Instabug SDK (com.instabug.*): the bus of the session's start and finish (the app's
// SessionState), posted by the stand-in's tracking delegate as the app comes to the foreground and leaves it.
package com.instabug.library.core.eventbus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import app.lifecycle.session.state.SessionState;

public class SessionStateEventBus {
    public static SessionStateEventBus instance;
    public final PublishSubject<SessionState> subject = PublishSubject.create();

    public static SessionStateEventBus getInstance() {
        if (instance == null) {
            instance = new SessionStateEventBus();
        }
        return instance;
    }

    public void post(SessionState state) {
        subject.onNext(state);
    }

    public Disposable subscribe(Consumer consumer) {
        return subject.subscribe(consumer);
    }
}
