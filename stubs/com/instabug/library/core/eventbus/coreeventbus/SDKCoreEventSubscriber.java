// Stand-in for the Instabug SDK (com.instabug.*): the SDK core's events (session, features, foreground, invocation):
// posted by the core, subscribed to by the app.
package com.instabug.library.core.eventbus.coreeventbus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

public class SDKCoreEventSubscriber {
    public static final PublishSubject<SDKCoreEvent> subject = PublishSubject.create();

    public static Disposable subscribe(Consumer consumer) {
        return subject.subscribe(consumer);
    }

    public static void post(SDKCoreEvent event) {
        subject.onNext(event);
    }
}
