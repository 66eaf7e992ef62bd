// Stand-in for the Instabug SDK (com.instabug.*): the SDK settings the app reads and sets, held as they are put in.
package com.instabug.library.settings;

import com.instabug.library.ui.onboarding.WelcomeMessage;

public class SettingsManager {
    public static SettingsManager instance;
    public int autoScreenRecordingMaxDuration = 30000;
    public WelcomeMessage.State welcomeMessageState = WelcomeMessage.State.DISABLED;
    public boolean reproStepsScreenshotEnabled = true;
    public boolean screenCurrentlyRecorded;
    public boolean processingForeground;
    public boolean autoShowOnboarding = true;
    public boolean makeUUIDMigrationRequest;

    public static SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public int autoScreenRecordingMaxDuration() { return autoScreenRecordingMaxDuration; }
    public WelcomeMessage.State getWelcomeMessageState() { return welcomeMessageState; }
    public boolean isReproStepsScreenshotEnabled() { return reproStepsScreenshotEnabled; }
    public boolean isScreenCurrentlyRecorded() { return screenCurrentlyRecorded; }
    public void setProcessingForeground(boolean processing) { processingForeground = processing; }
    public void setScreenCurrentlyRecorded(boolean recorded) { screenCurrentlyRecorded = recorded; }
    public boolean shouldAutoShowOnboarding() { return autoShowOnboarding; }
    public boolean shouldMakeUUIDMigrationRequest() { return makeUUIDMigrationRequest; }
}
