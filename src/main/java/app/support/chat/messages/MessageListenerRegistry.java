/*
 * getInstance creates the registry on its first call and returns the same one afterwards. Callers
 * add listeners to and remove them from the list directly.
 */
package app.support.chat.messages;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners told of new chat messages.
 */
public class MessageListenerRegistry {
    public static MessageListenerRegistry instance;
    public final List<NewMessageListener> listeners = new ArrayList<>();

    public static MessageListenerRegistry getInstance() {
        if (instance == null) {
            instance = new MessageListenerRegistry();
        }
        return instance;
    }
}
