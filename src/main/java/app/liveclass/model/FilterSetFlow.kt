package app.liveclass.model

import com.prolificinteractive.materialcalendarview.CalendarDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilterSetFlow(
    private val upstream: Flow<Pair<List<LiveClassDetail>, Set<CalendarDay>>>
) : Flow<Pair<List<LiveClassDetail>, Set<CalendarDay>>> {

    override suspend fun collect(collector: FlowCollector<Pair<List<LiveClassDetail>, Set<CalendarDay>>>) {
        upstream.collect(FilterSetCollector(collector))
    }

    private class FilterSetCollector(
        private val downstream: FlowCollector<Pair<List<LiveClassDetail>, Set<CalendarDay>>>
    ) : FlowCollector<Pair<List<LiveClassDetail>, Set<CalendarDay>>> {

        override suspend fun emit(value: Pair<List<LiveClassDetail>, Set<CalendarDay>>) {
            downstream.emit(value)
        }
    }
}
