/*
 * Handles the reply button by dropping the stored notification, hiding the card without animation
 * and opening a chat screen chosen from the notifier's state.
 */
package app.inapp.notification;

import android.app.Activity;
import android.view.View;

import com.instabug.library.PresentationManager;

import app.chat.ChatHelper;
import app.support.chat.model.ChatMessage;
import app.util.common.helper.SpannableHelper;

public class ReplyClickListener implements View.OnClickListener {
    public final InAppNotificationManager manager;

    public ReplyClickListener(InAppNotificationManager inAppNotificationManager) {
        this.manager = inAppNotificationManager;
    }

    public void onClick(View view) {
        this.manager.notificationData = null;
        this.manager.hide(false);
        InAppNotificationManager.ShowCallback showCallback = this.manager.callback;
        ChatNotifier chatNotifier = ((ActivityCallback) showCallback).notifier;
        Activity activity = ((ActivityCallback) showCallback).activity;
        // Mode 1 opens the general chat intent. Any other mode opens the chat for the chatId of
        // the ChatMessage that SpannableHelper.get returns for index 1 of the notifier's items.
        if (chatNotifier.mode != 1) {
            activity.startActivity(ChatHelper.createChatIntentForNumber(activity, ((ChatMessage) SpannableHelper.get(chatNotifier.items, 1)).chatId));
        } else {
            activity.startActivity(ChatHelper.createChatIntent(activity));
        }
        PresentationManager.getInstance().setNotificationShowing(false);
    }
}
