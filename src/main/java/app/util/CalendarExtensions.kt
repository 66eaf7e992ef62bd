package app.util

import java.util.Calendar

/**
 * The shared date-part helpers of [Calendar].
 */

/** The day of the month, from 1. */
val Calendar.dayOfMonth: Int
    get() = get(Calendar.DAY_OF_MONTH)

/** The month, from 0 for January as [Calendar.MONTH] counts. */
val Calendar.month: Int
    get() = get(Calendar.MONTH)

/** The year. */
val Calendar.year: Int
    get() = get(Calendar.YEAR)

/** Function form of [Calendar.dayOfMonth]. */
fun Calendar.dayOfMonth(): Int = dayOfMonth

/** Function form of [Calendar.month]. */
fun Calendar.month(): Int = month

/** Function form of [Calendar.year]. */
fun Calendar.year(): Int = year

/** The hour of the day, 0 to 23. */
fun Calendar.hour(): Int = get(Calendar.HOUR_OF_DAY)

/** The minute of the hour. */
fun Calendar.minute(): Int = get(Calendar.MINUTE)

/** The hour of the day (0-23). */
val Calendar.hour: Int
    get() = get(Calendar.HOUR_OF_DAY)
