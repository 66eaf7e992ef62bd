/*
 * The constructor sets every field except senderAvatarUrl, which stays null until it is assigned.
 * messagedAt is the long time that Chat reads to order messages and chats.
 */
package app.support.chat.model;

/**
 * A message of a support chat: the chat it belongs to, its sender and text, and when it was sent.
 */
public class ChatMessage {
    public String chatId;
    public String senderName;
    public String senderAvatarUrl;
    public String body;
    public long messagedAt;

    public ChatMessage(String chatId, String senderName, String body, long messagedAt) {
        this.chatId = chatId;
        this.senderName = senderName;
        this.body = body;
        this.messagedAt = messagedAt;
    }
}
