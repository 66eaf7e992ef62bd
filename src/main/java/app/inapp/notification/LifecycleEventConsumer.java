/*
 * Ties the card to the activity lifecycle: a resume shows the stored notification again in the
 * target activity, and a pause hides the card at once.
 */
package app.inapp.notification;

import com.instabug.library.core.InstabugCore;
import com.instabug.library.tracking.ActivityLifeCycleEvent;

import io.reactivex.functions.Consumer;

public class LifecycleEventConsumer implements Consumer {
    public final InAppNotificationManager manager;

    public LifecycleEventConsumer(InAppNotificationManager inAppNotificationManager) {
        this.manager = inAppNotificationManager;
    }

    public void accept(Object obj) throws Exception {
        switch ((ActivityLifeCycleEvent) obj) {
            case RESUMED:
                // Both fields must be set. The dismiss and reply listeners clear notificationData,
                // so a notification the user has already handled is not shown again.
                if (this.manager.notificationData != null && this.manager.callback != null) {
                    InAppNotificationManager inAppNotificationManager = this.manager;
                    inAppNotificationManager.show(InstabugCore.getTargetActivity(), inAppNotificationManager.notificationData, inAppNotificationManager.callback);
                }
                break;
            case PAUSED:
                this.manager.hide(false);
                break;
            default:
                break;
        }
    }
}
