/*
 * Styles and fills the notification card on the UI thread. It sets the button tints, picks the
 * background and text colors by light or dark theme, and sets the localized button labels, a
 * placeholder avatar, and the sender's name and message.
 */
package app.inapp.notification;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.instabug.chat.R;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.ui.custom.CircularImageView;
import com.instabug.library.util.LocaleUtils;

import app.support.chat.model.NotificationData;

public class NotificationUpdater implements Runnable {
    public final InAppNotificationManager manager;
    public final Activity activity;
    public final CircularImageView avatarView;
    public final NotificationData notificationData;

    public NotificationUpdater(InAppNotificationManager inAppNotificationManager, Activity activity, CircularImageView circularImageView, NotificationData notificationData) {
        this.manager = inAppNotificationManager;
        this.activity = activity;
        this.avatarView = circularImageView;
        this.notificationData = notificationData;
    }

    /**
     * Every child is looked up from the manager's current notificationView, so this must run after
     * show has set that field.
     */
    public void run() {
        InAppNotificationManager inAppNotificationManager = this.manager;
        InstabugColorTheme theme = Instabug.getTheme();
        View findViewById = inAppNotificationManager.notificationView.findViewById(R.id.instabug_notification_layout);
        Button button = (Button) inAppNotificationManager.notificationView.findViewById(R.id.replyButton);
        Button button2 = (Button) inAppNotificationManager.notificationView.findViewById(R.id.dismissButton);
        TextView textView = (TextView) inAppNotificationManager.notificationView.findViewById(R.id.senderNameTextView);
        TextView textView2 = (TextView) inAppNotificationManager.notificationView.findViewById(R.id.senderMessageTextView);
        // MULTIPLY tints the reply background with the primary color. Multiplying by white leaves
        // the dismiss background's own colors unchanged.
        button.getBackground().setColorFilter(Instabug.getPrimaryColor(), PorterDuff.Mode.MULTIPLY);
        button2.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        button.setTextColor(Color.WHITE);
        // The light theme gets a white card, and any other theme gets the fixed dark background
        // value, with the text colors swapped to match. The dismiss text color is the same in both
        // branches.
        if (theme == InstabugColorTheme.InstabugColorThemeLight) {
            findViewById.setBackgroundColor(Color.WHITE);
            textView.setTextColor(-11908534);
            textView2.setTextColor(-7697777);
            button2.setTextColor(-6579301);
        } else {
            findViewById.setBackgroundColor(-12434878);
            textView.setTextColor(Color.WHITE);
            textView2.setTextColor(-2631721);
            button2.setTextColor(-6579301);
        }
        // These lookups use the same ids on the same view, so they return the same views found
        // above.
        Button button3 = (Button) this.manager.notificationView.findViewById(R.id.replyButton);
        Button button4 = (Button) this.manager.notificationView.findViewById(R.id.dismissButton);
        // The labels are read for the locale that Instabug.getLocale returns for this activity.
        button3.setText(LocaleUtils.getLocaleStringResource(Instabug.getLocale(this.activity), R.string.instabug_str_reply, this.activity));
        button4.setText(LocaleUtils.getLocaleStringResource(Instabug.getLocale(this.activity), R.string.instabug_str_dismiss, this.activity));
        // Sets the default avatar drawable as the background; the image requested in bindContent
        // is handled by AssetLoadedCallback.
        this.avatarView.setBackgroundResource(R.drawable.instabug_ic_avatar);
        TextView textView3 = (TextView) this.manager.notificationView.findViewById(R.id.senderNameTextView);
        TextView textView4 = (TextView) this.manager.notificationView.findViewById(R.id.senderMessageTextView);
        textView3.setText(this.notificationData.senderName);
        textView4.setText(this.notificationData.message);
    }
}
