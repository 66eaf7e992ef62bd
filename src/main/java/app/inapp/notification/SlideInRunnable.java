/*
 * Slides the card up from below the screen until its bottom edge meets the screen bottom, then
 * marks it shown.
 */
package app.inapp.notification;

import android.app.Activity;

import android.view.View;
import com.instabug.library.util.ScreenUtility;

public class SlideInRunnable implements Runnable {
    public final InAppNotificationManager manager;
    public final Activity activity;

    public SlideInRunnable(InAppNotificationManager inAppNotificationManager, Activity activity) {
        this.manager = inAppNotificationManager;
        this.activity = activity;
    }

    public void run() {
        this.manager.notificationView.setVisibility(View.VISIBLE);
        // Example: a screen height of 1920 and a card height of 300 give a target y of 1620. The
        // animator keeps its listener between animations, so setting it to null stops an earlier
        // animated hide from making the view invisible when this slide-in ends.
        this.manager.notificationView.animate().y((float) (ScreenUtility.getScreenHeight(this.activity) - this.manager.notificationView.getHeight())).setListener(null).start();
        this.manager.shown = true;
    }
}
