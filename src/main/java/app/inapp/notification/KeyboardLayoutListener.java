/*
 * Watches layout passes of the decor view to judge whether the soft keyboard is open, and releases
 * a held-back slide-in once it closes.
 */
package app.inapp.notification;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final InAppNotificationManager manager;
    public final Activity activity;

    public KeyboardLayoutListener(InAppNotificationManager inAppNotificationManager, Activity activity) {
        this.manager = inAppNotificationManager;
        this.activity = activity;
    }

    public void onGlobalLayout() {
        Rect rect = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int height = this.activity.getWindow().getDecorView().getRootView().getHeight();
        // hiddenHeight is the root height minus the bottom of the visible frame. Example: a root
        // of 2000 px with a visible bottom of 1200 gives 800, which is more than 300, so the
        // keyboard counts as open. A visible bottom of 1900 gives 100, so the keyboard counts as
        // closed, and a pending card that is not yet shown gets shown.
        double hiddenHeight = (double) (height - rect.bottom);
        double rootHeight = (double) height;
        // The keyboard counts as open when it hides more than 15% of the root view.
        if (hiddenHeight > rootHeight * 0.15d) {
            this.manager.keyboardVisible = true;
            return;
        }
        InAppNotificationManager inAppNotificationManager = this.manager;
        inAppNotificationManager.keyboardVisible = false;
        if (inAppNotificationManager.pendingShow && !inAppNotificationManager.shown) {
            InAppNotificationManager.tryShow(inAppNotificationManager, this.activity);
        }
    }
}
