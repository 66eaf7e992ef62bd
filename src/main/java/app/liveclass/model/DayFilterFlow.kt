/*
 * Narrows each emitted list of live class details to the month and year of a given day. It then
 * marks one detail per date as selected and emits the calendar-sorted list together with the set
 * of dates that have classes. Nothing runs until collect is called; each upstream emission then
 * passes through an inner collector that forwards the finished pair.
 */
package app.liveclass.model

import app.util.dayOfMonth
import app.util.month
import app.util.year
import com.prolificinteractive.materialcalendarview.CalendarDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DayFilterFlow(
    private val upstream: Flow<ArrayList<Detail>>,
    private val day: CalendarDay,
    private val filterHolder: LiveRoomsViewModel.UserCoursesMapper
) : Flow<Pair<List<Detail>, Set<CalendarDay>>> {

    override suspend fun collect(collector: FlowCollector<Pair<List<Detail>, Set<CalendarDay>>>) {
        return upstream.collect(DayFilterCollector(collector))
    }

    private inner class DayFilterCollector(
        private val downstream: FlowCollector<Pair<List<Detail>, Set<CalendarDay>>>
    ) : FlowCollector<ArrayList<Detail>> {

        override suspend fun emit(value: ArrayList<Detail>) {
            val filteredByDate = value.filter {
                // A null calendar throws here. Adding 1 to month lines it up with the numbering
                // day.month uses, as the CalendarDay.from call below also does.
                with(it.calendar!!) {
                    (1 + month) == day.month && year == day.year
                }
            }
            // Only the first class of each calendar day is marked as selected
            val calendarDays = ArrayList<CalendarDay>()
            // Marking runs before sorting, so a date's selected detail is the first in upstream
            // order, not the earliest; details on the 5th, 5th and 7th mark the first and third.
            filteredByDate.forEach { liveClassDetail ->
                val calendarDay = liveClassDetail.calendar!!.run {
                    CalendarDay.from(year, month + 1, dayOfMonth)
                }
                if (!calendarDays.contains(calendarDay)) {
                    liveClassDetail.selected = true
                    calendarDays.add(calendarDay)
                } else {
                    liveClassDetail.selected = false
                }
            }
            val sortedList: List<Detail>

            sortedList = if (filteredByDate.size > 1) {
                filteredByDate.sortedBy { it.calendar }
            } else {
                filteredByDate.toList()
            }

            downstream.emit(Pair(sortedList, calendarDays.toHashSet()))
        }
    }

}
