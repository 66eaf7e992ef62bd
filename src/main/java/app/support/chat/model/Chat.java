/*
 * lastMessageTime takes the last element of the list as the newest, so messages must stay in time
 * order. ChatComparator sorts chats by that time; a chat with no messages counts as time 0 and
 * sorts first.
 */
package app.support.chat.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A support chat and its messages, oldest first.
 */
public class Chat {
    public String id;
    public List<ChatMessage> messages = new ArrayList<>();

    public Chat(String id) {
        this.id = id;
    }

    /** Time of the newest message, 0 with none. */
    public long lastMessageTime() {
        return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).messagedAt;
    }

    /**
     * Orders chats by the time of their newest message, older first.
     */
    public static class ChatComparator implements Comparator<Chat> {
        @Override
        public int compare(Chat first, Chat second) {
            // Long.compare avoids the overflow that subtracting one long time from another could
            // cause.
            return Long.compare(first.lastMessageTime(), second.lastMessageTime());
        }
    }
}
