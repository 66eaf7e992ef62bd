/*
 * Click listener that does nothing; its constructor ignores the manager passed to it.
 */
package app.inapp.notification;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    public void onClick(View view) {
    }

    public NoOpClickListener(InAppNotificationManager inAppNotificationManager) {
    }
}
