/*
 * The argument list is non-null by contract. The listener returns the part of it that it left
 * unhandled, which may be empty.
 */
package app.support.chat.messages;

import androidx.annotation.NonNull;

import java.util.List;

import app.support.chat.model.ChatMessage;

/**
 * Told of chat messages that have just arrived; returns the messages it did not handle.
 */
public interface NewMessageListener {
    List<ChatMessage> onNewMessagesReceived(@NonNull List<ChatMessage> messages);
}
