/*
 * Posted to the controller's handler for an SDK core event. Once the foreground is free, it shows
 * onboarding with the listener's saved welcome-message state, then removes itself from that
 * handler.
 */
package app.lifecycle;

import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.eventbus.coreeventbus.SDKCoreEvent;
import com.instabug.library.ui.onboarding.WelcomeMessage;

public class ForegroundEventTask implements Runnable {
    public final SDKCoreEvent event;
    public final CoreEventListener source;

    @Override
    public void run() {
        SessionController controller = this.source.controller;
        SDKCoreEvent event = this.event;
        WelcomeMessage.State state = this.source.state;
        // Onboarding is shown once the foreground becomes free
        switch (event.getType()) {
            case "foreground_status":
                // Both branches also require the foreground to be free when the task runs; if it
                // is still busy, this event is dropped and nothing here retries it.
                if (event.getValue().equalsIgnoreCase("available") && !InstabugCore.isForegroundBusy()) {
                    controller.displayOnboarding(state);
                    controller.onOnboardingDisplayed();
                }
                break;
            case "invocation":
                if (event.getValue().equalsIgnoreCase("dismissed") && !InstabugCore.isForegroundBusy()) {
                    controller.displayOnboarding(state);
                    controller.onOnboardingDisplayed();
                }
                break;
            default:
                break;
        }
        // Runs in every case and clears any still-pending posts of this same task instance.
        this.source.controller.handler.removeCallbacks(this);
    }

    public ForegroundEventTask(CoreEventListener source, SDKCoreEvent event) {
        this.source = source;
        this.event = event;
    }
}
