/*
 * Carries the notifier and the activity from ChatNotifier.show to the in-app manager as its show
 * callback; both are fixed at construction.
 */
package app.inapp.notification;

import android.app.Activity;

/**
 * What a shown chat banner was shown for: the notifier with its messages, and the activity it is on.
 */
public class ActivityCallback implements InAppNotificationManager.ShowCallback {
    public final ChatNotifier notifier;
    public final Activity activity;

    public ActivityCallback(ChatNotifier notifier, Activity activity) {
        this.notifier = notifier;
        this.activity = activity;
    }
}
