/*
 * Passes every pair of detail list and class dates from the upstream flow downstream unchanged,
 * through a private collector made for each collect call. Its element type matches what
 * DayFilterFlow emits, so it can follow that flow in a chain without altering values.
 */
package app.liveclass.model

import com.prolificinteractive.materialcalendarview.CalendarDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterSetFlow(
    private val upstream: Flow<Pair<List<Detail>, Set<CalendarDay>>>
) : Flow<Pair<List<Detail>, Set<CalendarDay>>> {

    override suspend fun collect(collector: FlowCollector<Pair<List<Detail>, Set<CalendarDay>>>) {
        upstream.collect(FilterSetCollector(collector))
    }

    private class FilterSetCollector(
        private val downstream: FlowCollector<Pair<List<Detail>, Set<CalendarDay>>>
    ) : FlowCollector<Pair<List<Detail>, Set<CalendarDay>>> {

        override suspend fun emit(value: Pair<List<Detail>, Set<CalendarDay>>) {
            downstream.emit(value)
        }
    }
}
