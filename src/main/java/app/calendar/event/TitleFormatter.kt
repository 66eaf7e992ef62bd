/*
 * Wraps an optional DateTimeFormatter factory as a () -> DateTimeFormatter?, so it can feed
 * Kotlin's lazy directly; invoke returns null when no factory was given. The two instances build
 * "yyyy" and "MMMM yyyy" patterns.
 */
package app.calendar.event

import org.threeten.bp.format.DateTimeFormatter

internal open class TitleFormatter(private val formatter: (() -> DateTimeFormatter?)?) : () -> DateTimeFormatter? {

  companion object {
    @JvmStatic
    val yearInstance: TitleFormatter = TitleFormatter {
      DateTimeFormatter.ofPattern("yyyy")
    }

    @JvmStatic
    val monthInstance: TitleFormatter = TitleFormatter {
      DateTimeFormatter.ofPattern("MMMM yyyy")
    }
  }

  final override fun invoke(): DateTimeFormatter? {
    return formatter?.invoke()
  }
}
