/*
 * Colors Saturday and Sunday with weekendColor, matching exactly the days that WeekdayDecorator
 * skips.
 */
package app.notification2

import android.text.style.ForegroundColorSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import org.threeten.bp.DayOfWeek

class WeekendDecorator() : DayViewDecorator {
    /**
     * toInt converts the Long-typed literal into an ARGB Int color.
     */
    private val weekendColor = 0xFFFF0000.toInt()

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(weekendColor))
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        // The weekday comes from the threeten date held by CalendarDay.
        val date = day.date
        return (date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY)
    }
}
