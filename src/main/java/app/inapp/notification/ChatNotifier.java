/*
 * Turns a batch of chat messages into one in-app banner. show(Context, List) stores a copy of the
 * batch and picks the mode, then shows it on the current target activity if there is one;
 * show(Activity) builds the banner text from the stored batch, marks a notification as showing and
 * passes everything to the manager.
 */
package app.inapp.notification;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

import com.brasaren.vpsjangipur.R;
import com.instabug.library.PresentationManager;
import com.instabug.library.core.InstabugCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.support.chat.model.ChatMessage;
import app.support.chat.model.NotificationData;
import app.support.chat.settings.storage.Prefs;

/**
 * Shows new chat messages as an in-app banner over the app: the newest message with its sender (mode 0), or a
 * count of the chats with new messages (mode 1).
 */
public class ChatNotifier {
    public static ChatNotifier instance;
    public final InAppNotificationManager manager = new InAppNotificationManager();
    public List<ChatMessage> items = new ArrayList<>();
    public int mode;

    /**
     * Created on first call and reused afterwards.
     */
    public static ChatNotifier getInstance() {
        if (instance == null) {
            instance = new ChatNotifier();
        }
        return instance;
    }

    /** Shows the new messages over the app's screen. */
    public void show(Context context, List<ChatMessage> messages) {
        items = new ArrayList<>(messages);
        Set<String> chats = new HashSet<>();
        for (ChatMessage message : messages) {
            chats.add(message.chatId);
        }
        // Mode depends on distinct chat ids: messages from chats A, A and B give two chats, so
        // mode 1, and the banner text then gets items.size(), three messages.
        mode = chats.size() > 1 ? 1 : 0;
        Activity activity = InstabugCore.getTargetActivity();
        // Without a target activity the batch stays stored for a later show(Activity).
        if (activity != null && !items.isEmpty()) {
            show(activity);
        }
    }

    /** Shows the banner of the held messages on [activity]. */
    public void show(Activity activity) {
        if (items.isEmpty()) {
            return;
        }
        Prefs.init(activity);
        // The last message in the list gives the sender name and avatar in both modes.
        ChatMessage last = items.get(items.size() - 1);
        NotificationData data = mode == 1
                ? new NotificationData(last.senderName, activity.getString(R.string.chat_new_messages, items.size()), last.senderAvatarUrl)
                : new NotificationData(last.senderName, last.body, last.senderAvatarUrl);
        PresentationManager.getInstance().setNotificationShowing(true);
        manager.show(activity, data, new ActivityCallback(this, activity));
    }

    /** Plays the notification sound. */
    public void play(Activity activity) {
        Ringtone ringtone = RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
