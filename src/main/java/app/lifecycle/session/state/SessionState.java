/*
 * Two-valued marker of whether a session is beginning or ending.
 */
package app.lifecycle.session.state;

/**
 * The start and the finish of an SDK session (the app coming to the foreground and leaving it).
 */
public enum SessionState {
    START,
    FINISH
}
