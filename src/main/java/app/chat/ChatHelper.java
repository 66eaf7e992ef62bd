/*
 * Stateless static helpers. The chat intents carry FLAG_ACTIVITY_NEW_TASK, so they can be started
 * from any Context, including an application context.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateUtils;
import android.view.View;

import com.instabug.chat.ui.ChatActivity;

/**
 * Helpers of the chat and feature request screens: colours, counts, times and the intents of the chat screen.
 */
public class ChatHelper {
    /** Colours the view's background, keeping its shape. */
    public static void setViewBackgroundColor(View view, int color) {
        Drawable background = view.getBackground();
        // mutate() gives this view its own drawable state, so recolouring it does not change other
        // views that share the same background resource.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background.mutate()).setColor(color);
        } else {
            // Any other background, including none, is replaced by a flat colour, and its shape is
            // lost.
            view.setBackgroundColor(color);
        }
    }

    /** A count with thousands shortened: "1500" gives "1.5K", "999" stays "999". */
    public static String formatThousands(String count) {
        // Throws NumberFormatException for text that is not a whole number.
        long value = Long.parseLong(count);
        if (value < 1000) {
            return count;
        }
        // Keeps one decimal, rounded, with a dot whatever the device locale: 1999 gives "2.0K" and
        // 1000000 gives "1000.0K".
        return String.format(java.util.Locale.ENGLISH, "%.1fK", value / 1000f);
    }

    /** The time since [timestamp] (ms), as "5 minutes ago". */
    public static String formatTimestamp(Context context, long timestamp) {
        // With MINUTE_IN_MILLIS as the smallest unit, a gap under a minute is not given in
        // seconds.
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The chats list. */
    public static Intent createChatIntent(Context context) {
        return new Intent(context, ChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The chat with id [chatId]. */
    public static Intent createChatIntentForNumber(Context context, String chatId) {
        return createChatIntent(context).putExtra("chat_number", chatId);
    }
}
