/*
 * Takes each response's meetings and runs classifyLiveClasses on them with the teacher flow's
 * repository, then emits that same list downstream.
 */
package app.liveclass.model

import kotlinx.coroutines.flow.FlowCollector

internal class ListTransformCollector(
    private val downstream: FlowCollector<List<Detail>>,
    private val parent: GarriLorRepository.TeacherClassFlow
) : FlowCollector<Detail.Response> {
    override suspend fun emit(value: Detail.Response) {
        // A null meetings list throws NullPointerException at this point.
        val meetings = value.meetings!!
        GarriLorRepository.classifyLiveClasses(parent.repository, meetings)
        downstream.emit(meetings)
    }
}
