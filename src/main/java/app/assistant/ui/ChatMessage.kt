/*
 * Defines the closed set of entries a chat list can show. User and assistant messages each wrap a
 * `SpannedString` and compare equal by that content. `LoadingMessage` is a single shared
 * placeholder. Because the class is sealed, a `when` over it can cover all three cases.
 */
package app.assistant.ui

import android.text.SpannedString

sealed class ChatMessage {
    class AssistantMessage(val message: SpannedString) : ChatMessage() {
        override fun toString() = "Assistant(message=$message)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // An assistant message never equals a user message, even when the text is the same,
            // because the type is checked first.
            if (other is AssistantMessage) {
                if (message == other.message) return true
            }

            return false
        }

        override fun hashCode(): Int = message.hashCode()
    }
    class UserMessage(val message: SpannedString) : ChatMessage() {
        override fun toString() = "User(message=$message)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other is UserMessage) {
                if (message == other.message) return true
            }

            return false
        }

        override fun hashCode(): Int = message.hashCode()
    }
    /**
     * A singleton, so every loading placeholder is the same instance and identity comparison is
     * enough.
     */
    object LoadingMessage : ChatMessage()
}
