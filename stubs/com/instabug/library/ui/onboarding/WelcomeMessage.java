// Stand-in for the Instabug SDK (com.instabug.*): the states of the welcome (onboarding) message.
package com.instabug.library.ui.onboarding;

public class WelcomeMessage {
    public enum State {
        DISABLED,
        LIVE,
        BETA
    }
}
