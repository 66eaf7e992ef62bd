/*
 * Two states a game can be in: incomplete or complete.
 */
package app.contest.request

enum class GameStatus {
    INCOMPLETE,
    COMPLETE
}
