/*
 * Takes the meetings from each Detail.Response and passes them to classifyLiveClasses with the
 * student flow's repository, then emits that same list.
 */
package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

internal class ListMapCollector(
    private val downstream: FlowCollector<List<Detail>>,
    private val parent: GarriLorRepository.StudentClassFlow
) : FlowCollector<Detail.Response> {
    override suspend fun emit(value: Detail.Response) {
        // A null meetings list throws NullPointerException here.
        val meetings = value.meetings!!
        GarriLorRepository.classifyLiveClasses(parent.repository, meetings)
        downstream.emit(meetings)
    }
}
