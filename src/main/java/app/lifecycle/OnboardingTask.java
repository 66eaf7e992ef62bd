/*
 * Shows onboarding through the controller using the configured welcome-message state. This happens
 * only if that state is not disabled, at least one invocation event is set, the controller allows
 * it, and auto-show is on.
 */
package app.lifecycle;

import com.instabug.library.invocation.InvocationManager;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.ui.onboarding.WelcomeMessage;

public class OnboardingTask implements Runnable {

    public final SessionController controller;

    @Override
    public void run() {
        // The checks short-circuit in order, so canShowOnboarding runs only after the first two
        // checks pass.
        if (SettingsManager.getInstance().getWelcomeMessageState() != WelcomeMessage.State.DISABLED
                && InvocationManager.getInstance().getCurrentInstabugInvocationEvents().length > 0
                && this.controller.canShowOnboarding()
                && SettingsManager.getInstance().shouldAutoShowOnboarding()) {
            this.controller.showOnboarding(SettingsManager.getInstance().getWelcomeMessageState());
        }
    }

    public OnboardingTask(SessionController sessionController) {
        this.controller = sessionController;
    }
}
