/*
 * Colors the day numbers of Monday through Friday with weekdayColor. shouldDecorate is the exact
 * negation of WeekendDecorator's check, so with both added each day gets one of the two colors.
 */
package app.notification2

import android.text.style.ForegroundColorSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import org.threeten.bp.DayOfWeek

class WeekdayDecorator() : DayViewDecorator {
    /**
     * toInt converts the Long-typed literal to an ARGB Int color.
     */
    private val weekdayColor = 0xFFFFFFFF.toInt()

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(weekdayColor))
    }

    override fun shouldDecorate(day: CalendarDay): Boolean {
        val date = day.date
        return !(date.dayOfWeek == DayOfWeek.SATURDAY || date.dayOfWeek == DayOfWeek.SUNDAY)
    }
}
