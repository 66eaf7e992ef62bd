/*
 * Receives each core event on whatever thread the bus delivers it on. It reposts the event,
 * together with this listener, to the SessionController's main-looper handler as a
 * ForegroundEventTask, so the welcome message logic runs on the UI thread.
 */
package app.lifecycle;

import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;
import com.instabug.library.ui.onboarding.WelcomeMessage;

import io.reactivex.functions.Consumer;

/**
 * Hands the core's events to the session on the main thread (ForegroundEventTask), with the welcome message
 * waiting to be shown.
 */
public class CoreEventListener implements Consumer<SDKCoreEvent> {
    public final SessionController controller;
    public final WelcomeMessage.State state;

    public CoreEventListener(SessionController controller, WelcomeMessage.State state) {
        this.controller = controller;
        this.state = state;
    }

    @Override
    public void accept(SDKCoreEvent event) {
        // The event is posted rather than handled here; the task can reach controller and state
        // through this listener.
        controller.handler.post(new ForegroundEventTask(this, event));
    }
}
