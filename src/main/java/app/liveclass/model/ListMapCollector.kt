package app.liveclass.model

import api.AssessmentApi
import kotlinx.coroutines.flow.FlowCollector

internal class ListMapCollector(
    private val downstream: FlowCollector<List<LiveClassDetail>>,
    private val parent: GarriLorRepository.StudentClassFlow
) : FlowCollector<AssessmentApi.ScheduleResponse> {
    /**
     * The response's meetings list is forwarded unchanged in identity, never copied.
     */
    override suspend fun emit(value: AssessmentApi.ScheduleResponse) {
        val meetings = value.meetings
        // Classifies the meetings before forwarding, so downstream receives them already
        // classified.
        GarriLorRepository.classifyLiveClasses(parent.repository, meetings)
        downstream.emit(meetings)
    }
}
