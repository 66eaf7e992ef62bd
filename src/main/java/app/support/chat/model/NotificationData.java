/*
 * A plain holder filled with all three values at once. Nothing here checks for null, so any of the
 * three may be null.
 */
package app.support.chat.model;

/**
 * What an in-app chat banner shows: the sender, the message and the sender's avatar.
 */
public class NotificationData {
    public String senderName;
    public String message;
    public String avatarUrl;

    public NotificationData(String senderName, String message, String avatarUrl) {
        this.senderName = senderName;
        this.message = message;
        this.avatarUrl = avatarUrl;
    }
}
