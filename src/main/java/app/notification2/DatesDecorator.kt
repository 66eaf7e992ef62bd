/*
 * Marks each calendar day found in the given set with a small dot drawn in highlightColor.
 */
package app.notification2

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

class DatesDecorator(private val dates: Set<CalendarDay>) : DayViewDecorator {
    /**
     * The literal exceeds Int range, so Kotlin types it as Long. Calling toInt keeps the ARGB bits
     * as an Int color.
     */
    private val highlightColor = 0xFFFFFF00.toInt()

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(3f, highlightColor))
    }
}
