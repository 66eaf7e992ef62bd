package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateFormatter {

    /**
     * Builds a local-time string such as "2024-03-05T14:07:09" with no zone offset; Locale.US
     * keeps the digits ASCII.
     */
    fun formatIsoDateTime(date: Date = Date()): String =
            "${SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date)}T" +
                    SimpleDateFormat("HH:mm:ss", Locale.US).format(date)

    fun formatCalendarTime(calendar: Calendar): String =
            formatIsoDateTime(calendar.time)

    fun formatCalendar(calendar: Calendar): String =
            formatIsoDateTime(calendar.time)

    /**
     * Takes a full English month name, case-sensitive after trimming, and returns 1 to 12; any
     * other input throws UnknownError.
     */
    fun parseMonth(month: String): Int {
        return when (month.trim()) {
            "April" -> 4
            "August" -> 8
            "December" -> 12
            "February" -> 2
            "January" -> 1
            "July" -> 7
            "June" -> 6
            "March" -> 3
            "May" -> 5
            "November" -> 11
            "October" -> 10
            "September" -> 9
            else -> throw UnknownError("Unknown month name")
        }
    }

}

/** This date as text in [pattern], e.g. "dd MMM yyyy" gives "07 Mar 2021". */
fun Date.toDateString(pattern: String): String = ViewUtils2.formatDate(this, pattern)

/** This date as text in [pattern]. */
fun Date.format(pattern: String): String = toDateString(pattern)

/**
 * A server date such as "2020-03-05" or "2020-03-05 10:15:00" (only the part before the first space
 * is read) as text in [pattern]; null when there is no date or it can't be read.
 */
fun String?.toDateFormat(pattern: String): String? = try {
    SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this!!.split(" ").first())!!.format(pattern)
} catch (e: Exception) {
    null
}
