/*
 * Meeting scope in which only SELF displays as Individual and the rest as Group.
 */
package app.notification2

enum class MeetingScope {
    SCHEDULE, MEETING, SELF;

    fun displayName() : String = when(this) { SELF -> "Individual"; else -> "Group" }
}
