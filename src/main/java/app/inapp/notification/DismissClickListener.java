/*
 * Handles the dismiss button by clearing the stored notification, animating the card away and
 * telling the presentation manager that no notification is showing.
 */
package app.inapp.notification;

import android.view.View;

import com.instabug.library.PresentationManager;

public class DismissClickListener implements View.OnClickListener {
    public final InAppNotificationManager manager;

    public DismissClickListener(InAppNotificationManager inAppNotificationManager) {
        this.manager = inAppNotificationManager;
    }

    public void onClick(View view) {
        // Clearing notificationData first stops LifecycleEventConsumer from showing this
        // notification again on the next resume.
        this.manager.notificationData = null;
        this.manager.hide(true);
        ChatNotifier chatNotifier = ((ActivityCallback) this.manager.callback).notifier;
        if (chatNotifier != null) {
            PresentationManager.getInstance().setNotificationShowing(false);
            PresentationManager.getInstance().notifyActivityChanged();
            return;
        }
        throw null;
    }
}
