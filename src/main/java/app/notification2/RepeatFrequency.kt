/*
 * Decodes a repeat frequency from codes 1 to 4, and any other code means ONCE.
 */
package app.notification2

enum class RepeatFrequency {
    ONCE, DAILY, WEEKLY, MONTHLY, YEARLY; companion object { fun fromCode(code: Int) = when(code) { 1 -> DAILY; 2 -> WEEKLY; 3 -> MONTHLY; 4 -> YEARLY; else -> ONCE }
     }
}
