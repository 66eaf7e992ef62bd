/*
 * The identifiers run from 0 to 3 in declaration order, so each one equals its constant's ordinal.
 */
package app.classroom.activity

/**
 * The kinds of message a teacher sends to a group; [identifier] is the type number the mail
 * service stores with the message.
 */
enum class MessageType(val identifier: Int) {
    GENERAL(0),
    POST(1),
    ALERT(2),
    NOTIFICATION(3)
}
