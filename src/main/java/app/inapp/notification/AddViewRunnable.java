/*
 * Attaches the shared notification view to the activity's decor view on the UI thread, then queues
 * the DelayedShow that positions the card and fills it.
 */
package app.inapp.notification;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AddViewRunnable implements Runnable {
    public final InAppNotificationManager manager;
    public final Activity activity;
    public final FrameLayout.LayoutParams layoutParams;
    public final InAppNotificationManager.DelayedShow delayedShow;

    public AddViewRunnable(InAppNotificationManager inAppNotificationManager, Activity activity, FrameLayout.LayoutParams layoutParams, InAppNotificationManager.DelayedShow delayedShow) {
        this.manager = inAppNotificationManager;
        this.activity = activity;
        this.layoutParams = layoutParams;
        this.delayedShow = delayedShow;
    }

    /**
     * The view is detached from any earlier parent first, because adding a view that already has a
     * parent to another ViewGroup throws IllegalStateException. DelayedShow is posted to the view
     * 100 ms after it is attached.
     */
    public void run() {
        if (this.manager.notificationView.getParent() != null) {
            ((ViewGroup) this.manager.notificationView.getParent()).removeView(this.manager.notificationView);
        }
        ((ViewGroup) this.activity.getWindow().getDecorView()).addView(this.manager.notificationView, this.layoutParams);
        this.manager.notificationView.postDelayed(this.delayedShow, 100);
    }
}
